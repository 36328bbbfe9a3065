/*
 * Sets up the Hyphenate chat client once, in the app's main process only, and turns incoming chat
 * traffic into local app state and EventBus events. The instance comes from a lazily created
 * singleton. init starts EMClient with given or default options, builds a ChatModel, registers one
 * global message listener and installs a default handler. For each received message the listener
 * calls handleMessage, which first caches the sender's profile in ImManager and then branches on
 * the message type and its "message_type" attribute. Those branches bump SpUtils counters, rewrite
 * cached user data in MyApplication, delete or insert local messages and post events. Command
 * messages take a separate path inside the listener; getManager and getHandler return null until
 * init has run.
 */
package app.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseAvatarOptions;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.domain.EaseBackData;
import com.norviza.clubprogram.easemob.domain.EaseUser;
import com.norviza.clubprogram.entiy.MessageBean;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;

import h8.SpUtils;
import h8.ChatSession;

import java.util.ArrayList;
import java.util.List;

import event.AttentionEvent;
import event.AuditResultEvent;
import event.CallFinishEvent;
import event.CallMuteEvent;
import event.CertificationResultEvent;
import event.ChatOrderEvent;
import event.PubInviteEvent;
import event.PubOrderEvent;
import event.RedPointUpdateEvent;
import event.ShowCallDialogEvent;
import event.ShowPubTabEvent;
import event.SysConfigUpdateEvent;
import event.UserInfoRefreshEvent;
import event.UserInfoUpdateEvent;
import event.VoiceCheckResultEvent;
import event.VoiceOrderEvent;
import r7.ChatMessageFactory;
import model.ChatModel;
import org.greenrobot.eventbus.EventBus;

/**
 * Single shared instance; its state lives in fields filled by init and the setters, and only
 * getInstance and init are synchronized.
 */
public final class ChatManager {
    /**
     * Used only as the log tag for the EMLog.d calls in the listener.
     */
    private static final String TAG = "c";
    /**
     * Assigned by init before the main-process check, so it is set even when init returns false.
     */
    private Context context = null;
    /**
     * Becomes true only at the end of a successful init; after that every init call returns true
     * at once without touching the SDK or the listener again.
     */
    private boolean initialized = false;
    /**
     * Null until init reaches initManager, so getManager returns null before a successful init.
     */
    private ChatModel manager = null;
    private boolean active = false;
    private EaseAvatarOptions avatarOptions;
    private ChatCallback callback;
    /**
     * Filled by init with a DefaultMessageHandler only if setHandler has not already supplied one.
     */
    private MessageHandler handler;
    private static ChatManager instance = null;
    /**
     * Kept so unregisterMessageListener can remove exactly the instance that was added.
     */
    private EMMessageListener messageListener;

