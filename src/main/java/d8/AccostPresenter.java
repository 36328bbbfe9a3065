package d8;

import mvp.BasePresenter;

/**
 * Accosting one user: the user's templates (GET accosttemplates/list), the default pictures
 * (GET accosts/recommendPhotos) and the send (POST pms/accostWithTemplate). The views are read
 * when a reply arrives, as the dialog may be gone by then.
 */
public class AccostPresenter extends BasePresenter<AccostView> {

    public void getAccostTemplate() {
        addDisposable(Requests.run(api.getAccostTemplate(), view,
                data -> { if (view != null) view.onAccostTemplate(data); },
                msg -> { if (view != null) view.onAccostTemplateFail(msg); }));
    }

    public void getDefaultImages() {
        addDisposable(Requests.run(api.getRecommendPhotos(), view,
                data -> { if (view != null) view.onDefaultImages(data); },
                msg -> { if (view != null) view.onAccostTemplateFail(msg); }));
    }

    /**
     * Sends the accost with template templateId and the optional photo; type (1 text, 2 voice)
     * and content are not sent but handed back with the reply for the IM messages.
     */
    public void quickAccost(String targetUserId, int templateId, String photo, int type, String content) {
        addDisposable(Requests.run(api.accostWithTemplate(targetUserId, templateId, photo), view,
                data -> { if (view != null) view.onQuickAccostSuccess(type, content, photo, data); },
                msg -> { if (view != null) view.onQuickAccostFail(msg); }));
    }
}
