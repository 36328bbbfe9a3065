/*
 * Wraps an ApiRepository and exposes the same request methods. Each method passes its arguments to
 * the stored repository unchanged and in the same order, then returns whatever Observable it gets back.
 * Nothing here checks, changes, defaults or caches an argument, and no method adds error handling,
 * so any exception thrown by the repository reaches the caller directly. The only state is the
 * repository reference set once in the constructor. Every method reads that reference, so the
 * facade must be built with a usable repository before any request method runs; the calls need no
 * particular order among themselves.
 */
package v7;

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

import io.reactivex.Observable;

import java.util.List;

import app.network.ApiRepository;

/**
 * Forwards every request unchanged to the underlying API service.
 */
public class ApiFacade {

    /**
     * Set only by the constructor and never reassigned in this class, though not declared final.
     * Every request method dereferences it, so all calls on one facade instance share it.
     */
    private ApiRepository realApi;

    /**
     * Stores the given repository without a null check. A null argument is accepted here and only
     * surfaces as a NullPointerException when a request method runs: new ApiFacade(null).logout()
     * fails at the logout call, not at construction.
     */
    public ApiFacade(ApiRepository api) {
        this.realApi = api;
    }

    /**
     * Passes phone and code through in that order. Both are Strings, so swapping them at a call
     * site compiles and is forwarded as written. The result is a raw BaseData, so the compiler
     * checks no payload type.
     */
    public Observable<BaseData> resetPassword(String phone, String code) {
        return realApi.changePassword(phone, code);
    }

    /**
     * songId and page are forwarded unchanged: getSongOrderComments(42L, 1) calls
     * realApi.getSongOrderComments(42L, 1). No page range is enforced here, so 0 or negative pages
     * go straight through.
     */
    public Observable<BaseData<List<SongOrderCommentData>>> getSongOrderComments(long songId, int page) {
        return realApi.listSongOrderComments(songId, page);
    }

    /**
     * Has the same (String, String) shape as resetPassword and hotTaskSubmit but calls a different
     * repository method, so choosing the right facade method is the only thing that routes the
     * request.
     */
    public Observable<BaseData> reportClientEvent(String eventType, String eventParam) {
        return realApi.reportClientEvent(eventType, eventParam);
    }

    /**
     * The six arguments go out in the declared order. images, video and tags are single Strings
     * here, so any joining of several values must happen before this call.
     */
    public Observable<BaseData<PublishDynamicData>> publishDynamic(String title, String content, String images,
                                                            String video, String tags, int visibility) {
        return realApi.publishDynamic(title, content, images, video, tags, visibility);
    }

    public Observable<BaseData<SongOrderDynamicData>> getSongOrderDynamic(long songId) {
        return realApi.getSongOrderDynamic(songId);
    }

    /**
     * redpacketAssignId and clubId are both Strings and are forwarded by position, so their order at the
     * call site decides what the repository receives.
     */
    public Observable<BaseData> hotRedPacket(String redpacketAssignId, String clubId) {
        return realApi.hotRedPacket(redpacketAssignId, clubId);
    }

    public Observable<BaseData<AccostTemplateResultBean>> getAccostTemplate() {
        return realApi.getAccostTemplates();
    }

    /**
     * page and size are two ints passed by position. getSongOrdersIn(1, 20) and
     * getSongOrdersIn(20, 1) both compile and are forwarded exactly as written; the same holds for
     * getSongOrdersOut below.
     */
    public Observable<BaseData<List<SongOrderInBean>>> getSongOrdersIn(int page, int size) {
        return realApi.listSongOrderIn(page, size);
    }

    /**
     * The nine String parameters are forwarded in exactly this order to realApi.registerUser.
     * Because they all share one type, reordering either this signature or the repository's
     * compiles silently, so keep the two lists aligned. password and confirmPassword are not
     * compared here.
     */
    public Observable<BaseData<UserData>> registerUser(String phone, String code, String password,
                                                String confirmPassword, String invitationCode,
                                                String nickname, String r1, String otherInfo, String uid) {
        return realApi.register(phone, code, password, confirmPassword, invitationCode,
                nickname, r1, otherInfo, uid);
    }

