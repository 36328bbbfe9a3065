/*
 * Wraps one ClubApi instance so screens can ask for user, dynamic, gift, order, wallet and login
 * data through one object instead of calling the interface themselves. Every method makes a single
 * call: it forwards its arguments to one ClubApi method, sometimes after adding the current user's
 * id and token, and returns that method's Observable unchanged, with no caching, mapping, retry or
 * error handling here. The only shared state is the injected api field plus the application-wide
 * user record read through MyApplication.getInstance().getUserInfo2() whenever a session-bound
 * method runs. Login and registration add device, channel and session details gathered from helper
 * classes.
 */
package app.network;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.easemob.order.IncomeBean;
import com.norviza.clubprogram.entiy.AccostsListData;
import com.norviza.clubprogram.entiy.ActivityBean;
import com.norviza.clubprogram.entiy.ApplyVideoGirlResultBean;
import com.norviza.clubprogram.entiy.AvatarFrameBean;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.BaseGiftInfoData;
import com.norviza.clubprogram.entiy.BlackListUserInfoBean;
import com.norviza.clubprogram.entiy.BlinkBoxResultBean;
import com.norviza.clubprogram.entiy.CollectionRewardsData;
import com.norviza.clubprogram.entiy.CustomGiftSubmitBean;
import com.norviza.clubprogram.entiy.FriendListData;
import com.norviza.clubprogram.entiy.GameDetailData;
import com.norviza.clubprogram.entiy.GameInfoData;
import com.norviza.clubprogram.entiy.GameRankInfoData;
import com.norviza.clubprogram.entiy.GiftCollectionData;
import com.norviza.clubprogram.entiy.GuardInfoData;
import com.norviza.clubprogram.entiy.HomeLayoutBean;
import com.norviza.clubprogram.entiy.IncomeConfigBean;
import com.norviza.clubprogram.entiy.MessageResultBean;
import com.norviza.clubprogram.entiy.MoneyValueBean;
import com.norviza.clubprogram.entiy.MySingerInfoBean;
import com.norviza.clubprogram.entiy.ProfileModifyConfigBean;
import com.norviza.clubprogram.entiy.PubGiftResultBean;
import com.norviza.clubprogram.entiy.PubSkillResultBean;
import com.norviza.clubprogram.entiy.PubUserInfoBean;
import com.norviza.clubprogram.entiy.QuickAccostInfoBean;
import com.norviza.clubprogram.entiy.QuickAccostResultBean;
import com.norviza.clubprogram.entiy.RankResultBean;
import com.norviza.clubprogram.entiy.RedPointBean;
import com.norviza.clubprogram.entiy.RefundResultBean;
import com.norviza.clubprogram.entiy.RefundSubmitBean;
import com.norviza.clubprogram.entiy.SimpleUserData;
import com.norviza.clubprogram.entiy.SingerInfoBean;
import com.norviza.clubprogram.entiy.SongDynamicBean;
import com.norviza.clubprogram.entiy.SongOrderDynamicData;
import com.norviza.clubprogram.entiy.SongOrderInBean;
import com.norviza.clubprogram.entiy.SongOrderOutBean;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.VideoUserData;
import com.norviza.clubprogram.entiy.VoiceSearchUserBean;
import com.norviza.clubprogram.entiy.VoiceUserData;
import com.norviza.clubprogram.entiy.WeeklyRankResultBean;
import com.norviza.clubprogram.entiy.WishData;
import com.norviza.clubprogram.entiy.club.AccostTemplateResultBean;
import com.norviza.clubprogram.entiy.club.GiftSceneTemplateData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.entiy.club.PublishDynamicData;
import com.norviza.clubprogram.entiy.club.SongOrderGrabData;
import com.norviza.clubprogram.entiy.club.VideoData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.community.InteractData;
import com.norviza.clubprogram.entiy.community.SongOrderCommentData;
import com.norviza.clubprogram.entiy.dynamic.DynamicData;
import com.norviza.clubprogram.entiy.login.CheckData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserExtInfo;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.CashOutData;
import com.norviza.clubprogram.entiy.my.DiamondDetailListData;
import com.norviza.clubprogram.entiy.my.GiftListBean;
import com.norviza.clubprogram.entiy.my.IdCardBean;
import com.norviza.clubprogram.entiy.my.InviteSummaryData;
import com.norviza.clubprogram.entiy.my.InviteSummaryItemBean;
import com.norviza.clubprogram.entiy.my.LabelData;
import com.norviza.clubprogram.entiy.my.MyIncomeBean;
import com.norviza.clubprogram.entiy.my.ReportTemlateData;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;
import com.norviza.clubprogram.entiy.my.WithdrawData;
import com.norviza.clubprogram.entiy.recharge.RechargeData;
import com.norviza.clubprogram.entiy.recharge.RechargeSummaryBean;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.VideoOrderData;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import app.api.ClubApi;

import h8.ChatSession;
import h8.AccountHelper;
import h8.DeviceHelper;

import io.reactivex.Observable;

import java.util.List;

/**
 * Holds no state besides the api reference, so one instance can serve many callers. Session-bound
 * methods re-read the user record on every call rather than caching it, so a login or logout
 * between two calls changes which id and token the second call sends.
 */
