package presenter;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * Loads the user's diamond detail records page by page (GET diamondDetails, 20 rows a page). The
 * presenter keeps the page: each call asks for the page after the last one that arrived, so a
 * failed page is asked for again.
 */
public class MyAccountPresenter extends BasePresenter<MyAccountView> {

    private int page = 1;

    public void requestDiamondDetailList() {
        UserInfo me = MyApplication.getInstance().getUserInfo2();
        addDisposable(api.getDiamondDetails(me.getUserId(), me.getToken(), page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<DiamondDetailListData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<DiamondDetailListData>> data) {
                        if (view == null) return;
                        if (data.getCode() == 1 && data.getData() != null) {
                            page++;
                            view.onDiamondDetailListSuccess(data.getData());
                        } else {
                            view.onDiamondDetailListFail(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view != null) view.onDiamondDetailListFail("网络异常，请重试");
                    }
                }));
    }
}
