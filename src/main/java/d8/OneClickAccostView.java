package d8;

import com.norviza.clubprogram.entiy.QuickAccostInfoBean;
import com.norviza.clubprogram.entiy.QuickAccostResultBean;
import com.norviza.clubprogram.entiy.club.AccostTemplateResultBean;

import java.util.List;

import ui.BaseView;

/** The one-click accost dialog. */
public interface OneClickAccostView extends BaseView {

    void onDefaultPics(List<String> urls);

    void onAccostTemplates(AccostTemplateResultBean templates);

    void onQuickAccostFailed(String msg);

    /** A failed load of the templates or of the quick-accost info. */
    void onRequestFailed(String msg);

    /** type, content and mediaUrl are those the send was asked with; data holds the users reached. */
    void onQuickAccostSuccess(int type, String content, String mediaUrl, List<QuickAccostResultBean> data);

    void onQuickAccostInfo(QuickAccostInfoBean info);
}