public class ApiRepository {
    /**
     * The only ClubApi the repository talks to. It is assigned once in the constructor and never
     * reassigned in this class, so every method depends on it being non-null.
     */
    private ClubApi api;

    /**
     * Takes the ClubApi from the caller rather than building one, so any implementation of the
     * interface can be supplied. A null argument is not rejected here and would surface as a
     * NullPointerException on the first method call.
     */
    public ApiRepository(ClubApi api) {
        this.api = api;
    }

    /**
     * Passes the caller's userId and pageNo straight through and sends no session values. Paging
     * therefore rests wholly on the caller incrementing pageNo.
     */
    public Observable<BaseData<List<SongOrderCommentData>>> listSongOrderComments(long userId, int pageNo) {
        return api.getSongOrderComments(userId, pageNo);
    }

    /**
     * Reads the stored UserInfo when called and sends its user id and token. getUserInfo2() must
     * return a non-null UserInfo, otherwise getUserId() throws NullPointerException before any
     * request is built. getUserAsset sends the same two values to getUserAsset instead of
     * getUserBasicInfo.
     */
    public Observable<BaseData<UserInfo>> getCurrentUserInfo() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getBasicUserInfo(userInfo.getUserId(), userInfo.getToken());
    }

    public Observable<BaseData<UserExtInfo>> getUserExtInfo() {
        return api.getUserExtInfo();
    }

    /**
     * The user id and token come from the current session, while commentsId and pageNo come from
     * the caller. All four are passed by position, so their order must match the parameter list of
     * getComments.
     */
    public Observable<BaseData<List<CommentData>>> listComments(String commentsId, int pageNo) {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        return api.getComments(user.getUserId(), user.getToken(), commentsId, pageNo);
    }

    public Observable<BaseData> removeComment(int commentId) {
        return api.deleteAccostTemplate(commentId);
    }

    /**
     * Forwards userId to ClubApi.quitPub and returns its untyped BaseData, so callers get no
     * parsed payload beyond what BaseData itself carries.
     */
    public Observable<BaseData> getUserStatus(long userId) {
        return api.quitPub(userId);
    }

    /**
     * photo is a single String rather than a list, so any joining of several values must happen
     * before this call. It goes to accostQuicklyWithTemplate together with accostTemplateId.
     */
    public Observable<BaseData<List<QuickAccostResultBean>>> accostQuicklyWithTemplate(int accostTemplateId, String photo) {
        return api.accostQuicklyWithTemplate(accostTemplateId, photo);
    }

    /**
     * Sends eight values by position: the session id and token first, then the caller's six
     * arguments in order. price travels as a String and musicDuration as an int, so no numeric
     * formatting or rounding happens here.
     */
    public Observable<BaseData<GrabData>> createGrab(String orderId, int pageNo, String userId, String content, int musicDuration, String price) {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        return api.publishComment(user.getUserId(), user.getToken(), orderId, pageNo, userId, content, musicDuration, price);
    }

    public Observable<BaseData<ProfileModifyConfigBean>> getProfileConfig() {
        return api.getProfileModifyConfig();
    }

    /**
     * Flattens every field of UpdateUserInfoReqBean into a positional argument list after userId
     * and token. Many neighbouring fields share a type, so swapping two of them, such as isHidePush
     * and isHidePosition, would still compile while sending each value in the other's slot. A
     * field added to the bean is not sent until it is also added here in the matching position. A
     * null body throws NullPointerException on the first field read.
     */
    public Observable<BaseData> updateUserInfo(String userId, String token, UpdateUserInfoReqBean body) {
        return api.updateUserProfile(userId, token, body.avatar, body.sign,
                body.age, body.nickname, body.clubTagIds, body.musicTagIds,
                body.height, body.weight, body.measurement,
                body.isHidePush, body.isHidePosition, body.isHideOnline, body.isHideIdentity,
                body.profession, body.isHideBeauty,
                body.isOrder, body.isAvi, body.inputCityCode, body.voicePrice, body.voiceIntroduce,
                body.selfTagIds, body.interestTagIds, body.isAvmi, body.profileCover);
    }

    /**
     * Forwards videoAvatar to ClubApi.submitVideoAvatar and returns that call's untyped BaseData.
     */
    public Observable<BaseData> submitVideoAvatar(String videoAvatar) {
        return api.submitVideoAvatar(videoAvatar);
    }

    public Observable<BaseData<VideoOrderData>> getVideoOrder() {
        return api.getVideoOrderInProcess();
    }

    public Observable<BaseData> rewardUser(int condition, String rewardGoldCoinNum) {
        return api.addAccostTemplate(condition, rewardGoldCoinNum);
    }

    public Observable<BaseData> removeFromBlacklist(String targetUserId) {
        return api.removeFromBlacklist(targetUserId);
    }

    /**
     * Guard lists come from two endpoints. This one asks getGuardMeUsers with a type, while
     * listGuardsByLevel asks getMyGuardUsers with a level, and both return GuardInfoData lists.
     */
    public Observable<BaseData<List<GuardInfoData>>> listGuards(int type) {
        return api.getGuardMeUsers(type);
    }

    public Observable<BaseData> removeAccost(int status) {
        return api.updatePreventAccostStatus(status);
    }

    public Observable<BaseData> addToBlacklist(String targetUserId) {
        return api.addToBlacklist(targetUserId);
    }

    public Observable<BaseData<List<HomeLayoutBean>>> listHomeLayouts() {
        return api.getChatHomeLayout();
    }

    /**
     * Forwards songOrderId and price to publishSongOrder and types the reply as MoneyValueBean.
     * getMoneyValue and getCoinBalance return the same bean type, from acceptSongOrder and
     * rejectSongOrder respectively.
     */
    public Observable<BaseData<MoneyValueBean>> getPayInfo(long songOrderId, String price) {
        return api.publishSongOrder(songOrderId, price);
    }

    public Observable<BaseData<WeeklyRankResultBean>> getWeeklyRank(int type) {
        return api.getWeeklyRankByType(type);
    }

    public Observable<BaseData<UserData>> submitFaceVerify(String mobile, String faceUrl) {
        return api.submitFaceVerify(mobile, faceUrl);
    }

    /**
     * Takes no caller arguments. The result depends only on the session user id and token read at
     * call time.
     */
    public Observable<BaseData<List<DynamicData>>> listFollowingDynamics() {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        return api.getTopDynamics(user.getUserId(), user.getToken());
    }

    /**
     * Both ids are longs while price is a String. Because songOrderId and songOrderInId have the
     * same type, passing them in swapped order would compile without complaint.
     */
    public Observable<BaseData<SongOrderGrabData>> grabSongOrder(long songOrderId, long songOrderInId, int contentType, String content, String price) {
        return api.publishSongOrderComment(songOrderId, songOrderInId, contentType, content, price);
    }

    public Observable<BaseData<CashOutData>> listCashOuts(String openId, String realName, int type) {
        return api.submitWithdraw(openId, realName, type);
    }

    public Observable<BaseData> sendChatMessage(long contentTemplateId, long therapistId, String content) {
        return api.addWish(contentTemplateId, therapistId, content);
    }

    /**
     * Sends the session id and token, followed by type and redpacketAssignId, to likeRedPacket.
     */
    public Observable<BaseData> likeRedPacket(int type, String redpacketAssignId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.likeRedPacket(userInfo.getUserId(), userInfo.getToken(), type, redpacketAssignId);
    }

    public Observable<BaseData<IncomeBean>> getIncome() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getTodayIncome(userInfo.getUserId(), userInfo.getToken());
    }

    public Observable<BaseData> dismissGuide(String id) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.submitWithdrawV2(userInfo.getUserId(), userInfo.getToken(), id);
    }

    public Observable<BaseData<List<IncomeConfigBean>>> listIncomeConfigs() {
        return api.getIncomeConfigs();
    }

    /**
     * isIn is an int sent after the session values. The repository does not limit its range, so
     * whatever the caller passes reaches getDynamicInteractions.
     */
    public Observable<BaseData<List<InteractData>>> listInteracts(int isIn) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getDynamicInteractions(userInfo.getUserId(), userInfo.getToken(), isIn);
    }

    public Observable<BaseData<RankResultBean>> listRankByType(int type) {
        return api.getRankByType(type);
    }

    public Observable<BaseData<List<InviteSummaryItemBean>>> listInviteItems(String id) {
        return api.searchInvites(id);
    }

    /**
     * Combines the session user id and token with five caller values. chatTopicName and cardId are
     * passed on as given, with no format check or trimming in this method.
     */
    public Observable<BaseData<ChatOrderBean>> createChatOrder(String chatTypeId, String chatTopicId, String chatTopicName, String cardId, int type) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.createChatOrder(userInfo.getUserId(), userInfo.getToken(), chatTypeId, chatTopicId, chatTopicName, cardId, type);
    }

    public Observable<BaseData<List<AvatarFrameBean>>> listOwnedAvatarFrames() {
        return api.getMyAvatarFrames();
    }

    public Observable<BaseData<List<BlackListUserInfoBean>>> listBlacklist(int pageNo) {
        return api.getBlacklist(pageNo);
    }

    /**
     * Sends the session values, then realName and idCardNum, to submitIdCardCertification. The
     * reply is typed as IdCardBean.
     */
    public Observable<BaseData<IdCardBean>> getIdCard(String realName, String idCardNum) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.submitIdCardCertification(userInfo.getUserId(), userInfo.getToken(), realName, idCardNum);
    }

    /**
     * Needs a live session like the other session-bound calls. pt is the only caller value and is
     * appended after the id and token.
     */
    public Observable<BaseData> deleteAccount(String pt) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.deleteAccount(userInfo.getUserId(), userInfo.getToken(), pt);
    }

    public Observable<BaseData> publishRemark(long targetUserId, String name) {
        return api.publishRemark(targetUserId, name);
    }

    /**
     * Companion to listGuards. Here the int is forwarded as a level to getMyGuardUsers.
     */
    public Observable<BaseData<List<GuardInfoData>>> listGuardsByLevel(int level) {
        return api.getMyGuardUsers(level);
    }

    public Observable<BaseData> removeFavorite(String remindId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.submitSkillCheck(userInfo.getUserId(), userInfo.getToken(), remindId);
    }

    public Observable<BaseData<List<String>>> listSearchHistory() {
        return api.getWishThanksWays();
    }

    public Observable<BaseData<MyIncomeBean>> getMyIncome(int type) {
        return api.getIncomeSummary(type);
    }

    public Observable<BaseData<QuickAccostInfoBean>> getQuickAccostInfo() {
        return api.getQuickAccostInfo();
    }

    /**
     * Two label endpoints return the same LabelData list type. This one calls getInterestLabels,
     * and listAllLabels calls getSelfLabels.
     */
    public Observable<BaseData<List<LabelData>>> listLabels() {
        return api.getInterestLabels();
    }

    public Observable<BaseData> likeTaskSubmit(int type, String taskSubmitId) {
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        return api.likeTaskSubmit(user.getUserId(), user.getToken(), type, taskSubmitId);
    }

    /**
     * The reply payload is typed as Integer, so a caller that unboxes it to int gets a
     * NullPointerException whenever the payload is null.
     */
    public Observable<BaseData<Integer>> publishPrivateMessage(long targetUserId, String content, String easemobContent, String cardId, long chatOrderId) {
        return api.publishPrivateMessage(targetUserId, content, easemobContent, cardId, chatOrderId);
    }

    public Observable<BaseData> deleteChatRecord(int giftId, String id) {
        return api.sendAvatarFrame(giftId, id);
    }

    public Observable<BaseData<List<LabelData>>> listAllLabels() {
        return api.getSelfLabels();
    }

    public Observable<BaseData> checkRealName(String accountId) {
        return api.deleteGuard(accountId);
    }

    public Observable<BaseData<RechargeSummaryBean>> getRechargeSummary() {
        return api.getRechargeSummary();
    }

    public Observable<BaseData<List<GiftSceneTemplateData>>> listGiftSceneTemplates() {
        return api.getGiftTemplatesByScene();
    }

    /**
     * Sends photoId with the session values to deletePhoto. deleteAlbumItem sends the same
     * kind of id to deleteAlbumItem.
     */
    public Observable<BaseData> deletePhoto(String photoId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.deletePhoto(userInfo.getUserId(), userInfo.getToken(), photoId);
    }

    public Observable<BaseData<String>> getSmsToken(String phone) {
        return api.modifyAvatar(phone);
    }

    public Observable<BaseData> changePassword(String phone, String smsToken) {
        return api.updateSongRecording(phone, smsToken);
    }

    public Observable<BaseData<List<String>>> getRecommendPhotos() {
        return api.getRecommendPhotos();
    }

    public Observable<BaseData<String>> getLoginQrCode(String token) {
        return api.modifyNickname(token);
    }

    /**
     * targetId and easemobContent are single Strings, so any list or message body must be encoded
     * by the caller. The session id and token are placed before them.
     */
    public Observable<BaseData<GiftSendData>> sendGiftByTemplate(String targetId, int giftTemplateId, int count, int targetType, String easemobContent, int sourceType) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.sendGiftByTemplate(userInfo.getUserId(), userInfo.getToken(), targetId,
                giftTemplateId, count, targetType, easemobContent, sourceType);
    }

    /**
     * The int sourceType is passed last, after the four String message values, matching the order
     * of sendPrivateMessage.
     */
    public Observable<BaseData<MessageResultBean>> sendPrivateMessage(String targetUserId, String content, String cardId, String easemobContent, int sourceType) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.sendPrivateMessage(userInfo.getUserId(), userInfo.getToken(), targetUserId, content, cardId, easemobContent, sourceType);
    }

    public Observable<BaseData<MoneyValueBean>> getMoneyValue(long songOrderId, String activityPrice) {
        return api.acceptSongOrder(songOrderId, activityPrice);
    }

    public Observable<BaseData> reportClientEvent(String eventType, String eventParam) {
        return api.reportClientEvent(eventType, eventParam);
    }

    public Observable<BaseData> bindThirdParty(String pt, String s, String x) {
        return api.applySinger(pt, s, x);
    }

    /**
     * Reads no session values: the caller passes userId and token itself. The three caller
     * Strings are forwarded to getUserInfo in the order given.
     */
    public Observable<BaseData<UserData>> getUserInfo(String userId, String token, String targetUserId) {
        return api.getUserInfo(userId, token, targetUserId);
    }

    // The device id and channel are sent along with the mobile number and code
    public Observable<BaseData<UserData>> login(String mobile, String vercode) {
        // Fetched again on every login rather than stored, so each attempt sends whatever
        // DeviceHelper reports at that moment.
        String deviceId = DeviceHelper.getDeviceId();
        // Uses the application context from MyApplication rather than a Context supplied by the
        // caller, so the method does not depend on any screen being alive.
        String channel = AccountHelper.getAppVersion(com.norviza.clubprogram.application.MyApplication.getInstance().getApplicationContext());
        return api.login(mobile, vercode, deviceId, channel);
    }

    public Observable<BaseData<List<GiftCollectionData>>> listGiftCollections(String therapistId) {
        return api.getGiftCollection(therapistId);
    }

    public Observable<BaseData> confirmAction(int newStatus) {
        return api.updateSongOrderPrice(newStatus);
    }

    /**
     * The reply is a list of ChatOrderBean. getChatOrder and getChatOrderByUser each return a
     * single ChatOrderBean from other endpoints.
     */
    public Observable<BaseData<List<ChatOrderBean>>> listChatOrders() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getChatOrders(userInfo.getUserId(), userInfo.getToken());
    }

    public Observable<BaseData> setPrivacyLevel(int level, int type) {
        return api.updateVideoOpenStatus(level, type);
    }

    public Observable<BaseData<BlinkBoxResultBean>> listBlinkBox() {
        return api.openHeartBlinkBox();
    }

    public Observable<BaseData<RefundResultBean>> getRefundResult() {
        return api.getUnderageRefundResult();
    }

    public Observable<BaseData> sendOpenInvite(long targetUserId) {
        return api.sendOpenInvite(targetUserId);
    }

    public Observable<BaseData<MySingerInfoBean>> getMySinger() {
        return api.getMySingerInfo();
    }

    /**
     * The fourth argument, rows, is fixed at 20, so callers choose only userId, token and page. For
     * example, page 3 asks getDiamondDetails for page 3 with that same 20.
     */
    public Observable<BaseData<List<DiamondDetailListData>>> getDiamondDetails(String userId, String token, int page) {
        return api.getDiamondDetails(userId, token, page, 20);
    }

    /**
     * pageSize is a String while pageNo is an int. Both are handed to getDynamicsByTime as they
     * are, so any conversion of pageSize happens outside this class.
     */
    public Observable<BaseData<List<DynamicData>>> listDynamicsByCategory(String userId, String type, String lastDynamicId, String pageSize, int pageNo) {
        return api.getDynamicsByTime(userId, type, lastDynamicId, pageSize, pageNo);
    }

    public Observable<BaseData> getGiftStatus(long contentId) {
        return api.deleteWish(contentId);
    }

    public Observable<BaseData<List<SingerInfoBean>>> listSingers(int pageNo) {
        return api.getSingerList(pageNo);
    }

    public Observable<BaseData<DynamicData>> getDynamicDetail(String dynamicsId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getDynamicDetail(userInfo.getUserId(), userInfo.getToken(), dynamicsId);
    }

    public Observable<BaseData> updateRemark(String targetUserId, String name) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.updateRemark(userInfo.getUserId(), userInfo.getToken(), targetUserId, name);
    }

    /**
     * Session-bound, unlike getVideoOrder, which calls getVideoOrderInProcess with no arguments at
     * all.
     */
    public Observable<BaseData<VoiceOrderData>> getVoiceOrder() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getVoiceOrderInProcess(userInfo.getUserId(), userInfo.getToken());
    }

    public Observable<BaseData> clearNotices(int noticeId) {
        return api.updateSingerSongOrderEnabled(noticeId);
    }

    /**
     * The session id identifies the requester and the userId argument is sent separately after the
     * token, so two different user ids appear in the same call.
     */
    public Observable<BaseData<List<DynamicData>>> listUserDynamics(String userId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getFriendDynamics(userInfo.getUserId(), userInfo.getToken(), userId);
    }

    public Observable<BaseData> useLevelUp() {
        return api.useLevelUpCard();
    }

    public Observable<BaseData> updateNoticeSetting(String unit, int deleted) {
        return api.updateGuardAnonymous(unit, deleted);
    }

    public Observable<BaseData> updateGuardOpenSetting(int type) {
        return api.updateGuardOpenSetting(type);
    }

    /**
     * Seven values go to sendChatReply: the session id and token, then chatMes, noticeId,
     * taskTypeId, recordId and pushMessage in that order.
     */
    public Observable<BaseData> sendChatSkill(String chatMes, String noticeId, int taskTypeId, String recordId, String pushMessage) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.sendChatReply(userInfo.getUserId(), userInfo.getToken(), chatMes, noticeId, taskTypeId, recordId, pushMessage);
    }

    public Observable<BaseData<CheckData>> checkAccount(String avatar, String token) {
        return api.verifyInviteCode(avatar, token);
    }

    public Observable<BaseData<GuardInfoData>> getGuardInfo(String userId) {
        return api.getGuardInfo(userId);
    }

    public Observable<BaseData<List<WishData>>> listWishes(String targetUserId) {
        return api.getWishList(targetUserId);
    }

    /**
     * Session-bound. listTagDynamicsByName sends only its id to getVideoDynamics, with no session
     * values.
     */
    public Observable<BaseData<List<DynamicData>>> listTagDynamics(String dynamicId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getRecommendedDynamics(userInfo.getUserId(), userInfo.getToken(), dynamicId);
    }

    public Observable<BaseData> getSummonPrice(int ageRange) {
        return api.buyAvatarFrame(ageRange);
    }

    public Observable<BaseData<List<DynamicData>>> listTagDynamicsByName(String id) {
        return api.getVideoDynamics(id);
    }

    public Observable<BaseData<ChatOrderBean>> getChatOrder(int noticeId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getOngoingChatOrder(userInfo.getUserId(), userInfo.getToken(), noticeId);
    }

    /**
     * The int argument is appended after the session values and forwarded to getWithdrawList
     * unchanged.
     */
    public Observable<BaseData<List<WithdrawData>>> listWithdrawRecords(int deleteDynamic) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getWithdrawList(userInfo.getUserId(), userInfo.getToken(), deleteDynamic);
    }

    public Observable<BaseData> unbindAccount(String status) {
        return api.updateSongList(status);
    }

    public Observable<BaseData> getVipCard() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getVipCard(userInfo.getUserId(), userInfo.getToken());
    }

    public Observable<BaseData<FriendListData>> getFriendList() {
        return api.getFriendList();
    }

    /**
     * Sends the session values and id to getGiftMap. The reply is typed as GiftListBean.
     */
    public Observable<BaseData<GiftListBean>> getGiftList(String id) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getGiftMap(userInfo.getUserId(), userInfo.getToken(), id);
    }

    public Observable<BaseData<List<VideoUserData>>> listVideoUsers() {
        // Always calls getVideoGirls with the constant 1. Unlike listVoiceGirls, which forwards
        // pageNo, callers cannot choose a page here.
        return api.getVideoGirls(1);
    }

    public Observable<BaseData<GameDetailData>> getGameDetail(long gameId) {
        return api.getGameDetail(gameId);
    }

    public Observable<BaseData<QuickAccostResultBean>> accostWithTemplate(String targetUserId, int accostTemplateId, String photo) {
        return api.accostWithTemplate(targetUserId, accostTemplateId, photo);
    }

    public Observable<BaseData<RechargeData>> recharge(String ptPrivateMessage, String pPrivateMessage, String nonce_str, String amount) {
        return api.createRechargeOrder(ptPrivateMessage, pPrivateMessage, nonce_str, amount);
    }

    public Observable<BaseData<List<GameInfoData>>> listGames() {
        return api.getGameList();
    }

    public Observable<BaseData<RankResultBean>> getRankResult() {
        return api.getGiftCollectionRank();
    }

    public Observable<BaseData> handleOpenInvite(long targetUserId, int type) {
        return api.handleOpenInvite(targetUserId, type);
    }

    /**
     * Sends the session values and the given userId to ignoreChatOrder. The reply is typed as a
     * single ChatOrderBean.
     */
    public Observable<BaseData<ChatOrderBean>> getChatOrderByUser(String userId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.ignoreChatOrder(userInfo.getUserId(), userInfo.getToken(), userId);
    }

    /**
     * One of the few calls where the caller controls both pageNo and pageSize. listSongOrderIn and
     * listSongOrderOut likewise take two paging ints.
     */
    public Observable<BaseData<InviteSummaryData>> getInviteSummary(int pageNo, int pageSize) {
        return api.getInviteSummary(pageNo, pageSize);
    }

    public Observable<BaseData<BaseGiftInfoData>> getBaseGiftInfo(String token) {
        return api.getGiftBoard(token);
    }

    public Observable<BaseData<MoneyValueBean>> getCoinBalance(long songOrderId) {
        return api.rejectSongOrder(songOrderId);
    }

    public Observable<BaseData<List<ActivityBean>>> listActivities() {
        return api.getActivities();
    }

    public Observable<BaseData<ApplyVideoGirlResultBean>> getVideoGirlApplyResult() {
        return api.getVideoCheckStatus();
    }

    public Observable<BaseData> publishRedPacketDynamic(String redpacketAssignId, String dynamicType) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.publishRedPacketDynamic(userInfo.getUserId(), userInfo.getToken(), redpacketAssignId, dynamicType);
    }

    public Observable<BaseData> cancelSummon(String avatarStatus) {
        return api.submitVideoCheck(avatarStatus);
    }

    public Observable<BaseData> hideDynamic(String dLevelID) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.updateDynamic(userInfo.getUserId(), userInfo.getToken(), dLevelID);
    }

    /**
     * getRedPoint forwards a single therapistId to resetRedPoint, while listRedPoints calls
     * getRedPoints with no arguments. The two return a single RedPointBean and a list,
     * respectively.
     */
    public Observable<BaseData<RedPointBean>> getRedPoint(String therapistId) {
        return api.resetRedPoint(therapistId);
    }

    public Observable<BaseData> cancelAccost(long serverId) {
        return api.hideSongOrder(serverId);
    }

    public Observable<BaseData<VersionData>> getVersionInfo() {
        return api.getVersion();
    }

    public Observable<BaseData<List<RedPointBean>>> listRedPoints() {
        return api.getRedPoints();
    }

    /**
     * The Integer parameters are boxed, so a caller may pass null for any of them and it reaches
     * updateDynamicVisibility as null. The reply is a single DynamicData, not a list.
     */
    public Observable<BaseData<DynamicData>> listDynamicsPaged(String userId, Integer size, Integer current, Integer status, Integer deleted) {
        return api.updateDynamicVisibility(userId, size, current, status, deleted);
    }

    public Observable<BaseData<List<VoiceUserData>>> listVoiceUsers(int type) {
        return api.getVoiceChampions(type);
    }

    public Observable<BaseData> buyVideoAccess(long dynamicId) {
        return api.deleteSongOrderComment(dynamicId);
    }

    /**
     * Five positional values, two of them longs (targetId and chatOrderId). Swapping those two would
     * compile and send each in the other's slot.
     */
    public Observable<BaseData<PubGiftResultBean>> publishGiftTemplate(long targetId, int giftTemplateId, int count, String easemobContent, long chatOrderId) {
        return api.publishGiftTemplate(targetId, giftTemplateId, count, easemobContent, chatOrderId);
    }

    public Observable<BaseData<String>> getShareUrl(String id) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        // Appends a fixed 0 after the session values and id, so callers cannot vary the last
        // argument of checkContentCensor.
        return api.checkContentCensor(userInfo.getUserId(), userInfo.getToken(), id, 0);
    }

    /**
     * Sends the RefundSubmitBean to submitUnderageRefundStep1. submitRefundAppeal sends the same
     * bean type to submitUnderageRefundStep2, and this class does not enforce that the first step
     * ran before the second.
     */
    public Observable<BaseData> submitRefundRequest(RefundSubmitBean params) {
        return api.submitUnderageRefundStep1(params);
    }

    public Observable<BaseData> submitRefundAppeal(RefundSubmitBean params) {
        return api.submitUnderageRefundStep2(params);
    }

    public Observable<BaseData<List<VoiceSearchUserBean>>> listVoiceSearchUsers() {
        return api.searchHeartVoiceUsers();
    }

    public Observable<BaseData> setPushSwitch(int switchStatus) {
        return api.useAvatarFrame(switchStatus);
    }

    public Observable<BaseData> markRead(int status) {
        return api.updateVideoPrice(status);
    }

    public Observable<BaseData> deleteAlbumItem(String imgContentId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.submitAlipayCertification(userInfo.getUserId(), userInfo.getToken(), imgContentId);
    }

    /**
     * Both getTaskVideo and getPunishmentVideo return VideoData from session-bound calls that take a
     * String id. They differ only in the endpoint, getTaskVideo here and getPunishmentVideo there.
     */
    public Observable<BaseData<VideoData>> getTaskVideo(String taskSubmitId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getTaskVideo(userInfo.getUserId(), userInfo.getToken(), taskSubmitId);
    }

    public Observable<BaseData<List<CardBean>>> listCards() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getValidCards(userInfo.getUserId(), userInfo.getToken());
    }

    public Observable<BaseData<SimpleUserData>> getSimpleUser(String id) {
        return api.getUserByInviteCode(id);
    }

    public Observable<BaseData<String>> getPrepayInfo(String packageId, int isIn) {
        return api.getVerifyCode(packageId, isIn);
    }

    /**
     * Session-bound, with the caller's targetUserId appended. The following finishVoiceOrder has the
     * same shape but calls ClubApi.finishVoiceOrder.
     */
    public Observable<BaseData> deleteTalk(String targetUserId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.deleteTalk(userInfo.getUserId(), userInfo.getToken(), targetUserId);
    }

    public Observable<BaseData> finishVoiceOrder(String orderNum) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.finishVoiceOrder(userInfo.getUserId(), userInfo.getToken(), orderNum);
    }

    public Observable<BaseData<List<UserInfo>>> getGameMatchGirls(long gameId) {
        return api.getGameMatchGirls(gameId);
    }

    public Observable<BaseData> deleteNotice(String orderId) {
        return api.finishVideoOrder(orderId);
    }

    /**
     * All six values are Strings, including imei and deviceId, so any format checks happen
     * outside this repository.
     */
    public Observable<BaseData> reportActiveEvent(String imei, String oaid, String deviceId, String model, String sourceFor, String ua) {
        return api.reportActiveEvent(imei, oaid, deviceId, model, sourceFor, ua);
    }

    /**
     * Eight positional values. yyDuration and notice are the only ints, and price and targetAmount
     * are both Strings that are easy to swap by mistake.
     */
    public Observable<BaseData> submitServiceOrder(String orderId, String content, String image, int yyDuration, String price, String targetAmount, String id, int notice) {
        return api.submitReport(orderId, content, image, yyDuration, price, targetAmount, id, notice);
    }

    public Observable<BaseData> deleteFavorite(String id) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.deleteDynamic(userInfo.getUserId(), userInfo.getToken(), id);
    }

    public Observable<BaseData<List<CollectionRewardsData>>> listCollectionRewards(String targetUserId) {
        return api.getCollectionRewards(targetUserId);
    }

    public Observable<BaseData<SongOrderDynamicData>> getSongOrderDynamic(long dynamicId) {
        return api.getSongOrderDetail(dynamicId);
    }

    public Observable<BaseData<List<SongDynamicBean>>> listSongDynamics(long songOrderId) {
        return api.getSongOrderPlaza(songOrderId);
    }

    public Observable<BaseData<List<SongOrderInBean>>> listSongOrderIn(int pageNo, int currentNum) {
        return api.getReceivedSongOrders(pageNo, currentNum);
    }

    /**
     * Forwards the whole CustomGiftSubmitBean without reading it, so a null body reaches
     * submitCustomGift unchanged.
     */
    public Observable<BaseData> submitCustomGift(CustomGiftSubmitBean body) {
        return api.submitCustomGift(body);
    }

    public Observable<BaseData<List<AvatarFrameBean>>> listAvatarFrames() {
        return api.getAvatarFrameStore();
    }

    public Observable<BaseData<AccostTemplateResultBean>> getAccostTemplates() {
        return api.getAccostTemplates();
    }

    public Observable<BaseData<List<SongOrderOutBean>>> listSongOrderOut(int page, int size) {
        return api.getPublishedSongOrders(page, size);
    }

    public Observable<BaseData> uploadVideo(String id) {
        return api.acceptChatOrder(id);
    }

    /**
     * Both target ids are forwarded after the session values as given. The method does not compare
     * them, so the same id may be passed twice.
     */
    public Observable<BaseData> hotTaskSubmit(String taskSubmitId, String clubId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.hotTaskSubmit(userInfo.getUserId(), userInfo.getToken(), taskSubmitId, clubId);
    }

    public Observable<BaseData> removeDynamic(String dynamicId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.deleteComment(userInfo.getUserId(), userInfo.getToken(), dynamicId);
    }

    public Observable<BaseData<VideoData>> getPunishmentVideo(String redpacketAssignId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getPunishmentVideo(userInfo.getUserId(), userInfo.getToken(), redpacketAssignId);
    }

    public Observable<BaseData> hotRedPacket(String redpacketAssignId, String clubId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.hotRedPacket(userInfo.getUserId(), userInfo.getToken(), redpacketAssignId, clubId);
    }

    public Observable<BaseData<PubSkillResultBean>> publishSkillTemplate(int skillTemplateId, long targetUserId, String easemobContent, long chatOrderId) {
        return api.publishSkillTemplate(skillTemplateId, targetUserId, easemobContent, chatOrderId);
    }

    public Observable<BaseData<PubUserInfoBean>> getPubUserInfo(long targetUserId, long chatOrderId) {
        return api.getPubInfo(targetUserId, chatOrderId);
    }

    /**
     * Six values go to sendSummonMessage: the session pair, then destAddress, websiteURL,
     * remarkMessage and messageId in that order.
     */
    public Observable<BaseData<MessageResultBean>> submitSummon(String destAddress, String websiteURL, String remarkMessage, int messageId) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.sendSkillTemplate(userInfo.getUserId(), userInfo.getToken(), destAddress, websiteURL, remarkMessage, messageId);
    }

    /**
     * imageUrls is one String, so several image addresses must be joined by the caller. type is
     * the only int and is sent last.
     */
    public Observable<BaseData<PublishDynamicData>> publishDynamic(String content, String imageUrls, String videoUrl, String cityCode, String address, int type) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.publishDynamic(userInfo.getUserId(), userInfo.getToken(), content, imageUrls, videoUrl, cityCode, address, type);
    }

    // Device, session and channel details are sent along with the registration data
    public Observable<BaseData<UserData>> register(String phone, String verifyCode, String password, String nickname, String avatar,
            String sex, String inviteCode, String latitude, String longitude) {
        // Fetched on every registration attempt, so a retry sends the device id current at that
        // moment.
        String deviceId = DeviceHelper.getDeviceId();
        // Read when called rather than cached, so a retry picks up whatever ChatSession holds at
        // that time.
        String sessionId = ChatSession.getChannel();
        String channel = AccountHelper.getAppVersion(MyApplication.getInstance().getApplicationContext());
        // Thirteen values are passed by position: the caller's first six, then device id, session
        // id and channel, then inviteCode, latitude and longitude, and finally
        // AccountHelper.getVersionName(). Adding a field means keeping this order aligned with
        // ClubApi.register.
        return api.registerUser(phone, verifyCode, password, nickname, avatar, sex, deviceId, sessionId, channel,
                inviteCode, latitude, longitude, AccountHelper.getSystemVersion());
    }

    /**
     * Paging uses both lastId and pageNo, and the repository forwards both unchanged to
     * getAccostList.
     */
    public Observable<BaseData<AccostsListData>> listAccosts(long lastId, int pageNo) {
        return api.getAccostsByType(lastId, pageNo);
    }

    public Observable<BaseData> updateTaskStatus(int taskId, String content) {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.likeDynamic(userInfo.getUserId(), userInfo.getToken(), taskId, content);
    }

    public Observable<BaseData> verifyCode(int type, String vercode) {
        return api.verifyCode(type, vercode);
    }

    /**
     * Same shape as setPrivacyLevel, with two ints forwarded in order. Here they go to
     * updateVoiceOpenStatus instead of updateVideoOpenStatus.
     */
    public Observable<BaseData> updateVoiceOpenStatus(int status, int type) {
        return api.updateAcceptGameStatus(status, type);
    }

    public Observable<BaseData<List<VoiceUserData>>> listVoiceGirls(int pageNo) {
        return api.getVoiceGirls(pageNo);
    }

    public Observable<BaseData<List<GameRankInfoData>>> listGameRanks() {
        return api.getGameRankList();
    }

    public Observable<BaseData<List<ReportTemlateData>>> listReportTemplates() {
        return api.getReportTemplates();
    }

    /**
     * Reads the session record again at call time, so it sends whatever id and token are current,
     * the same pair getCurrentUserInfo sends to a different endpoint.
     */
    public Observable<BaseData<UserInfo>> getUserAsset() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        return api.getUserAsset(userInfo.getUserId(), userInfo.getToken());
    }
}
