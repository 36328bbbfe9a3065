/*
 * Receives GameListPresenter's results: the game list, or the server's message for a code other
 * than 1.
 */
package mvp;

import com.norviza.clubprogram.entiy.GameInfoData;

import java.util.List;

import ui.BaseView;

public interface GameListView extends BaseView {
    void showGameList(List<GameInfoData> gameInfoDataList);

    void showMessage(String message);
}
