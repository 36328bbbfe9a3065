/*
 * Callbacks for the gift collection rewards screen: the list, or the server's message.
 */
package e8;

import com.norviza.clubprogram.entiy.CollectionRewardsData;

import java.util.List;

import ui.BaseView;

public interface UserGiftCollectionRewardsView extends BaseView {
    void showRewards(List<CollectionRewardsData> rewards);

    void showMessage(String message);
}