    public Observable<BaseData<AccostsListData>> getAccostsList(long userId, int type) {
        return realApi.listAccosts(userId, type);
    }

    public Observable<BaseData<List<SongOrderOutBean>>> getSongOrdersOut(int page, int size) {
        return realApi.listSongOrderOut(page, size);
    }

    /**
     * The bean reference is handed to the repository without a copy in this class.
     */
    public Observable<BaseData> submitCustomGift(CustomGiftSubmitBean bean) {
        return realApi.submitCustomGift(bean);
    }

    public Observable<BaseData<List<ActivityBean>>> getActivities() {
        return realApi.listActivities();
    }

    public Observable<BaseData<List<SongDynamicBean>>> getSongDynamics(long songId) {
        return realApi.listSongDynamics(songId);
    }

    /**
     * submitRefund and submitRefundAppeal both take a RefundSubmitBean and differ only in the
     * repository method they call.
     */
    public Observable<BaseData> submitRefund(RefundSubmitBean bean) {
        return realApi.submitRefundRequest(bean);
    }

    public Observable<BaseData<List<AvatarFrameBean>>> getAvatarFrames() {
        return realApi.listAvatarFrames();
    }

    /**
     * taskSubmitId is a String here, while other methods take ids as long or int. The facade does
     * no conversion, so callers must pass the form each method declares.
     */
    public Observable<BaseData<VideoData>> getTaskVideo(String taskSubmitId) {
        return realApi.getTaskVideo(taskSubmitId);
    }

    public Observable<BaseData> submitRefundAppeal(RefundSubmitBean bean) {
        return realApi.submitRefundAppeal(bean);
    }

    /**
     * Takes an int id and forwards it as given, while removeFromBlacklist and addToBlacklist below take
     * String user ids.
     */
    public Observable<BaseData<List<BlackListUserInfoBean>>> getBlackList(int id) {
        return realApi.listBlacklist(id);
    }

    /**
     * getUserInfo() and getUserAsset() take no arguments and share a return type, yet they call
     * separate repository methods.
     */
    public Observable<BaseData<UserInfo>> getUserInfo() {
        return realApi.getCurrentUserInfo();
    }

    public Observable<BaseData> deleteSession(String id) {
        return realApi.hideDynamic(id);
    }

    public Observable<BaseData<List<CardBean>>> getCards() {
        return realApi.listCards();
    }

    /**
     * userId, token and targetUserId are forwarded unchanged.
     */
    public Observable<BaseData<UserData>> getUserInfo(String userId, String token, String targetUserId) {
        return realApi.getUserInfo(userId, token, targetUserId);
    }

    public Observable<BaseData> markNotificationRead(String id) {
        return realApi.cancelSummon(id);
    }

    public Observable<BaseData> logout() {
        return realApi.useLevelUp();
    }

    public Observable<BaseData<UserExtInfo>> getUserExtInfo() {
        return realApi.getUserExtInfo();
    }

    /**
     * likeTaskSubmit, likeRedPacket and verifyCode all take (int, String) and differ only in
     * the repository method they invoke.
     */
    public Observable<BaseData> likeTaskSubmit(int type, String taskSubmitId) {
        return realApi.likeTaskSubmit(type, taskSubmitId);
    }

    public Observable<BaseData<ChatOrderBean>> getChatOrder(int id) {
        return realApi.getChatOrder(id);
    }

    public Observable<BaseData<SimpleUserData>> getSimpleUser(String userId) {
        return realApi.getSimpleUser(userId);
    }

    public Observable<BaseData> finishVoiceOrder(String orderNum) {
        return realApi.finishVoiceOrder(orderNum);
    }

    public Observable<BaseData<CheckData>> checkAccount(String id, String phone) {
        return realApi.checkAccount(id, phone);
    }

    public Observable<BaseData<VersionData>> getVersion() {
        return realApi.getVersionInfo();
    }

    public Observable<BaseData> deleteDynamic(String dynamicId) {
        return realApi.deleteFavorite(dynamicId);
    }

