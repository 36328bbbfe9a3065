package presenter;

import com.norviza.clubprogram.entiy.my.DiamondDetailListData;

import java.util.List;

import ui.BaseView;

/**
 * The diamond detail screen as its presenter sees it.
 */
public interface MyAccountView extends BaseView {

    /** One more page of records; an empty one means there are no more. */
    void onDiamondDetailListSuccess(List<DiamondDetailListData> list);

    void onDiamondDetailListFail(String error);
}
