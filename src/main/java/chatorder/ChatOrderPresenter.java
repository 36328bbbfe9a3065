package chatorder;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;

import h8.ChatSession;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import observer.ViewObserver;

/**
 * Creates a chat order (POST chatOrders): type 1 pub, 0 summon, 2 voice. A free card, when given,
 * pays for it and is used up once the order is made; without one the server charges diamonds.
 */
public class ChatOrderPresenter extends BasePresenter<ChatOrderView> {

    public void createChatOrder(String chatTypeId, String topicId, String content, CardBean card, int type) {
        addDisposable(api.createChatOrder(chatTypeId, topicId, content, card == null ? null : card.getCardId(), type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<ChatOrderBean>>(view) {
                    @Override
                    public void onNext(BaseData<ChatOrderBean> data) {
                        if (view == null) return;
                        if (data.getCode() == 1) {
                            if (card != null) ChatSession.useCard(card);
                            view.onCreateOrderSuccess(data.getData());
                        } else {
                            view.onCreateOrderFailed(data.getMsg());
                        }
                    }
                }));
    }
}