    /**
     * createQrCode and getQrCode both return BaseData<String> from a String id but reach different
     * repository methods.
     */
    public Observable<BaseData<String>> createQrCode(String id) {
        return realApi.getSmsToken(id);
    }

    public Observable<BaseData<ApplyVideoGirlResultBean>> getVideoGirlApplyResult() {
        return realApi.getVideoGirlApplyResult();
    }

    public Observable<BaseData> updateStatus(int status, int type) {
        return realApi.setPrivacyLevel(status, type);
    }

    public Observable<BaseData<String>> getSignedUrl(String userId, int version) {
        return realApi.getPrepayInfo(userId, version);
    }

    public Observable<BaseData<List<VideoUserData>>> getVideoUsers() {
        return realApi.listVideoUsers();
    }

    /**
     * Takes boxed Integer arguments, so null is allowed and passes through without unboxing here.
     * For example, queryDynamics("u1", null, 10, null, null) forwards its three nulls untouched.
     */
    public Observable<BaseData<DynamicData>> queryDynamics(String userId, Integer page, Integer size,
                                                    Integer sortType, Integer tagId) {
        return realApi.listDynamicsPaged(userId, page, size, sortType, tagId);
    }

    public Observable<BaseData<List<CollectionRewardsData>>> getCollectionRewards(String targetUserId) {
        return realApi.listCollectionRewards(targetUserId);
    }

    /**
     * getVoiceUsersByType and getVoiceUsersByCategory have identical signatures, so only the
     * method name selects the repository call.
     */
    public Observable<BaseData<List<VoiceUserData>>> getVoiceUsersByType(int type) {
        return realApi.listVoiceUsers(type);
    }

    /**
     * action is an int forwarded as given; cancelLike is a separate method that takes only the
     * dynamic id.
     */
    public Observable<BaseData> likeDynamic(String dynamicId, int action) {
        return realApi.updateNoticeSetting(dynamicId, action);
    }

    public Observable<BaseData<List<CommentData>>> getComments(String dynamicId, int page) {
        return realApi.listComments(dynamicId, page);
    }

    public Observable<BaseData<List<VoiceUserData>>> getVoiceUsersByCategory(int category) {
        return realApi.listVoiceGirls(category);
    }

    public Observable<BaseData> setPushEnabled(int enabled) {
        return realApi.setPushSwitch(enabled);
    }

    public Observable<BaseData<DynamicData>> getDynamic(String dynamicId) {
        return realApi.getDynamicDetail(dynamicId);
    }

    public Observable<BaseData<VoiceOrderData>> getVoiceOrder() {
        return realApi.getVoiceOrder();
    }

    public Observable<BaseData> setTopStatus(int status) {
        return realApi.removeAccost(status);
    }

    /**
     * getMyDynamics, getDynamicList and getUserDynamics all map one String to a list of
     * DynamicData, but they forward to three different repository methods.
     */
    public Observable<BaseData<List<DynamicData>>> getMyDynamics(String userId) {
        return realApi.listTagDynamicsByName(userId);
    }

    public Observable<BaseData<List<WishData>>> getWishes(String targetUserId) {
        return realApi.listWishes(targetUserId);
    }

    public Observable<BaseData> acceptInvite(String userId) {
        return realApi.uploadVideo(userId);
    }

    public Observable<BaseData<List<DynamicData>>> getDynamicList(String userId) {
        return realApi.listTagDynamics(userId);
    }

    /**
     * getRecommendPhotos and getTagList share the same empty signature and result type while calling
     * different repository methods.
     */
    public Observable<BaseData<List<String>>> getRecommendPhotos() {
        return realApi.getRecommendPhotos();
    }

    public Observable<BaseData> hotTaskSubmit(String taskSubmitId, String clubId) {
        return realApi.hotTaskSubmit(taskSubmitId, clubId);
    }

    public Observable<BaseData<List<DynamicData>>> getUserDynamics(String userId) {
        return realApi.listUserDynamics(userId);
    }

    public Observable<BaseData<List<WithdrawData>>> getWithdrawRecords(int type) {
        return realApi.listWithdrawRecords(type);
    }

