/*
 * Wraps an ApiRepository and exposes the same request methods. Each method passes its arguments to
 * the stored repository unchanged and in the same order, then returns whatever l_2 it gets back.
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

import io.reactivex.l_2;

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
    public l_2<BaseData> resetPassword(String phone, String code) {
        return realApi.resetPassword(phone, code);
    }

    /**
     * songId and page are forwarded unchanged: getSongOrderComments(42L, 1) calls
     * realApi.getSongOrderComments(42L, 1). No page range is enforced here, so 0 or negative pages
     * go straight through.
     */
    public l_2<BaseData<List<SongOrderCommentData>>> getSongOrderComments(long songId, int page) {
        return realApi.getSongOrderComments(songId, page);
    }

    /**
     * Has the same (String, String) shape as resetPassword and bindAccount but calls a different
     * repository method, so choosing the right facade method is the only thing that routes the
     * request.
     */
    public l_2<BaseData> sendSms(String phone, String code) {
        return realApi.sendSms(phone, code);
    }

    /**
     * The six arguments go out in the declared order. images, video and tags are single Strings
     * here, so any joining of several values must happen before this call.
     */
    public l_2<BaseData<PublishDynamicData>> publishDynamic(String title, String content, String images,
                                                            String video, String tags, int visibility) {
        return realApi.publishDynamic(title, content, images, video, tags, visibility);
    }

    public l_2<BaseData<SongOrderDynamicData>> getSongOrderDynamic(long songId) {
        return realApi.getSongOrderDynamic(songId);
    }

    /**
     * realName and idCard are both Strings and are forwarded by position, so their order at the
     * call site decides what the repository receives.
     */
    public l_2<BaseData> submitVerification(String realName, String idCard) {
        return realApi.submitVerification(realName, idCard);
    }

    public l_2<BaseData<AccostTemplateResultBean>> getAccostTemplate() {
        return realApi.getAccostTemplate();
    }

    /**
     * page and size are two ints passed by position. getSongOrdersIn(1, 20) and
     * getSongOrdersIn(20, 1) both compile and are forwarded exactly as written; the same holds for
     * getSongOrdersOut below.
     */
    public l_2<BaseData<List<SongOrderInBean>>> getSongOrdersIn(int page, int size) {
        return realApi.getSongOrdersIn(page, size);
    }

    /**
     * The nine String parameters are forwarded in exactly this order to realApi.registerUser.
     * Because they all share one type, reordering either this signature or the repository's
     * compiles silently, so keep the two lists aligned. password and confirmPassword are not
     * compared here.
     */
    public l_2<BaseData<UserData>> registerUser(String phone, String code, String password,
                                                String confirmPassword, String invitationCode,
                                                String nickname, String r1, String otherInfo, String uid) {
        return realApi.registerUser(phone, code, password, confirmPassword, invitationCode,
                nickname, r1, otherInfo, uid);
    }

    public l_2<BaseData<AccostsListData>> getAccostsList(long userId, int type) {
        return realApi.getAccostsList(userId, type);
    }

    public l_2<BaseData<List<SongOrderOutBean>>> getSongOrdersOut(int page, int size) {
        return realApi.getSongOrdersOut(page, size);
    }

    /**
     * The bean reference is handed to the repository without a copy in this class.
     */
    public l_2<BaseData> submitCustomGift(CustomGiftSubmitBean bean) {
        return realApi.submitCustomGift(bean);
    }

    public l_2<BaseData<List<ActivityBean>>> getActivities() {
        return realApi.getActivities();
    }

    public l_2<BaseData<List<SongDynamicBean>>> getSongDynamics(long songId) {
        return realApi.getSongDynamics(songId);
    }

    /**
     * submitRefund and submitRefundAppeal both take a RefundSubmitBean and differ only in the
     * repository method they call.
     */
    public l_2<BaseData> submitRefund(RefundSubmitBean bean) {
        return realApi.submitRefund(bean);
    }

    public l_2<BaseData<List<AvatarFrameBean>>> getAvatarFrames() {
        return realApi.getAvatarFrames();
    }

    /**
     * userId is a String here, while other methods take user ids as long or int. The facade does
     * no conversion, so callers must pass the form each method declares.
     */
    public l_2<BaseData<VideoData>> getVideoInfo(String userId) {
        return realApi.getVideoInfo(userId);
    }

    public l_2<BaseData> submitRefundAppeal(RefundSubmitBean bean) {
        return realApi.submitRefundAppeal(bean);
    }

    /**
     * Takes an int id and forwards it as given, while removeFromBlackList and blockUser below take
     * String user ids.
     */
    public l_2<BaseData<List<BlackListUserInfoBean>>> getBlackList(int id) {
        return realApi.getBlackList(id);
    }

    /**
     * getUserInfo and getCurrentUser take no arguments and share a return type, yet they call
     * separate repository methods.
     */
    public l_2<BaseData<UserInfo>> getUserInfo() {
        return realApi.getUserInfo();
    }

    public l_2<BaseData> deleteSession(String id) {
        return realApi.deleteSession(id);
    }

    public l_2<BaseData<List<CardBean>>> getCards() {
        return realApi.getCards();
    }

    /**
     * token, userId and sign are forwarded unchanged; this class neither computes nor checks a
     * signature.
     */
    public l_2<BaseData<UserData>> loginWithToken(String token, String userId, String sign) {
        return realApi.loginWithToken(token, userId, sign);
    }

    public l_2<BaseData> markNotificationRead(String id) {
        return realApi.markNotificationRead(id);
    }

    public l_2<BaseData> logout() {
        return realApi.logout();
    }

    public l_2<BaseData<UserExtInfo>> getUserExtInfo() {
        return realApi.getUserExtInfo();
    }

    /**
     * updateFieldValue, updateUserTag and updateRemark all take (int, String) and differ only in
     * the repository method they invoke.
     */
    public l_2<BaseData> updateFieldValue(int field, String value) {
        return realApi.updateFieldValue(field, value);
    }

    public l_2<BaseData<ChatOrderBean>> getChatOrder(int id) {
        return realApi.getChatOrder(id);
    }

    public l_2<BaseData<SimpleUserData>> getSimpleUser(String userId) {
        return realApi.getSimpleUser(userId);
    }

    public l_2<BaseData> cancelOrder(String orderId) {
        return realApi.cancelOrder(orderId);
    }

    public l_2<BaseData<CheckData>> checkAccount(String id, String phone) {
        return realApi.checkAccount(id, phone);
    }

    public l_2<BaseData<VersionData>> getVersion() {
        return realApi.getVersion();
    }

    public l_2<BaseData> deleteDynamic(String dynamicId) {
        return realApi.deleteDynamic(dynamicId);
    }

    /**
     * createQrCode and getQrCode both return BaseData<String> from a String id but reach different
     * repository methods.
     */
    public l_2<BaseData<String>> createQrCode(String id) {
        return realApi.createQrCode(id);
    }

    public l_2<BaseData<ApplyVideoGirlResultBean>> getVideoGirlApplyResult() {
        return realApi.getVideoGirlApplyResult();
    }

    public l_2<BaseData> updateStatus(int status, int type) {
        return realApi.updateStatus(status, type);
    }

    public l_2<BaseData<String>> getSignedUrl(String userId, int version) {
        return realApi.getSignedUrl(userId, version);
    }

    public l_2<BaseData<List<VideoUserData>>> getVideoUsers() {
        return realApi.getVideoUsers();
    }

    /**
     * Takes boxed Integer arguments, so null is allowed and passes through without unboxing here.
     * For example, queryDynamics("u1", null, 10, null, null) forwards its three nulls untouched.
     */
    public l_2<BaseData<DynamicData>> queryDynamics(String userId, Integer page, Integer size,
                                                    Integer sortType, Integer tagId) {
        return realApi.queryDynamics(userId, page, size, sortType, tagId);
    }

    public l_2<BaseData<List<CollectionRewardsData>>> getCollectionRewards(String id) {
        return realApi.getCollectionRewards(id);
    }

    /**
     * getVoiceUsersByType and getVoiceUsersByCategory have identical signatures, so only the
     * method name selects the repository call.
     */
    public l_2<BaseData<List<VoiceUserData>>> getVoiceUsersByType(int type) {
        return realApi.getVoiceUsersByType(type);
    }

    /**
     * action is an int forwarded as given; cancelLike is a separate method that takes only the
     * dynamic id.
     */
    public l_2<BaseData> likeDynamic(String dynamicId, int action) {
        return realApi.likeDynamic(dynamicId, action);
    }

    public l_2<BaseData<List<CommentData>>> getComments(String dynamicId, int page) {
        return realApi.getComments(dynamicId, page);
    }

    public l_2<BaseData<List<VoiceUserData>>> getVoiceUsersByCategory(int category) {
        return realApi.getVoiceUsersByCategory(category);
    }

    public l_2<BaseData> setPushEnabled(int enabled) {
        return realApi.setPushEnabled(enabled);
    }

    public l_2<BaseData<DynamicData>> getDynamic(String dynamicId) {
        return realApi.getDynamic(dynamicId);
    }

    public l_2<BaseData<VoiceOrderData>> getVoiceOrder() {
        return realApi.getVoiceOrder();
    }

    public l_2<BaseData> setTopStatus(int status) {
        return realApi.setTopStatus(status);
    }

    /**
     * getMyDynamics, getDynamicList and getUserDynamics all map one String to a list of
     * DynamicData, but they forward to three different repository methods.
     */
    public l_2<BaseData<List<DynamicData>>> getMyDynamics(String userId) {
        return realApi.getMyDynamics(userId);
    }

    public l_2<BaseData<List<WishData>>> getWishes(String userId) {
        return realApi.getWishes(userId);
    }

    public l_2<BaseData> acceptInvite(String userId) {
        return realApi.acceptInvite(userId);
    }

    public l_2<BaseData<List<DynamicData>>> getDynamicList(String userId) {
        return realApi.getDynamicList(userId);
    }

    /**
     * getTags and getTagList share the same empty signature and result type while calling
     * different repository methods.
     */
    public l_2<BaseData<List<String>>> getTags() {
        return realApi.getTags();
    }

    public l_2<BaseData> bindAccount(String phone, String code) {
        return realApi.bindAccount(phone, code);
    }

    public l_2<BaseData<List<DynamicData>>> getUserDynamics(String userId) {
        return realApi.getUserDynamics(userId);
    }

    public l_2<BaseData<List<WithdrawData>>> getWithdrawRecords(int type) {
        return realApi.getWithdrawRecords(type);
    }

    public l_2<BaseData> deleteVideo(String videoId) {
        return realApi.deleteVideo(videoId);
    }

    public l_2<BaseData<FriendListData>> getFriendList() {
        return realApi.getFriendList();
    }

    public l_2<BaseData<GiftListBean>> getGiftList(String type) {
        return realApi.getGiftList(type);
    }

    public l_2<BaseData> setOnlineStatus(int status) {
        return realApi.setOnlineStatus(status);
    }

    /**
     * userId is a long here and is forwarded as is. joinGame below adds an int count in second
     * position.
     */
    public l_2<BaseData<GameDetailData>> getGameDetail(long userId) {
        return realApi.getGameDetail(userId);
    }

    public l_2<BaseData> joinGame(long userId, int count) {
        return realApi.joinGame(userId, count);
    }

    /**
     * field and value are both ints, so swapping them compiles and is forwarded unnoticed.
     */
    public l_2<BaseData> updateGameSetting(int field, int value) {
        return realApi.updateGameSetting(field, value);
    }

    public l_2<BaseData<List<GameInfoData>>> getGames() {
        return realApi.getGames();
    }

    public l_2<BaseData<BlinkBoxResultBean>> drawBlinkBox() {
        return realApi.drawBlinkBox();
    }

    public l_2<BaseData> setNotifyEnabled(int enabled) {
        return realApi.setNotifyEnabled(enabled);
    }

    public l_2<BaseData<List<UserInfo>>> listOnlineUsers(long userId) {
        return realApi.listOnlineUsers(userId);
    }

    public l_2<BaseData<List<VoiceSearchUserBean>>> searchVoiceUsers() {
        return realApi.searchVoiceUsers();
    }

    public l_2<BaseData> deleteSetting(String userId) {
        return realApi.deleteSetting(userId);
    }

    public l_2<BaseData<List<GameRankInfoData>>> getGameRanks() {
        return realApi.getGameRanks();
    }

    /**
     * cancelSongOrder and deleteSongOrder share the signature (long songId) and differ only in the
     * target method.
     */
    public l_2<BaseData> cancelSongOrder(long songId) {
        return realApi.cancelSongOrder(songId);
    }

    /**
     * The six Strings are forwarded by position, with extra1 and extra2 as the fifth and sixth
     * arguments. A null passed for an unused extra reaches the repository as null.
     */
    public l_2<BaseData> submitReport(String target, String type, String reason, String detail,
                                      String extra1, String extra2) {
        return realApi.submitReport(target, type, reason, detail, extra1, extra2);
    }

    public l_2<BaseData<BaseGiftInfoData>> getBaseGiftInfo(String giftId) {
        return realApi.getBaseGiftInfo(giftId);
    }

    public l_2<BaseData<List<LabelData>>> getLabels() {
        return realApi.getLabels();
    }

    /**
     * dismissOrder takes an int order id, while cancelOrder and cancelVideoOrder take String ids;
     * nothing here converts between them.
     */
    public l_2<BaseData> dismissOrder(int orderId) {
        return realApi.dismissOrder(orderId);
    }

    public l_2<BaseData<RankResultBean>> getRankings() {
        return realApi.getRankings();
    }

    public l_2<BaseData> updateUserTag(int tag, String value) {
        return realApi.updateUserTag(tag, value);
    }

    public l_2<BaseData> signIn() {
        return realApi.signIn();
    }

    public l_2<BaseData> deleteMessage(String messageId) {
        return realApi.deleteMessage(messageId);
    }

    public l_2<BaseData<List<GiftCollectionData>>> getGiftCollections(String userId) {
        return realApi.getGiftCollections(userId);
    }

    public l_2<BaseData<String>> getShareLink(String userId) {
        return realApi.getShareLink(userId);
    }

    public l_2<BaseData<UserInfo>> getCurrentUser() {
        return realApi.getCurrentUser();
    }

    /**
     * getMoneyValue and getMoneyValueDetail have identical (long, String) parameters. giftNumber
     * stays a String and is not parsed here.
     */
    public l_2<BaseData<MoneyValueBean>> getMoneyValue(long userId, String giftNumber) {
        return realApi.getMoneyValue(userId, giftNumber);
    }

    public l_2<BaseData<List<GiftSceneTemplateData>>> getGiftSceneTemplates() {
        return realApi.getGiftSceneTemplates();
    }

    public l_2<BaseData<String>> getQrCode(String userId) {
        return realApi.getQrCode(userId);
    }

    public l_2<BaseData> bindEmail(String userId, String email) {
        return realApi.bindEmail(userId, email);
    }

    /**
     * Here count comes before type, while sendQuickAccost puts userId first and count second, so
     * follow each signature as declared.
     */
    public l_2<BaseData<List<QuickAccostResultBean>>> getQuickAccostResults(int count, String type) {
        return realApi.getQuickAccostResults(count, type);
    }

    public l_2<BaseData<List<ChatOrderBean>>> getChatOrders() {
        return realApi.getChatOrders();
    }

    public l_2<BaseData> deleteRecord(String recordId) {
        return realApi.deleteRecord(recordId);
    }

    /**
     * The parameter is named userId but typed int, and it is forwarded as the first argument;
     * setDisplayName has the same (int, String) shape.
     */
    public l_2<BaseData> updateSetting(int userId, String value) {
        return realApi.updateSetting(userId, value);
    }

    public l_2<BaseData<QuickAccostResultBean>> sendQuickAccost(String userId, int count, String text) {
        return realApi.sendQuickAccost(userId, count, text);
    }

    public l_2<BaseData<GuardInfoData>> getGuardInfo(String id) {
        return realApi.getGuardInfo(id);
    }

    /**
     * nickname and avatar travel separately from the bean, and all three are passed in order. The
     * bean reference is not copied here.
     */
    public l_2<BaseData> updateUserInfo(String nickname, String avatar, UpdateUserInfoReqBean userData) {
        return realApi.updateUserInfo(nickname, avatar, userData);
    }

    public l_2<BaseData<VideoOrderData>> getVideoOrder() {
        return realApi.getVideoOrder();
    }

    /**
     * orderId is an int and status a String here, unlike updateVoiceOrderStatus, which takes only
     * an int status.
     */
    public l_2<BaseData> updateOrderStatus(int orderId, String status) {
        return realApi.updateOrderStatus(orderId, status);
    }

    public l_2<BaseData<List<GuardInfoData>>> getGuardList(int id) {
        return realApi.getGuardList(id);
    }

    public l_2<BaseData> cancelVoiceOrder(int orderId) {
        return realApi.cancelVoiceOrder(orderId);
    }

    public l_2<BaseData> deleteById(String messageId) {
        return realApi.deleteById(messageId);
    }

    public l_2<BaseData> cancelLike(String dynamicId) {
        return realApi.cancelLike(dynamicId);
    }

    public l_2<BaseData<List<HomeLayoutBean>>> getHomeLayout() {
        return realApi.getHomeLayout();
    }

    public l_2<BaseData<MoneyValueBean>> getMoneyValueDetail(long userId, String giftNumber) {
        return realApi.getMoneyValueDetail(userId, giftNumber);
    }

    public l_2<BaseData<WeeklyRankResultBean>> getWeeklyRankings(int type) {
        return realApi.getWeeklyRankings(type);
    }

    /**
     * loginByPassword, loginByPhone, loginWithToken and registerUser all return
     * BaseData<UserData>. This class keeps no session state from any of them.
     */
    public l_2<BaseData<UserData>> loginByPassword(String phone, String password) {
        return realApi.loginByPassword(phone, password);
    }

    public l_2<BaseData<List<DynamicData>>> getRecommendDynamics() {
        return realApi.getRecommendDynamics();
    }

    /**
     * grabId and orderId are both long and are forwarded first and second. Swapping them compiles,
     * so keep the order: grabSongOrder(7L, 99L, 1, "", "") sends 7 then 99.
     */
    public l_2<BaseData<SongOrderGrabData>> grabSongOrder(long grabId, long orderId, int count,
                                                          String remark, String extra) {
        return realApi.grabSongOrder(grabId, orderId, count, remark, extra);
    }

    /**
     * amount is a String rather than a number, so no rounding or parsing happens here; accountType
     * is forwarded as the int given.
     */
    public l_2<BaseData<CashOutData>> requestCashOut(String amount, String accountName, int accountType) {
        return realApi.requestCashOut(amount, accountName, accountType);
    }

    /**
     * id and targetId are both long and go first and second, so their order at the call site is
     * what the repository gets; reply is sent third.
     */
    public l_2<BaseData> sendChatMessage(long id, long targetId, String reply) {
        return realApi.sendChatMessage(id, targetId, reply);
    }

    public l_2<BaseData<IncomeBean>> getIncome() {
        return realApi.getIncome();
    }

    /**
     * Has the same (int, String) shape as updateSetting. name is forwarded without trimming or
     * length checks.
     */
    public l_2<BaseData> setDisplayName(int userId, String name) {
        return realApi.setDisplayName(userId, name);
    }

    public l_2<BaseData> cancelVideoOrder(String orderId) {
        return realApi.cancelVideoOrder(orderId);
    }

    /**
     * type, description and gender are three Strings forwarded by position.
     */
    public l_2<BaseData> saveProfile(String type, String description, String gender) {
        return realApi.saveProfile(type, description, gender);
    }

    public l_2<BaseData<List<IncomeConfigBean>>> getIncomeConfigs() {
        return realApi.getIncomeConfigs();
    }

    public l_2<BaseData> deleteSongOrder(long songId) {
        return realApi.deleteSongOrder(songId);
    }

    public l_2<BaseData> updateVoiceOrderStatus(int status) {
        return realApi.updateVoiceOrderStatus(status);
    }

    public l_2<BaseData<List<InteractData>>> getInteractions(int page) {
        return realApi.getInteractions(page);
    }

    public l_2<BaseData<RankResultBean>> getRankingsByType(int type) {
        return realApi.getRankingsByType(type);
    }

    public l_2<BaseData<ChatOrderBean>> getChatOrderDetail(String orderId) {
        return realApi.getChatOrderDetail(orderId);
    }

    public l_2<BaseData<List<InviteSummaryItemBean>>> getInviteItems(String phone) {
        return realApi.getInviteItems(phone);
    }

    /**
     * amount is a String and is forwarded unparsed. productId, amount, payType and extra keep
     * their declared order.
     */
    public l_2<BaseData<RechargeData>> createRechargeOrder(String productId, String amount,
                                                           String payType, String extra) {
        return realApi.createRechargeOrder(productId, amount, payType, extra);
    }

    /**
     * verified is an int placed between String arguments, and phone and code follow it in that
     * order.
     */
    public l_2<BaseData> submitFeedback(String userId, String content, int verified, String phone, String code) {
        return realApi.submitFeedback(userId, content, verified, phone, code);
    }

    /**
     * num1 and num2 are forwarded as given; getDiamondDetails takes its two values as Strings
     * instead.
     */
    public l_2<BaseData<InviteSummaryData>> getInviteSummary(int num1, int num2) {
        return realApi.getInviteSummary(num1, num2);
    }

    public l_2<BaseData<MoneyValueBean>> getMoneyBalance(long id) {
        return realApi.getMoneyBalance(id);
    }

    /**
     * The three id-like Strings come first, so reordering orderId, userId and targetId at a call
     * site compiles without warning.
     */
    public l_2<BaseData<ChatOrderBean>> createChatOrder(String orderId, String userId, String targetId,
                                                        String content, int type) {
        return realApi.createChatOrder(orderId, userId, targetId, content, type);
    }

    public l_2<BaseData<List<AvatarFrameBean>>> getOwnedAvatarFrames() {
        return realApi.getOwnedAvatarFrames();
    }

    public l_2<BaseData> updateContent(long id, String content) {
        return realApi.updateContent(id, content);
    }

    /**
     * id1 and id2 are forwarded in order; nothing in this class distinguishes their meaning.
     */
    public l_2<BaseData<IdCardBean>> getIdCard(String id1, String id2) {
        return realApi.getIdCard(id1, id2);
    }

    public l_2<BaseData<List<GuardInfoData>>> getGuardsByType(int type) {
        return realApi.getGuardsByType(type);
    }

    public l_2<BaseData> updateNotifySwitch(int type) {
        return realApi.updateNotifySwitch(type);
    }

    /**
     * oldPassword goes first and newPassword second; the two are not compared or checked here.
     */
    public l_2<BaseData> modifyPassword(String oldPassword, String newPassword) {
        return realApi.modifyPassword(oldPassword, newPassword);
    }

    public l_2<BaseData<MyIncomeBean>> getMyIncome(int roomId) {
        return realApi.getMyIncome(roomId);
    }

    public l_2<BaseData> cancelSubscription(String id) {
        return realApi.cancelSubscription(id);
    }

    /**
     * userId, videoId, orderNo and extra are Strings while id and price are ints, so mixing up the
     * String arguments compiles. price is forwarded as the given int.
     */
    public l_2<BaseData<GrabData>> grabVideo(String userId, int id, String videoId,
                                             String orderNo, int price, String extra) {
        return realApi.grabVideo(userId, id, videoId, orderNo, price, extra);
    }

    public l_2<BaseData<ProfileModifyConfigBean>> getProfileConfig() {
        return realApi.getProfileConfig();
    }

    /**
     * The eight arguments are forwarded in order. age and r3 are ints and the rest are Strings, so
     * the String fields can be swapped silently.
     */
    public l_2<BaseData> updateProfileInfo(String height, String weight, String skinTone, int age,
                                           String bodyShape, String r1, String r2, int r3) {
        return realApi.updateProfileInfo(height, weight, skinTone, age, bodyShape, r1, r2, r3);
    }

    public l_2<BaseData<UserData>> loginByPhone(String phone, String deviceId) {
        return realApi.loginByPhone(phone, deviceId);
    }

    /**
     * userId and targetId are both long: getPubUserInfo(1L, 2L) sends 1 then 2.
     */
    public l_2<BaseData<PubUserInfoBean>> getPubUserInfo(long userId, long targetId) {
        return realApi.getPubUserInfo(userId, targetId);
    }

    /**
     * getRedPoint takes a user id and returns one RedPointBean, while getRedPoints takes nothing
     * and returns a list.
     */
    public l_2<BaseData<RedPointBean>> getRedPoint(String userId) {
        return realApi.getRedPoint(userId);
    }

    public l_2<BaseData> cancelFollow(String userId) {
        return realApi.cancelFollow(userId);
    }

    public l_2<BaseData<VideoData>> getVideo(String videoId) {
        return realApi.getVideo(videoId);
    }

    public l_2<BaseData<List<LabelData>>> getMyLabels() {
        return realApi.getMyLabels();
    }

    public l_2<BaseData> removeFromBlackList(String userId) {
        return realApi.removeFromBlackList(userId);
    }

    public l_2<BaseData<QuickAccostInfoBean>> getQuickAccostInfo() {
        return realApi.getQuickAccostInfo();
    }

    public l_2<BaseData> updateRemark(int tag, String content) {
        return realApi.updateRemark(tag, content);
    }

    public l_2<BaseData> deleteFriend(String userId) {
        return realApi.deleteFriend(userId);
    }

    public l_2<BaseData<RechargeSummaryBean>> getRechargeSummary() {
        return realApi.getRechargeSummary();
    }

    /**
     * receiverId is an int here, though other methods take user ids as String or long. num,
     * bizType and giftType are also ints, so the four int arguments can be swapped silently.
     */
    public l_2<BaseData<GiftSendData>> sendGift(String giftId, int num, int receiverId,
                                                int bizType, String source, int giftType) {
        return realApi.sendGift(giftId, num, receiverId, bizType, source, giftType);
    }

    public l_2<BaseData> blockUser(String userId) {
        return realApi.blockUser(userId);
    }

    public l_2<BaseData<List<String>>> getTagList() {
        return realApi.getTagList();
    }

    /**
     * Compared with sendTextMessage, sendMessage has an extra String before type; both return
     * MessageResultBean.
     */
    public l_2<BaseData<MessageResultBean>> sendMessage(String senderId, String receiverId,
                                                        String content, String extra, int type) {
        return realApi.sendMessage(senderId, receiverId, content, extra, type);
    }

    public l_2<BaseData> deleteComment(long commentId) {
        return realApi.deleteComment(commentId);
    }

    public l_2<BaseData<List<RedPointBean>>> getRedPoints() {
        return realApi.getRedPoints();
    }

    /**
     * giftId and callId are long while status and isNotice are int, so each pair can be swapped
     * without a compile error.
     */
    public l_2<BaseData<PubGiftResultBean>> pubGift(long giftId, int status, int isNotice, String userId, long callId) {
        return realApi.pubGift(giftId, status, isNotice, userId, callId);
    }

    public l_2<BaseData> updateNickname(String nickname) {
        return realApi.updateNickname(nickname);
    }

    public l_2<BaseData<RefundResultBean>> getRefundResult() {
        return realApi.getRefundResult();
    }

    public l_2<BaseData> followUser(long userId) {
        return realApi.followUser(userId);
    }

    public l_2<BaseData> exitChat(long openId) {
        return realApi.exitChat(openId);
    }

    public l_2<BaseData<List<ReportTemlateData>>> getReportTemplates() {
        return realApi.getReportTemplates();
    }

    /**
     * Returns BaseData<Integer>, and the Integer payload is passed through from realApi as is.
     */
    public l_2<BaseData<Integer>> submitOrder(long userId, String type, String content, String extra, long targetId) {
        return realApi.submitOrder(userId, type, content, extra, targetId);
    }

    /**
     * num1 and num2 are Strings here, unlike the ints in getInviteSummary; type is the third
     * argument.
     */
    public l_2<BaseData<List<DiamondDetailListData>>> getDiamondDetails(String num1, String num2, int type) {
        return realApi.getDiamondDetails(num1, num2, type);
    }

    public l_2<BaseData<MySingerInfoBean>> getMySingerInfo() {
        return realApi.getMySingerInfo();
    }

    /**
     * skillId is an int while userId and targetId are long, and skillName sits between the two
     * longs.
     */
    public l_2<BaseData<PubSkillResultBean>> publishSkill(int skillId, long userId, String skillName, long targetId) {
        return realApi.publishSkill(skillId, userId, skillName, targetId);
    }

    /**
     * category, keyword, region and age are four Strings in order, with age as a String and page
     * as an int.
     */
    public l_2<BaseData<List<DynamicData>>> searchDynamics(String category, String keyword,
                                                           String region, String age, int page) {
        return realApi.searchDynamics(category, keyword, region, age, page);
    }

    public l_2<BaseData<List<SingerInfoBean>>> getSingerInfos(int id) {
        return realApi.getSingerInfos(id);
    }

    /**
     * Works like sendMessage without the extra argument: content is third and type fourth.
     */
    public l_2<BaseData<MessageResultBean>> sendTextMessage(String senderId, String receiverId,
                                                            String content, int type) {
        return realApi.sendTextMessage(senderId, receiverId, content, type);
    }
}
