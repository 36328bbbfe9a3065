/*
 * Fetches the given user's rewards on an IO thread and hands either the list or the server's
 * refusal message to the view on the main thread.
 */
package e8;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.CollectionRewardsData;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * Loads a user's gift collection rewards (GET giftDetails/collectionRewards).
 */
public class UserGiftCollectionRewardsPresenter extends BasePresenter<UserGiftCollectionRewardsView> {

    public void loadCollectionRewards(String targetUserId) {
        addDisposable(api.getCollectionRewards(targetUserId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<CollectionRewardsData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<CollectionRewardsData>> data) {
                        // A reply that arrives after the screen is gone is dropped.
                        if (view == null) return;
                        // Code 1 hands over the list exactly as the reply holds it, and any other
                        // code shows the server's msg instead.
                        if (data.getCode() == 1) {
                            view.showRewards(data.getData());
                        } else {
                            view.showMessage(data.getMsg());
                        }
                    }
                }));
    }
}