    public Observable<BaseData> submitVideoAvatar(String videoAvatar) {
        return realApi.submitVideoAvatar(videoAvatar);
    }

    public Observable<BaseData<FriendListData>> getFriendList() {
        return realApi.getFriendList();
    }

    public Observable<BaseData<GiftListBean>> getGiftList(String type) {
        return realApi.getGiftList(type);
    }

    public Observable<BaseData> setOnlineStatus(int status) {
        return realApi.markRead(status);
    }

    /**
     * gameId is a long here and is forwarded as is. handleOpenInvite below adds an int type in second
     * position.
     */
    public Observable<BaseData<GameDetailData>> getGameDetail(long gameId) {
        return realApi.getGameDetail(gameId);
    }

    public Observable<BaseData> handleOpenInvite(long targetUserId, int type) {
        return realApi.handleOpenInvite(targetUserId, type);
    }

    /**
     * field and value are both ints, so swapping them compiles and is forwarded unnoticed.
     */
    public Observable<BaseData> updateGameSetting(int field, int value) {
        return realApi.updateVoiceOpenStatus(field, value);
    }

    public Observable<BaseData<List<GameInfoData>>> getGames() {
        return realApi.listGames();
    }

    public Observable<BaseData<BlinkBoxResultBean>> drawBlinkBox() {
        return realApi.listBlinkBox();
    }

    public Observable<BaseData> setNotifyEnabled(int enabled) {
        return realApi.clearNotices(enabled);
    }

    public Observable<BaseData<List<UserInfo>>> getGameMatchGirls(long gameId) {
        return realApi.getGameMatchGirls(gameId);
    }

    public Observable<BaseData<List<VoiceSearchUserBean>>> searchVoiceUsers() {
        return realApi.listVoiceSearchUsers();
    }

    public Observable<BaseData> deleteSetting(String userId) {
        return realApi.deleteAccount(userId);
    }

    public Observable<BaseData<List<GameRankInfoData>>> getGameRanks() {
        return realApi.listGameRanks();
    }

    /**
     * cancelSongOrder and deleteSongOrder share the signature (long songId) and differ only in the
     * target method.
     */
    public Observable<BaseData> cancelSongOrder(long songId) {
        return realApi.cancelAccost(songId);
    }

    /**
     * The six Strings are forwarded by position, with sourceFor and ua as the fifth and sixth
     * arguments. A null passed for any of them reaches the repository as null.
     */
    public Observable<BaseData> reportActiveEvent(String imei, String oaid, String deviceId, String model,
                                      String sourceFor, String ua) {
        return realApi.reportActiveEvent(imei, oaid, deviceId, model, sourceFor, ua);
    }

    public Observable<BaseData<BaseGiftInfoData>> getBaseGiftInfo(String giftId) {
        return realApi.getBaseGiftInfo(giftId);
    }

    public Observable<BaseData<List<LabelData>>> getLabels() {
        return realApi.listLabels();
    }

    /**
     * dismissOrder takes an int order id, while finishVoiceOrder and cancelVideoOrder take String ids;
     * nothing here converts between them.
     */
    public Observable<BaseData> dismissOrder(int orderId) {
        return realApi.removeComment(orderId);
    }

    public Observable<BaseData<RankResultBean>> getRankings() {
        return realApi.getRankResult();
    }

    public Observable<BaseData> likeRedPacket(int type, String redpacketAssignId) {
        return realApi.likeRedPacket(type, redpacketAssignId);
    }

    public Observable<BaseData> getVipCard() {
        return realApi.getVipCard();
    }

    public Observable<BaseData> deleteMessage(String messageId) {
        return realApi.removeDynamic(messageId);
    }

    public Observable<BaseData<List<GiftCollectionData>>> getGiftCollections(String userId) {
        return realApi.listGiftCollections(userId);
    }

    public Observable<BaseData<String>> getShareLink(String userId) {
        return realApi.getShareUrl(userId);
    }

    public Observable<BaseData<UserInfo>> getUserAsset() {
        return realApi.getUserAsset();
    }