    /**
     * Ordered newest first by addActivity, with no duplicates.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    private ChatManager(){
    }
    /**
     * Synchronized lazy creation, so threads racing on the first call still share one instance.
     */
    public synchronized static ChatManager getInstance(){
        if(instance == null){
            instance = new ChatManager();
        }
        return instance;
    }
    /**
     * Works in two phases. The first refreshes the cached profile of the sender and swallows any
     * exception, so a bad profile never blocks what follows. The second reads flag attributes and
     * then routes by message type: text messages by their "message_type" attribute, voice messages
     * through three order-content checks. Every other type gets only the flag handling.
     */
    private final void  handleMessage(final EMMessage message){
        try {
            // Member key is the sender id with "co.user." removed, e.g. "co.user.123" becomes
            // "123"; replace drops every occurrence, not just a leading one.
            String from = message.getFrom().replace("co.user.", "");
            MemberData memberData = ImManager.getInstance().getMemberMap().get(from);
            // && binds tighter than ||, so this reads (cached member with a nickname) OR (sender
            // id contains "admin"); an admin sender updates intimacy even when nothing is cached
            // for it.
            if (memberData != null&&!TextUtils.isEmpty(memberData.getNickname())||
                    from.contains("admin")) {
                // 更新缓存
                ImManager.getInstance().updateIntimacy(from, ChatSession.parse(message.getStringAttribute("intimacy")));
            } else {
                // This return leaves handleMessage itself, so an outgoing message from an uncached
                // peer skips the config, pub-tab and type routing below as well.
                if (message.direct()!= EMMessage.Direct.RECEIVE){
                    return;
                }
                // Stays "text" when the attribute is absent, because getStringAttribute without a
                // default throws HyphenateException, which is caught just below.
                String messageType = "text";
                try {
                    messageType = message.getStringAttribute("message_type");
                }catch (HyphenateException e){
                    e.printStackTrace();
                }
                // For these two types the profile is nested twice: "content" is MessageBean JSON
                // whose message_userinfo field is itself EaseUser JSON. Every other type carries
                // EaseUser JSON directly in "message_userinfo".
                if (messageType.equals("ETM_SendManyUsers") || messageType.equals("ETM_SendPm")){
                    String jsonStr = message.getStringAttribute("content");
                    MessageBean messageBean = new Gson().fromJson(jsonStr, MessageBean.class);
                    EaseUser userInfo = new Gson().fromJson(messageBean.getMessage_userinfo(), EaseUser.class);
                    // Sex, charm level and vip arrive as strings; a non-numeric one throws
                    // NumberFormatException, the outer catch swallows it and no member is saved.
                    MemberData memberData1 = new MemberData(from, userInfo.getNickname(), userInfo.getAvatar(), Integer.parseInt(userInfo.getSex()), Integer.parseInt(userInfo.getCharmLevel()), Integer.parseInt(userInfo.getVip()));
                    memberData1.setIntimacy(ChatSession.parse(message.getStringAttribute("intimacy")));
                    ImManager.getInstance().saveMember(memberData1);
                }else {
                    String userInfoStr = message.getStringAttribute("message_userinfo");
                    EaseUser userInfo = new Gson().fromJson(userInfoStr, EaseUser.class);
                    MemberData memberData1 = new MemberData(from, userInfo.getNickname(), userInfo.getAvatar(), Integer.parseInt(userInfo.getSex()), Integer.parseInt(userInfo.getCharmLevel()), Integer.parseInt(userInfo.getVip()));
                    memberData1.setIntimacy(ChatSession.parse(message.getStringAttribute("intimacy")));
                    ImManager.getInstance().saveMember(memberData1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The default of 0 means only an explicit value of 1 posts the config update.
        if (message.getIntAttribute("update_sys_config", 0) == 1) {
            // 需要更新sys_config缓存标识
            EventBus.getDefault().post(new SysConfigUpdateEvent());
        }

        if (message.getIntAttribute("is_pub_message", 0) == 1) {
            // The flag key is the user id plus "showpubtab", so it is kept per account; once
            // stored as true, the ShowPubTabEvent never fires again for that user.
            if (!SpUtils.getBoolean(MyApplication.getInstance().getUserInfo2().getUserId()+"showpubtab")){
                // 需要显示开播标签
                SpUtils.putBoolean(MyApplication.getInstance().getUserInfo2().getUserId()+"showpubtab",true);
                EventBus.getDefault().post(new ShowPubTabEvent());
            }
        }

        // A text message with no "message_type" attribute makes the switch call throw
        // HyphenateException, which the catch at the end swallows, so no case runs.
        if(message.getType() == EMMessage.Type.TXT){
            try{
                switch (message.getStringAttribute("message_type")){
                    // The accost data from "content" is handed to MyApplication; the message
                    // itself stays in its conversation.
                    case "ETM_RedPacketAccost":
                        String s = message.getStringAttribute("content");
                        EaseBackData easeBackData = new Gson().fromJson(s, EaseBackData.class);
                        MyApplication.getInstance().addRedPacketAccost(easeBackData);
                        break;
                    // The tip is written only when the payload has both a user id and a nickname.
                    // With no VersionData it uses 21 messages and 60 diamonds; otherwise the count
                    // is the register talk-card count plus one, e.g. "20" gives 21.
                    case "ETM_ChatAwardOfTwentyFive":
                        try {
                            String s1 = message.getStringAttribute("content");
                            EaseBackData backData = new Gson().fromJson(s1, EaseBackData.class);
                            if (backData.getUserId()!=null&&backData.getNickname()!=null){
                                int regisCount = 21;
                                String backDiamond = "60";
                                VersionData versionData = MyApplication.getInstance().getVersionData();
                                if (versionData!=null){
                                    regisCount = Integer.parseInt(versionData.getRegisterGivingTalkCardCount()) + 1;
                                    backDiamond = versionData.getChatAwardDiamond();
                                }
                                // The tip goes to the conversation of the user named in the
                                // payload, which need not be the sender's conversation.
                                ChatMessageFactory.insertTipMessage("co.user." + backData.getUserId(),
                                        String.format("恭喜您是首位和%s聊满%s条，获得%s钻石奖励",backData.getNickname(),regisCount,backDiamond));
                            }
                        }catch (HyphenateException e){
                             e.printStackTrace();
                        }
                        // The award message is removed once the tip attempt is over, even when no
                        // tip was written.
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
                    // Both types share one counter: it is read, incremented and stored, and the
                    // message is deleted so it appears only as a count.
                    case "ETM_DynamicBeLiked":
                    case "interactive_notification":
                        int interactUnread = SpUtils.getInt("InteractUnreadCount");
                        SpUtils.putInt("InteractUnreadCount",interactUnread+1);
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
                    case "ETM_VideoChatViolationOver":
                        EventBus.getDefault().post(new CallFinishEvent());
                        break;
                    case "ETM_VideoChatViolationMute":
                        EventBus.getDefault().post(new CallMuteEvent());
                        break;
                    case "ETM_VideoChatAlert":
                        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                        ShowCallDialogEvent event = new ShowCallDialogEvent();
                        event.setMessage(body.getMessage());
                        EventBus.getDefault().post(event);
                        break;
                    // Same read, increment, store and delete pattern as above, but with its own
                    // counter key.
                    case "apply_notification":
                        int applyUnread = SpUtils.getInt("ApplyUnreadCount");
                        SpUtils.putInt("ApplyUnreadCount",applyUnread+1);
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
                    // Same pattern again, with the party counter.
                    case "party_notification":
                        int partUnread = SpUtils.getInt("PartyUnreadCount");
                        SpUtils.putInt("PartyUnreadCount",partUnread+1);
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
                    // The order counter is set to 1, not incremented, so repeated orders still
                    // leave it at 1.
                    case "ETM_SendSummonOrder":
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        SpUtils.putInt("OrderUnreadCount", 1);
                        break;
                    // When the current user's sex value is 2, the message gets an is_man_vip_up
                    // flag from comparing the sender's vip level with the user's charm value and
                    // is saved back to its conversation.
                    case "talk_relation_attention":
                        String messageUserinfo = message.getStringAttribute("message_userinfo");
                        EaseUser easeUser = new Gson().fromJson(messageUserinfo, EaseUser.class);
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
                        if (userInfo.getSex() == 2) {
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom());
                            message.setAttribute("is_man_vip_up", Integer.parseInt(easeUser.getVip()) >= userInfo.getCharmValue());
                            conversation.updateMessage(message);
                        }
                        // A missing attention_type throws and is caught below, so no
                        // AttentionEvent is posted, but the conversation update above has already
                        // been saved.
                        if ("type_chat".equals(message.getStringAttribute("attention_type"))) {
                            EventBus.getDefault().post(new AttentionEvent(easeUser.getUserId().replace("co.user.", "")));
                        }
                        break;
                    // These two types are only deleted from their conversation, with no other
                    // effect.
                    case "ETM_GetVoiceMatch":
                    case "ETM_MatchChatOrder":
                        EMClient.getInstance().chatManager().getConversation(message.getFrom()).removeMessage(message.getMsgId());
                        break;
                    // Each of the three order attributes sits in its own try, so a missing one (it
                    // throws) does not stop the others; one message can produce zero to three
                    // inserted order messages.
                    case "text":
                        try {
						    String order_content =  message.getStringAttribute("chat_order_content");
                            // The inserted order is stamped 500 ms before the carrier message,
                            // e.g. 10000 becomes 9500, so it sorts just ahead of it.
                            long msgTime = message.getMsgTime()-500;
                            ChatMessageFactory.insertOrderMessage(message.getFrom(), order_content, msgTime);
                            EventBus.getDefault().post(new ChatOrderEvent(message.getFrom()));
                        }catch(HyphenateException e){
                            e.printStackTrace();
                        }
                        try {
                            String order_content =  message.getStringAttribute("pub_order_content");
                            long msgTime = message.getMsgTime()-500;
                            ChatMessageFactory.insertOrderMessage(message.getFrom(), order_content, msgTime);
                            EventBus.getDefault().post(new PubOrderEvent(message.getFrom()));
                        }catch(HyphenateException e){
                            e.printStackTrace();
                        }
                        try {
                            String order_content =  message.getStringAttribute("voice_order_content");
                            long msgTime = message.getMsgTime()-500;
                            ChatMessageFactory.insertOrderMessage(message.getFrom(), order_content, msgTime);
                            EventBus.getDefault().post(new VoiceOrderEvent(message.getFrom()));
                        }catch(HyphenateException e){
                            e.printStackTrace();
                        }
                        break;
                    // Clears two voice flags in the cached user data and writes the object back
                    // before posting the failure event with the body text.
                    case "ETM_VoiceIntroFail":
                        UserData mineUserData = MyApplication.getInstance().getUserData();
                        mineUserData.getUserInfo().setIsAvmi(0);
                        mineUserData.getUserInfo().setIsVoiceMatchOpen(0);
                        MyApplication.getInstance().setUserData(mineUserData);
                        EMTextMessageBody body5 = (EMTextMessageBody) message.getBody();
                        EventBus.getDefault().post(new VoiceCheckResultEvent(false,body5.getMessage()));
                        break;
                    // A failure sets skill-check status 1 and closes voice; the body text is
                    // stored under the user id plus "voice_reason" before the event is posted.
                    case "ETM_VoiceCheckFail":
                        UserData userData = MyApplication.getInstance().getUserData();
                        userData.getSkillCheck().setSkillCheckStatus(1);
                        userData.getUserInfo().setIsVoiceOpen(0);
                        MyApplication.getInstance().setUserData(userData);
                        String message2 = ((EMTextMessageBody) message.getBody()).getMessage();
                        SpUtils.putString(MyApplication.getInstance().getUserInfo2().getUserId()+"voice_reason", message2);
                        EventBus.getDefault().post(new VoiceCheckResultEvent(false,message2));
                        break;
                    // A success sets skill-check status 3, turns on all three voice flags and
                    // posts the same refresh action as a recharge.
                    case "ETM_VoiceCheckSuccess":
                        UserData userData1 = MyApplication.getInstance().getUserData();
                        userData1.getSkillCheck().setSkillCheckStatus(3);
                        userData1.getUserInfo().setIsVoiceOpen(1);
                        userData1.getUserInfo().setIsAvmi(1);
                        userData1.getUserInfo().setIsVoiceMatchOpen(1);
                        MyApplication.getInstance().setUserData(userData1);
                        EventBus.getDefault().post(new UserInfoRefreshEvent("ACTION_PAY_RESULT_BROADCAST_SUCCESS"));
                        break;
                    // Face status 2 with certification 1 on success; the failure case below sets
                    // status 3 and 0 and stores the reason under the user id plus "face_reason".
                    case "ETM_CommunityCertificationSuccess":
                        UserData userData2 = MyApplication.getInstance().getUserData();
                        userData2.getFaceData().setStatus(2);
                        userData2.getUserInfo().setIsCommunityCertification(1);
                        MyApplication.getInstance().setUserData(userData2);
                        EventBus.getDefault().post(new CertificationResultEvent(true,null));
                        break;
                    case "ETM_CommunityCertificationFail":
                        UserData userData3 = MyApplication.getInstance().getUserData();
                        userData3.getFaceData().setStatus(3);
                        userData3.getUserInfo().setIsCommunityCertification(0);
                        MyApplication.getInstance().setUserData(userData3);
                        EMTextMessageBody body3 = (EMTextMessageBody) message.getBody();
                        SpUtils.putString(MyApplication.getInstance().getUserInfo2().getUserId()+"face_reason", body3.getMessage());
                        EventBus.getDefault().post(new CertificationResultEvent(false,body3.getMessage()));
                        break;
                    // These six types fall through to one shared AuditResultEvent that carries no
                    // payload.
                    case "ETM_SingerUpdateSongDeny":
                        // 音乐审核被拒
                    case "ETM_SingerApplySuccess":
                    case "ETM_SingerApplyDeny":
                    case "ETM_VideoCheckDeny":
                        // 视频审核（审核失败）
                    case "ETM_VideoCheckSuccess":
                        // 视频审核（审核成功）
                    case "ETM_VideoAvatarDeny":
                        // 视频审核（审核头像失败）
                        EventBus.getDefault().post(new AuditResultEvent());
                        break;
                }
            }catch(HyphenateException e){
                e.printStackTrace();
            }
        }else if (message.getType() == EMMessage.Type.VOICE){
            try {
                String order_content =  message.getStringAttribute("chat_order_content");
                long msgTime = message.getMsgTime()-500;
                ChatMessageFactory.insertOrderMessage(message.getFrom(), order_content, msgTime);
                EventBus.getDefault().post(new ChatOrderEvent(message.getFrom()));
            }catch(HyphenateException e){
                e.printStackTrace();
            }
            try {
                String order_content =  message.getStringAttribute("pub_order_content");
                long msgTime = message.getMsgTime()-500;
                ChatMessageFactory.insertOrderMessage(message.getFrom(), order_content, msgTime);
                EventBus.getDefault().post(new PubOrderEvent(message.getFrom()));
            }catch(HyphenateException e){
                e.printStackTrace();
            }
            try {
                String order_content =  message.getStringAttribute("voice_order_content");
                long msgTime = message.getMsgTime()-500;
                ChatMessageFactory.insertOrderMessage(message.getFrom(), order_content, msgTime);
                EventBus.getDefault().post(new VoiceOrderEvent(message.getFrom()));
            }catch(HyphenateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * set global event listener
     */
    private void registerMessageListener() {
        // One anonymous listener handles all SDK callbacks; it is built and added only from init,
        // after any earlier listener has been removed.
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Messages are handled one at a time in list order.
                for (EMMessage message : messages) {
                    EMLog.d(TAG, "onMessageReceived id : " + message.getMsgId());
                    handleMessage(message);
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    EMLog.d(TAG, "receive command message");
                    // The cast assumes every message here has a command body; the action value is
                    // discarded and routing uses the "message_type" attribute instead.
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    cmdMsgBody.action();
                    // One catch covers the whole chain, so a failing message is printed and the
                    // loop moves on to the next one.
                    try {
                        String messageType = message.getStringAttribute("message_type");
                        if ("remove_friend".equals(messageType)) {
                            //对方解除关系 默认发送72小时后会清除聊天记录的消息
                            EMMessage message1 = EMMessage.createTxtSendMessage("tips:对方已解除关系，消息记录将于72小时后清空", message.getFrom());
                            message1.setAttribute("message_type", "notice_message");
                            message1.setAttribute("notice_type", "other");
                            message1.setAttribute("message_content", "tips:对方已解除关系，消息记录将于72小时后清空");
                            ChatMessageFactory.setDigest(message1, "tips:对方已解除关系，消息记录将于72小时后清空");
                            ChatMessageFactory.saveMessage(message1);
                        }else if ("ETM_rechargeSuccess".equals(messageType)){
                            // 充值成功 刷新钻石
                            EventBus.getDefault().post(new UserInfoRefreshEvent("ACTION_PAY_RESULT_BROADCAST_SUCCESS"));
                        }else if ("userinfo_update".equals(messageType)){
                            // 通知信息更新
                            EventBus.getDefault().post(new UserInfoUpdateEvent());
                        }else if ("remove_pm_record".equals(messageType)){
                            // 删除会话
                            EMClient.getInstance().chatManager().deleteConversation(message.getFrom(), true);
                            // The conversation is deleted together with its messages; the cached
                            // member uses the stripped id while the conversation record uses the
                            // full sender id.
                            ImManager.getInstance().removeMember(message.getFrom().replace("co.user.",""));
                            ImManager.getInstance().removeConversationRecord(message.getFrom());
                        }else if ("pub_open_invite".equals(messageType)){
                            // 获取礼物信息
                            String giftPrice = message.getStringAttribute("gift_price");
                            String imageUrl = message.getStringAttribute("gift_image");
                            String giftName = message.getStringAttribute("gift_name");
                            String nickName = message.getStringAttribute("user_nickname");
                            String userAvatar = message.getStringAttribute("user_avatar");
                            // The invite is stored with a status argument of 1, and the last
                            // argument is 2 when the current user's sex value is 1, otherwise 1.
                            ChatMessageFactory.insertInviteMessage(giftName,imageUrl,giftPrice,1,message.getFrom(),nickName,userAvatar,
                                    MyApplication.getInstance().getUserInfo2().getSex() == 1?2:1);
                            EventBus.getDefault().post(new PubInviteEvent());
                        }else if ("pub_open_accept".equals(messageType)){
                            // The stored invite message is found by the stripped sender id, marked
                            // with status 2 and saved in the conversation of its recipient; the
                            // reject branch below does the same with status 3.
                            String msgId = ImManager.getInstance().getInviteMessageId(message.getFrom().replace("co.user.",""));
                            EMMessage message1 = EMClient.getInstance().chatManager().getMessage(msgId);
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message1.getTo());
                            message1.setAttribute("message_invite_status", 2);
                            conversation.updateMessage(message1);
                            // 接受了对方的开播邀请
                            long userId = message.getLongAttribute("from_user_id", 0);
                            ChatMessageFactory.handleInviteAccepted(message.getFrom(), String.valueOf(userId));
                        }else if ("pub_open_reject".equals(messageType)){
                            String msgId = ImManager.getInstance().getInviteMessageId(message.getFrom().replace("co.user.",""));
                            EMMessage message1 = EMClient.getInstance().chatManager().getMessage(msgId);
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message1.getTo());
                            message1.setAttribute("message_invite_status", 3);
                            conversation.updateMessage(message1);
                        }else if ("redpoint_update".equals(messageType)){
                            // 更新红点
                            EventBus.getDefault().post(new RedPointUpdateEvent());
                        }
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            }

            // The read, delivery, recall and change callbacks are empty, so those events have no
            // effect here.
            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onGroupMessageRead(List<EMGroupReadAck> groupMessageAcks) {
                // Each group read ack is forwarded on its own to the ding message helper.
                for (EMGroupReadAck groupMessageAck : groupMessageAcks) {
                    EaseDingMessageHelper.get().handleGroupReadAck(groupMessageAck);
                }
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        // Until this line runs, no incoming message reaches handleMessage.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Leaves the SDK untouched when no listener is held, and always clears the field so the next
     * registration starts fresh.
     */
    private void unregisterMessageListener() {
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }

        messageListener = null;
    }

    /**
     * Null until a successful init has run initManager.
     */
    public ChatModel getManager(){
        return manager;
    };
/**
 * handle the message
 * @return
 */
    public MessageHandler getHandler() {
        // Null before init unless setHandler was called earlier.
        return handler;
    }

    /**
     * init the SDK and register the message listener
     * @return false if not running in the main process
     */
    public synchronized boolean init(Context context, EMOptions options) {
        // Repeat calls after success return true without re-reading the options or the context.
        if(initialized){
            return true;
        }
        // Drops any listener held from earlier before a new one can be registered below.
        unregisterMessageListener();
        this.context = context;
        // In any other process this returns false before the SDK starts, leaving initialized
        // false, so a later call repeats the whole check.
        if(!isMainProcess(context)){
            return false;
        }
        // A null options argument falls back to createOptions.
        if(options == null){
            EMClient.getInstance().init(context, createOptions());
        }else{
            EMClient.getInstance().init(context, options);
        }
        // The ChatModel is built after the SDK starts and before the listener is added, so the
        // model exists by the time messages arrive.
        initManager();

        registerMessageListener();
        // Keeps a handler already set through setHandler.
        if(handler == null){
            handler = new DefaultMessageHandler();
        }

        initialized = true;
        return true;
    }

    /**
     * Default options: group invitations are not accepted automatically, read acks are required
     * and delivery acks are not.
     */
    protected EMOptions createOptions(){
        EMOptions options = new EMOptions();
        // set if accept the invitation automatically
        options.setAcceptInvitationAlways(false);
        // set if you need read ack
        options.setRequireAck(true);
        // set if you need delivery ack
        options.setRequireDeliveryAck(false);

        return options;
    }

    /**
     * Creates a new ChatModel on each call from the context stored by init.
     */
    void initManager(){
        manager = new ChatModel(context);
    }



    /**
     * Finds this pid among the running app processes and compares its name with the package name;
     * on Android the main process is named after the package. It returns false when the pid is not
     * found or anything throws.
     */
    public boolean isMainProcess(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return context.getApplicationInfo().packageName.equals(appProcess.processName);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Has no effect when the activity is not in the list.
     */
    public void removeActivity(Activity activity){
        activities.remove(activity);
    }

    /**
     * 添加Activity
     * @param activity
     */
    public void addActivity(Activity activity){
        // New activities go to the front, so index 0 is the most recent; adding one already in the
        // list does nothing and does not move it forward.
        if(!activities.contains(activity))
            activities.add(0, activity);
    }

    /**
     * Stores the avatar options as given.
     */
    public void setAvatarOptions(EaseAvatarOptions avatarOptions) {
        this.avatarOptions = avatarOptions;
    }

    /**
     * Stores the callback as given.
     */
    public void setCallback(ChatCallback callback) {
        this.callback = callback;
    }

    /**
     * Calling this before init keeps the default handler from being installed; calling it
     * afterwards replaces whatever handler is present.
     */
    public void setHandler(MessageHandler handler) {
        this.handler = handler;
    }

    /**
     * Has no methods.
     */
    public interface ChatCallback {
    }

    /**
     * new message handler
     *
     */
    public interface MessageHandler {
        /**
         * if should show notification
         * @param message
         * @return
         */
        boolean shouldNotify(EMMessage message);

        /**
         * record if auto record message to db
         * @return
         */
        boolean shouldRecord(EMMessage message);

        /**
         * conversation list need report delivery ack
         * @param message
         * @return
         */
        boolean shouldDeliver(EMMessage message);
    }
    /**
     * default handler
     */
    protected class DefaultMessageHandler implements MessageHandler {
        /**
         * The default answers true to all three questions for every message.
         */
        @Override
        public boolean shouldNotify(EMMessage message) {
            return true;
        }

        @Override
        public boolean shouldRecord(EMMessage message) {
            return true;
        }

        @Override
        public boolean shouldDeliver(EMMessage message) {
            return true;
        }
    }
}
