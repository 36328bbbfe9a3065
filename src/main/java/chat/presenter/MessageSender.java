/*
 * Sends chat messages through the app's own server API for EMMessage objects already held by the
 * Hyphenate client. It then turns the server reply into local state: a send_fail attribute set on
 * the EMMessage and saved back into its conversation, plus EventBus events tagged with the peer's
 * user id. sendChatMessage and sendPaidMessage share one flow: when the current user's sex is 1,
 * they take a card from ChatSession, send its id with the message and consume the card after a
 * successful reply. Replies are handled on the Android main thread. report sends a client event
 * and does nothing with the reply.
 */
package chat.presenter;

import org.greenrobot.eventbus.EventBus;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.MessageResultBean;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.summon.CardBean;

import event.AccostEvent;
import u7.ChatStateEvent;
import event.IntimacyEvent;
import event.PaidMessageEvent;
import event.SendErrorEvent;
import u7.ChatRefreshEvent;

import observer.SimpleObserver;

import remote.ApiClient;

import h8.ChatSession;

public class MessageSender {
    /**
     * Built in the constructor on top of ApiClient.getService(), so each MessageSender creates its
     * own facade.
     */
    protected v7.ApiFacade chatApi;
    public MessageSender(){
        if (chatApi == null) {
            chatApi = new v7.ApiFacade(new app.network.ApiRepository(ApiClient.getService()));
        }
    }
    /**
     * Nothing is done with the subscription returned by subscribeWith, and onNext adds nothing to
     * SimpleObserver's own handling.
     */
    public void report(String eventType, final String eventParam) {
        chatApi.reportClientEvent(eventType,eventParam)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver<BaseData>(){

                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                    }
                });
    }

    /**
     * Sends a text or gift message to toUserId. emMessage is the local message whose conversation,
     * found by emMessage.getTo(), is updated on failure, and toUserId is the id put on every event
     * posted.
     */
    public void sendChatMessage(final String toUserId, String content, final EMMessage emMessage, String type, int giftId) {
        final UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        final String cardId;
        final CardBean cardBean;
        // Only senders with sex 1 attach a card. ChatSession.getCard(1) may return null, and then
        // cardId stays null and no card is consumed after the reply.
        if (userInfo.getSex() == 1) {
            cardBean = ChatSession.getCard(1);
            if (cardBean != null) {
                cardId = cardBean.getCardId();
            } else {
                cardId = null;
            }
        } else {
            cardId = null;
            cardBean = null;
        }
        chatApi.sendPrivateMessage(toUserId, content, cardId, type, giftId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver<BaseData<MessageResultBean>>() {
                    @Override
                    public void onNext(BaseData<MessageResultBean> baseData) {
                        super.onNext(baseData);
                        if (baseData.getCode() == 1) {
                            // A code of 1 whose data's toString contains "error" is still handled
                            // as a failure: the message is marked send_fail 2, a ChatRefreshEvent
                            // is posted, and then a ChatStateEvent(8) with a fixed failure text.
                            if (baseData.getData().toString().contains("error")) {
                                EMConversation conversation1 = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
                                emMessage.setAttribute("send_fail", 2);
                                if (conversation1 != null) {
                                    conversation1.updateMessage(emMessage);
                                }
                                //发送失败刷新
                                ChatRefreshEvent sendFailEvent = new ChatRefreshEvent();
                                sendFailEvent.setUserId(toUserId);
                                EventBus.getDefault().post(sendFailEvent);
                                //发送状态刷新
                                ChatStateEvent failMessageEvent = new ChatStateEvent(8);
                                failMessageEvent.setUserId(toUserId);
                                failMessageEvent.setMessage("发送失败");
                                EventBus.getDefault().post(failMessageEvent);
                            } else {
                                // Reads the sex again from the application when the reply arrives,
                                // while the card branch below uses the userInfo captured when the
                                // send started. The intimacy value from the reply is formatted by
                                // ChatSession and posted for this peer.
                                if (MyApplication.getInstance().getUserInfo2().getSex() == 1) {
                                    IntimacyEvent intimacyEvent = new IntimacyEvent();
                                    intimacyEvent.setIntimacy(ChatSession.formatIntimacy(baseData.getData().getIntimacy()));
                                    intimacyEvent.setUserId(toUserId);
                                    EventBus.getDefault().post(intimacyEvent);
                                }
                                //设置已经搭讪
                                if (userInfo.getSex() == 1 && cardBean != null) {
                                    ChatSession.useCard(cardBean);
                                    if (ChatSession.countCards(1) == 0) {
                                        //推送更新状态
                                        ChatStateEvent event = new ChatStateEvent(9);
                                        event.setUserId(toUserId);
                                        EventBus.getDefault().post(event);
                                    }
                                }
                                // When the reply has useAccost 1, the cached remaining count is
                                // lowered by one (5 becomes 4), written back with updateUserData,
                                // and AccostEvent(1, toUserId) is posted. The value is not
                                // clamped, so a cached 0 becomes -1.
                                if (baseData.getData().getUseAccost() == 1) {
                                    //刷新今日剩余搭讪次数
                                    UserData userData = MyApplication.getInstance().getUserData();
                                    userData.setTodayRemainAccostCount(userData.getTodayRemainAccostCount() - 1);
                                    MyApplication.getInstance().updateUserData(userData);
                                    EventBus.getDefault().post(new AccostEvent(1,toUserId));
                                }
                            }
                        } else {
                            // Any non-1 code first posts SendErrorEvent with the server msg, which
                            // must be non-null since contains is called on it. A msg with the
                            // content-violation phrase gives send_fail 1 and ChatStateEvent(5).
                            // Any other msg gives send_fail 2 plus ChatStateEvent(3) for the
                            // insufficient-balance phrase, or else ChatStateEvent(8) carrying the
                            // msg. Every branch ends with a ChatRefreshEvent.
                            SendErrorEvent sendErrorEvent = new SendErrorEvent();
                            sendErrorEvent.setMessage(baseData.getMsg());
                            sendErrorEvent.setUserId(toUserId);
                            EventBus.getDefault().post(sendErrorEvent);
                            // getConversation can return null; the attribute is still set on
                            // emMessage, but it is saved only when a conversation exists.
                            EMConversation conversation1 = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
                            if (baseData.getMsg().contains("涉嫌违规")) {
                                emMessage.setAttribute("send_fail", 1);
                                if (conversation1 != null) {
                                    conversation1.updateMessage(emMessage);
                                }
                                ChatStateEvent contentErrorEvent = new ChatStateEvent(5);
                                contentErrorEvent.setUserId(toUserId);
                                EventBus.getDefault().post(contentErrorEvent);
                            } else {
                                emMessage.setAttribute("send_fail", 2);
                                if (conversation1 != null) {
                                    conversation1.updateMessage(emMessage);
                                }
                                if (baseData.getMsg().contains("余额不足")) {
                                    ChatStateEvent balanceErrorEvent = new ChatStateEvent(3);
                                    balanceErrorEvent.setUserId(toUserId);
                                    EventBus.getDefault().post(balanceErrorEvent);
                                } else {
                                    //发送状态刷新
                                    ChatStateEvent failMessageEvent = new ChatStateEvent(8);
                                    failMessageEvent.setMessage(baseData.getMsg());
                                    failMessageEvent.setUserId(toUserId);
                                    EventBus.getDefault().post(failMessageEvent);
                                }
                            }
                            //发送失败刷新
                            ChatRefreshEvent sendFailEvent = new ChatRefreshEvent();
                            sendFailEvent.setUserId(toUserId);
                            EventBus.getDefault().post(sendFailEvent);

                        }
                    }


                    // A transport error posts SendErrorEvent with the exception message. Unlike
                    // the reply path, the send_fail 2 mark and the ChatRefreshEvent happen only
                    // when the conversation exists.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SendErrorEvent sendErrorEvent = new SendErrorEvent();
                        sendErrorEvent.setMessage(e.getMessage());
                        sendErrorEvent.setUserId(toUserId);
                        EventBus.getDefault().post(sendErrorEvent);
                        EMConversation conversation1 = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
                        if (conversation1 != null) {
                            emMessage.setAttribute("send_fail", 2);
                            conversation1.updateMessage(emMessage);
                            //发送失败刷新
                            ChatRefreshEvent sendFailEvent = new ChatRefreshEvent();
                            sendFailEvent.setUserId(toUserId);
                            EventBus.getDefault().post(sendFailEvent);
                        }

                    }
                });
    }

    /**
     * The same flow as sendChatMessage, for a message with a price. toUserId is a long here and
     * becomes a string through + "" wherever an event needs it, so 1024 becomes "1024".
     */
    public void sendPaidMessage(final long toUserId, String content, final EMMessage emMessage, String type, long price) {
        final UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        final String cardId;
        final CardBean cardBean;
        if (userInfo.getSex() == 1) {
            cardBean = ChatSession.getCard(1);
            if (cardBean != null) {
                cardId = cardBean.getCardId();
            } else {
                cardId = null;
            }
        } else {
            cardId = null;
            cardBean = null;
        }

        // The argument order differs from sendPrivateMessage: type comes before cardId.
        chatApi.publishPrivateMessage(toUserId, content, type, cardId, price)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver<BaseData<Integer>>() {
                    @Override
                    public void onNext(BaseData<Integer> baseData) {
                        super.onNext(baseData);
                        if (baseData.getCode() == 1) {
                            // On code 1 only senders with sex 1 get events: PaidMessageEvent
                            // first, then card consumption as in sendChatMessage. Other senders
                            // get no success event, and there is no intimacy or accost handling
                            // here.
                            if (userInfo.getSex() == 1) {
                                PaidMessageEvent paidEvent = new PaidMessageEvent();
                                paidEvent.setUserId(toUserId);
                                EventBus.getDefault().post(paidEvent);
                                //设置已经搭讪
                                if (cardBean != null) {
                                    ChatSession.useCard(cardBean);
                                    if (ChatSession.countCards(1) == 0) {
                                        //推送更新状态
                                        ChatStateEvent event = new ChatStateEvent(9);
                                        event.setUserId(toUserId + "");
                                        EventBus.getDefault().post(event);
                                    }
                                }
                            }
                        } else {
                            // Failure handling matches sendChatMessage: the same msg phrases, the
                            // same send_fail values and the same ChatStateEvent codes.
                            SendErrorEvent sendErrorEvent = new SendErrorEvent();
                            sendErrorEvent.setMessage(baseData.getMsg());
                            sendErrorEvent.setUserId(toUserId + "");
                            EventBus.getDefault().post(sendErrorEvent);
                            EMConversation conversation1 = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
                            if (baseData.getMsg().contains("涉嫌违规")) {
                                emMessage.setAttribute("send_fail", 1);
                                if (conversation1 != null) {
                                    conversation1.updateMessage(emMessage);
                                }
                                ChatStateEvent contentErrorEvent = new ChatStateEvent(5);
                                contentErrorEvent.setUserId(toUserId + "");
                                EventBus.getDefault().post(contentErrorEvent);
                            } else {
                                emMessage.setAttribute("send_fail", 2);
                                if (conversation1 != null) {
                                    conversation1.updateMessage(emMessage);
                                }
                                if (baseData.getMsg().contains("余额不足")) {
                                    ChatStateEvent balanceErrorEvent = new ChatStateEvent(3);
                                    balanceErrorEvent.setUserId(toUserId + "");
                                    EventBus.getDefault().post(balanceErrorEvent);
                                } else {
                                    //发送状态刷新
                                    ChatStateEvent failMessageEvent = new ChatStateEvent(8);
                                    failMessageEvent.setMessage(baseData.getMsg());
                                    failMessageEvent.setUserId(toUserId + "");
                                    EventBus.getDefault().post(failMessageEvent);
                                }
                            }
                            //发送失败刷新
                            ChatRefreshEvent sendFailEvent = new ChatRefreshEvent();
                            sendFailEvent.setUserId(toUserId + "");
                            EventBus.getDefault().post(sendFailEvent);

                        }
                    }

                    // As in sendChatMessage, the send_fail mark and the ChatRefreshEvent depend on
                    // finding the conversation.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SendErrorEvent sendErrorEvent = new SendErrorEvent();
                        sendErrorEvent.setMessage(e.getMessage());
                        sendErrorEvent.setUserId(toUserId + "");
                        EventBus.getDefault().post(sendErrorEvent);
                        EMConversation conversation1 = EMClient.getInstance().chatManager().getConversation(emMessage.getTo());
                        if (conversation1 != null) {
                            emMessage.setAttribute("send_fail", 2);
                            conversation1.updateMessage(emMessage);
                            //发送失败刷新
                            ChatRefreshEvent sendFailEvent = new ChatRefreshEvent();
                            sendFailEvent.setUserId(toUserId + "");
                            EventBus.getDefault().post(sendFailEvent);
                        }

                    }
                });

    }
}