    /**
     * getMoneyValue and getMoneyValueDetail have identical (long, String) parameters. giftNumber
     * stays a String and is not parsed here.
     */
    public Observable<BaseData<MoneyValueBean>> getMoneyValue(long userId, String giftNumber) {
        return realApi.getMoneyValue(userId, giftNumber);
    }

    public Observable<BaseData<List<GiftSceneTemplateData>>> getGiftSceneTemplates() {
        return realApi.listGiftSceneTemplates();
    }

    public Observable<BaseData<String>> getQrCode(String userId) {
        return realApi.getLoginQrCode(userId);
    }

    public Observable<BaseData> publishRedPacketDynamic(String redpacketAssignId, String dynamicType) {
        return realApi.publishRedPacketDynamic(redpacketAssignId, dynamicType);
    }

    /**
     * Here accostTemplateId comes before photo, while accostWithTemplate puts targetUserId first
     * and accostTemplateId second, so follow each signature as declared.
     */
    public Observable<BaseData<List<QuickAccostResultBean>>> accostQuicklyWithTemplate(int accostTemplateId, String photo) {
        return realApi.accostQuicklyWithTemplate(accostTemplateId, photo);
    }

    public Observable<BaseData<List<ChatOrderBean>>> getChatOrders() {
        return realApi.listChatOrders();
    }

    public Observable<BaseData> deleteRecord(String recordId) {
        return realApi.deleteAlbumItem(recordId);
    }

    /**
     * The parameter is named userId but typed int, and it is forwarded as the first argument;
     * setDisplayName has the same (int, String) shape.
     */
    public Observable<BaseData> updateSetting(int userId, String value) {
        return realApi.rewardUser(userId, value);
    }

    public Observable<BaseData<QuickAccostResultBean>> accostWithTemplate(String targetUserId, int accostTemplateId, String photo) {
        return realApi.accostWithTemplate(targetUserId, accostTemplateId, photo);
    }

    public Observable<BaseData<GuardInfoData>> getGuardInfo(String id) {
        return realApi.getGuardInfo(id);
    }

    /**
     * userId and token travel separately from the bean, and all three are passed in order. The
     * bean reference is not copied here.
     */
    public Observable<BaseData> updateUserInfo(String userId, String token, UpdateUserInfoReqBean userData) {
        return realApi.updateUserInfo(userId, token, userData);
    }

    public Observable<BaseData<VideoOrderData>> getVideoOrder() {
        return realApi.getVideoOrder();
    }

    /**
     * orderId is an int and status a String here, unlike updateVoiceOrderStatus, which takes only
     * an int status.
     */
    public Observable<BaseData> updateOrderStatus(int orderId, String status) {
        return realApi.updateTaskStatus(orderId, status);
    }

    public Observable<BaseData<List<GuardInfoData>>> getGuardList(int id) {
        return realApi.listGuards(id);
    }

    public Observable<BaseData> cancelVoiceOrder(int orderId) {
        return realApi.getSummonPrice(orderId);
    }

    public Observable<BaseData> deletePhoto(String photoId) {
        return realApi.deletePhoto(photoId);
    }

    public Observable<BaseData> cancelLike(String dynamicId) {
        return realApi.removeFavorite(dynamicId);
    }

    public Observable<BaseData<List<HomeLayoutBean>>> getHomeLayout() {
        return realApi.listHomeLayouts();
    }

    public Observable<BaseData<MoneyValueBean>> getMoneyValueDetail(long userId, String giftNumber) {
        return realApi.getPayInfo(userId, giftNumber);
    }

    public Observable<BaseData<WeeklyRankResultBean>> getWeeklyRankings(int type) {
        return realApi.getWeeklyRank(type);
    }

    /**
     * login, submitFaceVerify, getUserInfo and registerUser all return
     * BaseData<UserData>. This class keeps no session state from any of them.
     */
    public Observable<BaseData<UserData>> login(String mobile, String vercode) {
        return realApi.login(mobile, vercode);
    }

    public Observable<BaseData<List<DynamicData>>> getRecommendDynamics() {
        return realApi.listFollowingDynamics();
    }

