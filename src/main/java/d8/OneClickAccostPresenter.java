package d8;

import mvp.BasePresenter;

/**
 * One-click accost: who it would reach (GET accosts/quickAccostInfo), the templates and default
 * pictures as in {@link AccostPresenter}, and the send to many users
 * (POST pms/accostQuicklyWithTemplate).
 */
public class OneClickAccostPresenter extends BasePresenter<OneClickAccostView> {

    public void getQuickAccostInfo() {
        addDisposable(Requests.run(api.getQuickAccostInfo(), view,
                data -> { if (view != null) view.onQuickAccostInfo(data); },
                msg -> { if (view != null) view.onRequestFailed(msg); }));
    }

    public void getAccostTemplates() {
        addDisposable(Requests.run(api.getAccostTemplate(), view,
                data -> { if (view != null) view.onAccostTemplates(data); },
                msg -> { if (view != null) view.onRequestFailed(msg); }));
    }

    public void getDefaultPics() {
        addDisposable(Requests.run(api.getRecommendPhotos(), view,
                data -> { if (view != null) view.onDefaultPics(data); },
                msg -> { if (view != null) view.onRequestFailed(msg); }));
    }

    /** As {@link AccostPresenter#quickAccost}, to the users the server picks. */
    public void quickAccost(int templateId, String photo, int type, String content) {
        addDisposable(Requests.run(api.accostQuicklyWithTemplate(templateId, photo), view,
                data -> { if (view != null) view.onQuickAccostSuccess(type, content, photo, data); },
                msg -> { if (view != null) view.onQuickAccostFailed(msg); }));
    }
}
