/*
 * Fetches the game list on an io thread and hands it to the view on the main thread when the reply
 * code is 1; any other code shows the server's message.
 */
package mvp;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.GameInfoData;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observer.ViewObserver;

/**
 * Loads the games offered for a game call (GET games/list).
 */
public class GameListPresenter extends BasePresenter<GameListView> {

    public void loadGameList() {
        addDisposable(api.getGames().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<GameInfoData>>>(view) {
                    @Override
                    public void onNext(BaseData<List<GameInfoData>> data) {
                        // A detached view drops the reply; a transport error reaches only
                        // ViewObserver, which closes the progress dialog and shows no message.
                        if (view == null) return;
                        if (data.getCode() == 1) {
                            view.showGameList(data.getData());
                        } else {
                            view.showMessage(data.getMsg());
                        }
                    }
                }));
    }
}