    /**
     * grabId and orderId are both long and are forwarded first and second. Swapping them compiles,
     * so keep the order: grabSongOrder(7L, 99L, 1, "", "") sends 7 then 99.
     */
    public Observable<BaseData<SongOrderGrabData>> grabSongOrder(long grabId, long orderId, int count,
                                                          String remark, String extra) {
        return realApi.grabSongOrder(grabId, orderId, count, remark, extra);
    }

    /**
     * amount is a String rather than a number, so no rounding or parsing happens here; accountType
     * is forwarded as the int given.
     */
    public Observable<BaseData<CashOutData>> requestCashOut(String amount, String accountName, int accountType) {
        return realApi.listCashOuts(amount, accountName, accountType);
    }

    /**
     * id and targetId are both long and go first and second, so their order at the call site is
     * what the repository gets; reply is sent third.
     */
    public Observable<BaseData> sendChatMessage(long id, long targetId, String reply) {
        return realApi.sendChatMessage(id, targetId, reply);
    }

    public Observable<BaseData<IncomeBean>> getIncome() {
        return realApi.getIncome();
    }

    /**
     * Has the same (int, String) shape as updateSetting. name is forwarded without trimming or
     * length checks.
     */
    public Observable<BaseData> setDisplayName(int userId, String name) {
        return realApi.deleteChatRecord(userId, name);
    }

    public Observable<BaseData> cancelVideoOrder(String orderId) {
        return realApi.deleteNotice(orderId);
    }

    /**
     * type, description and gender are three Strings forwarded by position.
     */
    public Observable<BaseData> saveProfile(String type, String description, String gender) {
        return realApi.bindThirdParty(type, description, gender);
    }

    public Observable<BaseData<List<IncomeConfigBean>>> getIncomeConfigs() {
        return realApi.listIncomeConfigs();
    }

    public Observable<BaseData> deleteSongOrder(long songId) {
        return realApi.getGiftStatus(songId);
    }

    public Observable<BaseData> updateVoiceOrderStatus(int status) {
        return realApi.confirmAction(status);
    }

    public Observable<BaseData<List<InteractData>>> getInteractions(int page) {
        return realApi.listInteracts(page);
    }

    public Observable<BaseData<RankResultBean>> getRankingsByType(int type) {
        return realApi.listRankByType(type);
    }

    public Observable<BaseData<ChatOrderBean>> getChatOrderDetail(String orderId) {
        return realApi.getChatOrderByUser(orderId);
    }

    public Observable<BaseData<List<InviteSummaryItemBean>>> getInviteItems(String phone) {
        return realApi.listInviteItems(phone);
    }

    /**
     * amount is a String and is forwarded unparsed. productId, amount, payType and extra keep
     * their declared order.
     */
    public Observable<BaseData<RechargeData>> createRechargeOrder(String productId, String amount,
                                                           String payType, String extra) {
        return realApi.recharge(productId, amount, payType, extra);
    }

    /**
     * verified is an int placed between String arguments, and phone and code follow it in that
     * order.
     */
    public Observable<BaseData> submitFeedback(String userId, String content, int verified, String phone, String code) {
        return realApi.sendChatSkill(userId, content, verified, phone, code);
    }

    /**
     * num1 and num2 are forwarded as given; getDiamondDetails takes its two values as Strings
     * instead.
     */
    public Observable<BaseData<InviteSummaryData>> getInviteSummary(int num1, int num2) {
        return realApi.getInviteSummary(num1, num2);
    }

    public Observable<BaseData<MoneyValueBean>> getMoneyBalance(long id) {
        return realApi.getCoinBalance(id);
    }

    /**
     * The four Strings come first, so reordering chatTypeId, chatTopicId, chatTopicName and cardId
     * at a call site compiles without warning.
     */
    public Observable<BaseData<ChatOrderBean>> createChatOrder(String chatTypeId, String chatTopicId, String chatTopicName,
                                                        String cardId, int type) {
        return realApi.createChatOrder(chatTypeId, chatTopicId, chatTopicName, cardId, type);
    }

    public Observable<BaseData<List<AvatarFrameBean>>> getOwnedAvatarFrames() {
        return realApi.listOwnedAvatarFrames();
    }

