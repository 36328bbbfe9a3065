package d8;

import com.norviza.clubprogram.entiy.QuickAccostResultBean;
import com.norviza.clubprogram.entiy.club.AccostTemplateResultBean;

import java.util.List;

import ui.BaseView;

/** The accost dialog for one user. */
public interface AccostView extends BaseView {

    void onDefaultImages(List<String> urls);

    void onQuickAccostFail(String msg);

    void onAccostTemplateFail(String msg);

    void onAccostTemplate(AccostTemplateResultBean templates);

    /** type, content and image are those the send was asked with. */
    void onQuickAccostSuccess(int type, String content, String image, QuickAccostResultBean bean);
}