    public Observable<BaseData> publishRemark(long targetUserId, String name) {
        return realApi.publishRemark(targetUserId, name);
    }

    /**
     * id1 and id2 are forwarded in order; nothing in this class distinguishes their meaning.
     */
    public Observable<BaseData<IdCardBean>> getIdCard(String id1, String id2) {
        return realApi.getIdCard(id1, id2);
    }

    public Observable<BaseData<List<GuardInfoData>>> getGuardsByType(int type) {
        return realApi.listGuardsByLevel(type);
    }

    public Observable<BaseData> updateNotifySwitch(int type) {
        return realApi.updateGuardOpenSetting(type);
    }

    /**
     * targetUserId goes first and name second; the two are not compared or checked here.
     */
    public Observable<BaseData> updateRemark(String targetUserId, String name) {
        return realApi.updateRemark(targetUserId, name);
    }

    public Observable<BaseData<MyIncomeBean>> getMyIncome(int roomId) {
        return realApi.getMyIncome(roomId);
    }

    public Observable<BaseData> cancelSubscription(String id) {
        return realApi.unbindAccount(id);
    }

    /**
     * userId, videoId, orderNo and extra are Strings while id and price are ints, so mixing up the
     * String arguments compiles. price is forwarded as the given int.
     */
    public Observable<BaseData<GrabData>> grabVideo(String userId, int id, String videoId,
                                             String orderNo, int price, String extra) {
        return realApi.createGrab(userId, id, videoId, orderNo, price, extra);
    }

    public Observable<BaseData<ProfileModifyConfigBean>> getProfileConfig() {
        return realApi.getProfileConfig();
    }

    /**
     * The eight arguments are forwarded in order. age and r3 are ints and the rest are Strings, so
     * the String fields can be swapped silently.
     */
    public Observable<BaseData> updateProfileInfo(String height, String weight, String skinTone, int age,
                                           String bodyShape, String r1, String r2, int r3) {
        return realApi.submitServiceOrder(height, weight, skinTone, age, bodyShape, r1, r2, r3);
    }

    public Observable<BaseData<UserData>> submitFaceVerify(String mobile, String faceUrl) {
        return realApi.submitFaceVerify(mobile, faceUrl);
    }

    /**
     * targetUserId and chatOrderId are both long: getPubUserInfo(1L, 2L) sends 1 then 2.
     */
    public Observable<BaseData<PubUserInfoBean>> getPubUserInfo(long targetUserId, long chatOrderId) {
        return realApi.getPubUserInfo(targetUserId, chatOrderId);
    }

    /**
     * getRedPoint takes a user id and returns one RedPointBean, while getRedPoints takes nothing
     * and returns a list.
     */
    public Observable<BaseData<RedPointBean>> getRedPoint(String userId) {
        return realApi.getRedPoint(userId);
    }

    public Observable<BaseData> cancelFollow(String userId) {
        return realApi.checkRealName(userId);
    }

    public Observable<BaseData<VideoData>> getPunishmentVideo(String redpacketAssignId) {
        return realApi.getPunishmentVideo(redpacketAssignId);
    }

    public Observable<BaseData<List<LabelData>>> getMyLabels() {
        return realApi.listAllLabels();
    }

    public Observable<BaseData> removeFromBlacklist(String targetUserId) {
        return realApi.removeFromBlacklist(targetUserId);
    }

    public Observable<BaseData<QuickAccostInfoBean>> getQuickAccostInfo() {
        return realApi.getQuickAccostInfo();
    }

    public Observable<BaseData> verifyCode(int type, String vercode) {
        return realApi.verifyCode(type, vercode);
    }

    public Observable<BaseData> deleteTalk(String targetUserId) {
        return realApi.deleteTalk(targetUserId);
    }

    public Observable<BaseData<RechargeSummaryBean>> getRechargeSummary() {
        return realApi.getRechargeSummary();
    }

    /**
     * targetId is a String here, though publishGiftTemplate takes it as a long. giftTemplateId,
     * count, targetType and sourceType are all ints, so the four int arguments can be swapped silently.
     */
    public Observable<BaseData<GiftSendData>> sendGiftByTemplate(String targetId, int giftTemplateId, int count,
                                                int targetType, String easemobContent, int sourceType) {
        return realApi.sendGiftByTemplate(targetId, giftTemplateId, count, targetType, easemobContent, sourceType);
    }

    public Observable<BaseData> addToBlacklist(String targetUserId) {
        return realApi.addToBlacklist(targetUserId);
    }

    public Observable<BaseData<List<String>>> getTagList() {
        return realApi.listSearchHistory();
    }

    /**
     * Compared with sendTextMessage, sendPrivateMessage has an extra String before sourceType; both
     * return MessageResultBean.
     */
    public Observable<BaseData<MessageResultBean>> sendPrivateMessage(String targetUserId, String content,
                                                        String cardId, String easemobContent, int sourceType) {
        return realApi.sendPrivateMessage(targetUserId, content, cardId, easemobContent, sourceType);
    }

    public Observable<BaseData> deleteComment(long commentId) {
        return realApi.buyVideoAccess(commentId);
    }

    public Observable<BaseData<List<RedPointBean>>> getRedPoints() {
        return realApi.listRedPoints();
    }

    /**
     * targetId and chatOrderId are long while giftTemplateId and count are int, so each pair can be
     * swapped without a compile error.
     */
    public Observable<BaseData<PubGiftResultBean>> publishGiftTemplate(long targetId, int giftTemplateId, int count, String easemobContent, long chatOrderId) {
        return realApi.publishGiftTemplate(targetId, giftTemplateId, count, easemobContent, chatOrderId);
    }

    public Observable<BaseData> updateNickname(String nickname) {
        return realApi.dismissGuide(nickname);
    }

    public Observable<BaseData<RefundResultBean>> getRefundResult() {
        return realApi.getRefundResult();
    }

    public Observable<BaseData> sendOpenInvite(long targetUserId) {
        return realApi.sendOpenInvite(targetUserId);
    }

    public Observable<BaseData> exitChat(long openId) {
        return realApi.getUserStatus(openId);
    }

    public Observable<BaseData<List<ReportTemlateData>>> getReportTemplates() {
        return realApi.listReportTemplates();
    }

    /**
     * Returns BaseData<Integer>, and the Integer payload is passed through from realApi as is.
     */
    public Observable<BaseData<Integer>> publishPrivateMessage(long targetUserId, String content, String easemobContent, String cardId, long chatOrderId) {
        return realApi.publishPrivateMessage(targetUserId, content, easemobContent, cardId, chatOrderId);
    }

    /**
     * userId and token are Strings here, unlike the ints in getInviteSummary; page is the third
     * argument.
     */
    public Observable<BaseData<List<DiamondDetailListData>>> getDiamondDetails(String userId, String token, int page) {
        return realApi.getDiamondDetails(userId, token, page);
    }

    public Observable<BaseData<MySingerInfoBean>> getMySingerInfo() {
        return realApi.getMySinger();
    }

    /**
     * skillTemplateId is an int while targetUserId and chatOrderId are long, and easemobContent
     * sits between the two longs.
     */
    public Observable<BaseData<PubSkillResultBean>> publishSkillTemplate(int skillTemplateId, long targetUserId, String easemobContent, long chatOrderId) {
        return realApi.publishSkillTemplate(skillTemplateId, targetUserId, easemobContent, chatOrderId);
    }

    /**
     * category, keyword, region and age are four Strings in order, with age as a String and page
     * as an int.
     */
    public Observable<BaseData<List<DynamicData>>> searchDynamics(String category, String keyword,
                                                           String region, String age, int page) {
        return realApi.listDynamicsByCategory(category, keyword, region, age, page);
    }

    public Observable<BaseData<List<SingerInfoBean>>> getSingerInfos(int id) {
        return realApi.listSingers(id);
    }

    /**
     * Works like sendPrivateMessage without the extra argument: content is third and type fourth.
     */
    public Observable<BaseData<MessageResultBean>> sendTextMessage(String senderId, String receiverId,
                                                            String content, int type) {
        return realApi.submitSummon(senderId, receiverId, content, type);
    }
}
