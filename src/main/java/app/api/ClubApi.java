/*
 * Declares a Retrofit service interface for the app's backend calls. Each method pairs an HTTP
 * verb annotation and a relative path with its parameters, and returns an RxJava 2 Observable.
 * That Observable yields the response parsed into a BaseData wrapper, either with a typed payload
 * or raw when the method gives no type argument. Nearly every argument is sent as a URL-encoded
 * @Query value, so POST, PUT and DELETE calls also carry their data in the URL. Only three methods
 * send a @Body object, and it is serialized by whatever converter the Retrofit instance is built
 * with. Some methods pass userId and token explicitly while others take neither.
 */
package app.api;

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
import com.norviza.clubprogram.entiy.club.AgoraData;
import com.norviza.clubprogram.entiy.club.GiftSceneTemplateData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GrabData;
import com.norviza.clubprogram.entiy.club.PublishDynamicData;
import com.norviza.clubprogram.entiy.club.SongOrderGrabData;
import com.norviza.clubprogram.entiy.club.VideoData;
import com.norviza.clubprogram.entiy.community.CommentData;
import com.norviza.clubprogram.entiy.community.InteractData;
import com.norviza.clubprogram.entiy.community.SongOrderCommentData;
import com.norviza.clubprogram.entiy.community.VoiceData;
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
import com.norviza.clubprogram.entiy.my.WithdrawData;
import com.norviza.clubprogram.entiy.recharge.RechargeData;
import com.norviza.clubprogram.entiy.recharge.RechargeSummaryBean;
import com.norviza.clubprogram.entiy.summon.CardBean;
import com.norviza.clubprogram.entiy.summon.ChatOrderBean;
import com.norviza.clubprogram.entiy.summon.VideoOrderBean;
import com.norviza.clubprogram.entiy.summon.VideoOrderData;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ClubApi {

    /**
     * 用户注册
     */
    @POST("users/register/v3")
    Observable<BaseData<UserData>> registerUser(@Query("mobile") String mobile,
            @Query("vercode") String vercode,
            @Query("nickname") String nickname,
            @Query("avatar") String avatar,
            @Query("sex") String sex,
            @Query("beautyVideo") String beautyVideo,
            @Query("deviceSystemInfo") String deviceSystemInfo,
            @Query("sourceFor") String sourceFor,
            @Query("deviceId") String deviceId,
            @Query("inviteCode") String inviteCode,
            @Query("imei") String imei,
            @Query("oaid") String oaid,
            @Query("ua") String ua
    );

    /**
     * 登录
     */
    @POST("verfications")
    Observable<BaseData<UserData>> login(@Query("mobile") String mobile,
            @Query("vercode") String vercode,
            @Query("deviceSystemInfo") String deviceSystemInfo,
            @Query("deviceId") String deviceId);

    /**
     * Shares the path "verfications" with login and is told apart from it only by the GET verb.
     * The int type is always sent, so a call with 0 still produces type=0 in the query.
     */
    @GET("verfications")
    Observable<BaseData<String>> getVerifyCode(@Query("mobile") String mobile,
            @Query("type") int type);

    /**
     * No mobile number is sent, only the type and the code. The reply is a raw BaseData, so
     * callers can only inspect the wrapper and not a typed payload.
     */
    @POST("verfications/verifyCode")
    Observable<BaseData> verifyCode(@Query("type") int type,
            @Query("vercode") String vercode);

    /**
     * The url argument is URL-encoded by Retrofit before it is appended, so a full address with
     * its own query string travels intact as one parameter value. The reply's payload is a plain
     * String.
     */
    @GET("censors/ishumei")
    Observable<BaseData<String>> checkContentCensor(@Query("userId") String userId,
            @Query("token") String token,
            @Query("url") String url,
            @Query("type") int type);

    /**
     * A PUT with no body. The code, userId and token all ride in the query string, and the body
     * Retrofit supplies is empty.
     */
    @PUT("users/deleteWithVercode")
    Observable<BaseData> deleteAccount(@Query("userId") String userId,
        @Query("token") String token,
        @Query("vercode") String vercode);

    /**
     * Takes no arguments, so the request has no query string. Retrofit attaches an empty body
     * because POST requires one.
     */
    @POST("users/useLevelUpCard")
    Observable<BaseData> useLevelUpCard();

    /**
     * Retrofit URL-encodes the nickname, so spaces and non-ASCII characters reach the server as
     * percent-escapes rather than breaking the URL. A null nickname is dropped from the query
     * entirely.
     */
    @POST("users/modifyNickname")
    Observable<BaseData<String>> modifyNickname(@Query("nickname") String nickname);

    /**
     * The avatar value goes in the query string, not a multipart body, so it is expected to be a
     * reference such as an uploaded file's address rather than image bytes.
     */
    @POST("users/modifyAvatar")
    Observable<BaseData<String>> modifyAvatar(@Query("avatar") String avatar);

    /**
     * A parameterless POST whose result is parsed into BlinkBoxResultBean. As with any Retrofit
     * Observable, no request is made until something subscribes.
     */
    @POST("users/openHeartBlinkBox")
    Observable<BaseData<BlinkBoxResultBean>> openHeartBlinkBox();

    /**
     * The caller's userId and token are sent alongside targetUserId. Passing the caller's own id
     * as targetUserId is not prevented here.
     */
    @GET("users/v6")
    Observable<BaseData<UserData>> getUserInfo(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId);

    /**
     * Parses into the same UserInfo type as getUserAsset, so callers must know which fields each
     * endpoint fills and must not merge the two results blindly.
     */
    @GET("users/basicInfo")
    Observable<BaseData<UserInfo>> getBasicUserInfo(@Query("userId") String userId,
            @Query("token") String token);

    /**
     * Same parameter shape and result type as getBasicUserInfo, but a different path.
     */
    @GET("users/asset")
    Observable<BaseData<UserInfo>> getUserAsset(@Query("userId") String userId,
            @Query("token") String token);

    /**
     * The int type is always present in the query. For example, a type of 2 yields
     * users/incomeSummary?type=2.
     */
    @GET("users/incomeSummary")
    Observable<BaseData<MyIncomeBean>> getIncomeSummary(@Query("type") int type);

    @GET("users/getExtInfo")
    Observable<BaseData<UserExtInfo>> getUserExtInfo();

    /**
     * The result type IncomeBean comes from a different package than the MyIncomeBean returned by
     * getIncomeSummary, so the two payloads are not interchangeable.
     */
    @GET("users/todayIncome")
    Observable<BaseData<IncomeBean>> getTodayIncome(@Query("userId") String userId,
            @Query("token") String token);

    /**
     * The flag is a primitive int and so is always sent, unlike boxed parameters that Retrofit
     * omits when null.
     */
    @POST("users/updatePreventAccostStatus")
    Observable<BaseData> updatePreventAccostStatus(@Query("isPreventAccost") int isPreventAccost);

    @GET("incomePercents/list")
    Observable<BaseData<List<IncomeConfigBean>>> getIncomeConfigs();

    @GET("users/profileModifyConfig")
    Observable<BaseData<ProfileModifyConfigBean>> getProfileModifyConfig();

    @GET("talks/friendList")
    Observable<BaseData<FriendListData>> getFriendList();

    /**
     * A DELETE whose identifiers travel only in the query string. No request body is sent.
     */
    @DELETE("talks")
    Observable<BaseData> deleteTalk(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId);

    /**
     * content and easemobContent are separate values sent side by side, so callers build both. A
     * null cardId is simply left out of the query, while sourceType is always sent.
     */
    @POST("pms/pmAndEasemob")
    Observable<BaseData<MessageResultBean>> sendPrivateMessage(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("content") String content,
            @Query("cardId") String cardId,
            @Query("easemobContent") String easemobContent,
            @Query("sourceType") int sourceType);

    /**
     * targetUserId is a primitive long here, whereas most other methods take it as a String.
     * Retrofit writes both as decimal text, so 42L and "42" produce the same query.
     */
    @POST("pubs/quit")
    Observable<BaseData> quitPub(@Query("targetUserId") long targetUserId);

    @GET("videoorders/videoGirls")
    Observable<BaseData<List<VideoUserData>>> getVideoGirls(
            @Query("type") int type);

    @GET("videoorders/inProcess")
    Observable<BaseData<VideoOrderData>> getVideoOrderInProcess();

    /**
     * Returns AgoraData for the given channel. With four query values, a null easemobContent is
     * omitted while type is always included.
     */
    @GET("videoorders/buildToken")
    Observable<BaseData<AgoraData>> buildVideoOrderToken(
            @Query("channelName") String channelName,
            @Query("targetUserId") String targetUserId,
            @Query("easemobContent") String easemobContent,
            @Query("type") int type
    );

    /**
     * A PUT that sends the order number and channel in the query string and parses the reply into
     * VideoOrderBean.
     */
    @PUT("videoorders/update")
    Observable<BaseData<VideoOrderBean>> updateVideoOrder(
            @Query("targetUserId") String targetUserId,
            @Query("orderNum") String orderNum,
            @Query("type") int type,
            @Query("channelName") String channelName,
            @Query("sourceType") int sourceType);

    /**
     * Only the order number is sent. The reply is a raw BaseData, so success can be judged only
     * from the wrapper.
     */
    @PUT("videoorders/over")
    Observable<BaseData> finishVideoOrder(@Query("orderNum") String orderNum);

    @POST("videochecks/submit")
    Observable<BaseData> submitVideoCheck(@Query("video") String video);

    @POST("videochecks/submitVideoAvatar")
    Observable<BaseData> submitVideoAvatar(@Query("videoAvatar") String videoAvatar);

    @GET("videochecks/status")
    Observable<BaseData<ApplyVideoGirlResultBean>> getVideoCheckStatus();

    /**
     * Both flags are primitive ints and are always sent together, so callers must supply the
     * current value of whichever flag they are not changing.
     */
    @POST("videochecks/updateVideoOpenStatus")
    Observable<BaseData> updateVideoOpenStatus(@Query("isAcceptVideoChat") int isAcceptVideoChat,
            @Query("isAcceptVideoOrder") int isAcceptVideoOrder);

    /**
     * The price is an int in the query. A value of 0 is sent as videoPrice=0, not omitted.
     */
    @POST("videochecks/updateVideoPrice")
    Observable<BaseData> updateVideoPrice(@Query("videoPrice") int videoPrice);

    /**
     * The amount is a primitive int, so it is always present. The reply is parsed into
     * CashOutData.
     */
    @POST("withdraws")
    Observable<BaseData<CashOutData>> submitWithdraw(@Query("userId") String userId,
            @Query("token") String token,
            @Query("withdrawDiamond") int withdrawDiamond);

    /**
     * The same amount as an int or a String reaches the server identically, e.g. 100 and "100"
     * both become withdrawDiamond=100. Here a null String drops the parameter, and the reply is
     * untyped.
     */
    @POST("withdraws/v2")
    Observable<BaseData> submitWithdrawV2(@Query("userId") String userId,
                                  @Query("token") String token,
                                  @Query("withdrawDiamond") String withdrawDiamond);

    /**
     * Paged by an int page number that is always sent.
     */
    @GET("withdraws")
    Observable<BaseData<List<WithdrawData>>> getWithdrawList(@Query("userId") String userId,
            @Query("token") String token,
            @Query("page") int page);

    /**
     * Both ids are primitive longs, so a missing chat order cannot be expressed as an absent
     * parameter. Passing 0 sends chatOrderId=0.
     */
    @GET("pubs/info")
    Observable<BaseData<PubUserInfoBean>> getPubInfo(@Query("targetUserId") long targetUserId,
                                              @Query("chatOrderId") long chatOrderId);

    /**
     * Paged list. The page value is included on every request.
     */
    @GET("talkblacklist/list")
    Observable<BaseData<List<BlackListUserInfoBean>>> getBlacklist(@Query("page") int page);

    /**
     * Adding and removing share the talkblacklist prefix and the same single parameter, differing
     * only in the last path segment.
     */
    @POST("talkblacklist/add")
    Observable<BaseData> addToBlacklist(
            @Query("targetUserId") String targetUserId);

    @POST("talkblacklist/remove")
    Observable<BaseData> removeFromBlacklist(
            @Query("targetUserId") String targetUserId);

    @GET("games/list")
    Observable<BaseData<List<GameInfoData>>> getGameList();

    /**
     * gameId is a primitive long. The result is a list of the same UserInfo type used for profile
     * data.
     */
    @GET("games/gameMatchGirls")
    Observable<BaseData<List<UserInfo>>> getGameMatchGirls(@Query("gameId") long gameId);

    /**
     * Both game flags are always sent together, mirroring updateVideoOpenStatus.
     */
    @POST("games/updateAcceptGameStatus")
    Observable<BaseData> updateAcceptGameStatus(@Query("isAcceptGameChat") int isAcceptGameChat,
            @Query("isAcceptGameMatch") int isAcceptGameMatch);

    @GET("games/detail")
    Observable<BaseData<GameDetailData>> getGameDetail(@Query("gameId") long gameId);

    @GET("payTemplates/summary")
    Observable<BaseData<RechargeSummaryBean>> getRechargeSummary();

    @GET("tagTemplates/self")
    Observable<BaseData<List<LabelData>>> getSelfLabels();

    @GET("tagTemplates/interest")
    Observable<BaseData<List<LabelData>>> getInterestLabels();

    @GET("chatTypes/homeLayout")
    Observable<BaseData<List<HomeLayoutBean>>> getChatHomeLayout();

    /**
     * Reports an unanswered call for targetUserId. The int type is always present.
     */
    @POST("voices/uploadCallNoAnswer")
    Observable<BaseData> uploadCallNoAnswer(@Query("targetUserId") String targetUserId,
            @Query("type") int type);

    /**
     * Shares its shape with getVoiceChampions; only the path differs.
     */
    @GET("voices/voiceGirls")
    Observable<BaseData<List<VoiceUserData>>> getVoiceGirls(
            @Query("page") int page);

    @GET("voices/voiceChampions")
    Observable<BaseData<List<VoiceUserData>>> getVoiceChampions(
            @Query("page") int page);

    /**
     * Of the seven parameters, the primitive type and gameId are always sent, e.g. gameId=0 when
     * no game applies. The String ones are omitted when null.
     */
    @GET("voices/buildTokenWithUserAccount")
    Observable<BaseData<AgoraData>> buildVoiceTokenWithUserAccount(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("channelName") String channelName,
            @Query("targetUserId") String targetUserId,
            @Query("easemobContent") String easemobContent,
            @Query("type") int type,
            @Query("gameId") long gameId
    );

    /**
     * Looks up the voice order in process using the explicit userId and token.
     */
    @GET("voices/inProcess")
    Observable<BaseData<VoiceOrderData>> getVoiceOrderInProcess(
            @Query("userId") String userId,
            @Query("token") String token);

    /**
     * A PUT that closes the voice order named by orderNum. The reply is untyped.
     */
    @PUT("voices/over")
    Observable<BaseData> finishVoiceOrder(@Query("userId") String userId,
            @Query("token") String token,
            @Query("orderNum") String orderNum);

    /**
     * A PUT carrying nine query values. The primitive type, sourceType, chatOrderId and gameId are
     * always sent, so an unrelated call still transmits chatOrderId=0 and gameId=0. A null
     * orderNum or channelName is dropped.
     */
    @PUT("voices")
    Observable<BaseData<VoiceData>> createVoiceCall(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("orderNum") String orderNum,
            @Query("type") int type,
            @Query("channelName") String channelName,
            @Query("sourceType") int sourceType,
            @Query("chatOrderId") long chatOrderId,
            @Query("gameId") long gameId);

    @GET("users/heartVoiceSearch")
    Observable<BaseData<List<VoiceSearchUserBean>>> searchHeartVoiceUsers();

    /**
     * The search text is URL-encoded, and an empty String is still sent as search= with no value.
     */
    @GET("invites/search")
    Observable<BaseData<List<InviteSummaryItemBean>>> searchInvites(
            @Query("search") String search);

    /**
     * Returns the same UserData wrapper type as registerUser and login.
     */
    @POST("faces")
    Observable<BaseData<UserData>> submitFaceVerify(@Query("mobile") String mobile,
            @Query("faceUrl") String faceUrl);

    /**
     * Here type is a String, unlike the int type used by most other methods, so a null type omits
     * the parameter.
     */
    @POST("redpoints/reset")
    Observable<BaseData<RedPointBean>> resetRedPoint(@Query("type") String type);

    @GET("redpoints/all")
    Observable<BaseData<List<RedPointBean>>> getRedPoints();

    /**
     * Shares the path "dynamics" with updateDynamic. The DELETE versus PUT verb alone selects the
     * operation.
     */
    @DELETE("dynamics")
    Observable<BaseData> deleteDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    @PUT("dynamics")
    Observable<BaseData> updateDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    /**
     * Shares "dynamics/v2" with publishRedPacketDynamic. This variant sends the text, photo, topic
     * and card fields. allowRecommend is a primitive int and always appears, while null Strings
     * are omitted.
     */
    @POST("dynamics/v2")
    Observable<BaseData<PublishDynamicData>> publishDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("content") String content,
            @Query("photo") String photo,
            @Query("topicId") String topicId,
            @Query("contentType") String contentType,
            @Query("cardId") String cardId,
            @Query("allowRecommend") int allowRecommend
    );

    /**
     * Same path as publishDynamic but sends only the red packet id and dynamicType, so neither
     * content nor photo appears in the query.
     */
    @POST("dynamics/v2")
    Observable<BaseData> publishRedPacketDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("redpacketAssignId") String redpacketAssignId,
            @Query("dynamicType") String dynamicType
    );

    @POST("dynamics/dynamicStatus")
    Observable<BaseData<DynamicData>> updateDynamicVisibility(@Query("dynamicId") String dynamicId,
                                                       @Query("isVisible") Integer isVisible,
                                              @Query("isOnlyVisibleToFriend") Integer isOnlyVisibleToFriend,
                                              @Query("isVisibleToCheckAccount") Integer isVisibleToCheckAccount,
                                              @Query("isRecommend") Integer isRecommend);

    /**
     * topTimestamp is a String, so a null value on a first load leaves it out of the query.
     * isVideo is an int and is always sent.
     */
    @GET("dynamics/byTime")
    Observable<BaseData<List<DynamicData>>> getDynamicsByTime(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("topTimestamp") String topTimestamp,
            @Query("isVideo") int isVideo);

    /**
     * Takes only the caller's credentials and returns a list of DynamicData.
     */
    @GET("dynamics/top")
    Observable<BaseData<List<DynamicData>>> getTopDynamics(
            @Query("userId") String userId,
            @Query("token") String token);

    /**
     * Shares its parameter shape with getRecommendedDynamics. The two differ only in path, and a
     * null dynamicId is omitted.
     */
    @GET("dynamics/friends")
    Observable<BaseData<List<DynamicData>>> getFriendDynamics(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    @GET("dynamics/recommends")
    Observable<BaseData<List<DynamicData>>> getRecommendedDynamics(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    /**
     * Sends only dynamicId, without userId or token.
     */
    @GET("dynamics/videos")
    Observable<BaseData<List<DynamicData>>> getVideoDynamics(
            @Query("dynamicId") String dynamicId);

    /**
     * Fetches one DynamicData rather than a list, using the explicit credentials and the dynamic's
     * id.
     */
    @GET("dynamics/v6")
    Observable<BaseData<DynamicData>> getDynamicDetail(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    @GET("reportTemplates")
    Observable<BaseData<List<ReportTemlateData>>> getReportTemplates();

    /**
     * The reportTemplateId and type are ints and always sent. A null photo, remark or targetId is
     * omitted, so a report can carry just the required ids.
     */
    @POST("reports")
    Observable<BaseData> submitReport(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("reportTemplateId") int reportTemplateId,
            @Query("photo") String photo,
            @Query("remark") String remark,
            @Query("targetId") String targetId,
            @Query("type") int type
    );

    /**
     * Paged by page with explicit credentials, and the items are parsed as InteractData.
     */
    @GET("dynamicDetails")
    Observable<BaseData<List<InteractData>>> getDynamicInteractions(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("page") int page);

    /**
     * A DELETE whose comment id travels in the query string.
     */
    @DELETE("comments")
    Observable<BaseData> deleteComment(@Query("userId") String userId,
            @Query("token") String token,
            @Query("commentId") String commentId);

    /**
     * Publishing returns GrabData rather than the comment itself. type and contentType are
     * primitive ints and always present.
     */
    @POST("comments/v2")
    Observable<BaseData<GrabData>> publishComment(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetId") String targetId,
            @Query("type") int type,
            @Query("content") String content,
            @Query("photo") String photo,
            @Query("contentType") int contentType,
            @Query("easemobContent") String easemobContent);

    /**
     * Paged comment list for one dynamic. Both dynamicId and page are sent on every call.
     */
    @GET("comments")
    Observable<BaseData<List<CommentData>>> getComments(@Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId,
            @Query("page") int page);

    @GET("taskSubmits/taskVideo")
    Observable<BaseData<VideoData>> getTaskVideo(@Query("userId") String userId,
            @Query("token") String token,
            @Query("taskSubmitId") String taskSubmitId
    );

    /**
     * Shares the path "likes" with likeTaskSubmit and likeRedPacket. Each sends the same userId,
     * token and type, and they differ only in which id parameter name carries the target.
     */
    @POST("likes")
    Observable<BaseData> likeDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("type") int type,
            @Query("dynamicId") String dynamicId
    );

    /**
     * Same endpoint as likeDynamic, but the target goes under taskSubmitId.
     */
    @POST("likes")
    Observable<BaseData> likeTaskSubmit(@Query("userId") String userId,
            @Query("token") String token,
            @Query("type") int type,
            @Query("taskSubmitId") String taskSubmitId
    );

    /**
     * A PUT with the same parameter layout as hotRedPacket, keyed by taskSubmitId instead.
     */
    @PUT("taskSubmits/hot")
    Observable<BaseData> hotTaskSubmit(@Query("userId") String userId,
            @Query("token") String token,
            @Query("taskSubmitId") String taskSubmitId,
            @Query("clubId") String clubId
    );

    /**
     * The third "likes" variant. The target is named by redpacketAssignId.
     */
    @POST("likes")
    Observable<BaseData> likeRedPacket(@Query("userId") String userId,
            @Query("token") String token,
            @Query("type") int type,
            @Query("redpacketAssignId") String redpacketAssignId
    );

    /**
     * Mirrors hotTaskSubmit under the redPackets prefix.
     */
    @PUT("redPackets/hot")
    Observable<BaseData> hotRedPacket(@Query("userId") String userId,
            @Query("token") String token,
            @Query("redpacketAssignId") String redpacketAssignId,
            @Query("clubId") String clubId
    );

    /**
     * Returns VideoData like getTaskVideo, keyed by the red packet id.
     */
    @GET("redPackets/punishmentVideo")
    Observable<BaseData<VideoData>> getPunishmentVideo(@Query("userId") String userId,
            @Query("token") String token,
            @Query("redpacketAssignId") String redpacketAssignId
    );

    @GET("accosttemplates/list")
    Observable<BaseData<AccostTemplateResultBean>> getAccostTemplates();

    /**
     * contentType is an int and always sent, while content is URL-encoded.
     */
    @POST("accosttemplates/add")
    Observable<BaseData> addAccostTemplate(@Query("contentType") int contentType,
            @Query("content") String content);

    /**
     * timestamp is a primitive long, so 0 is transmitted rather than omitted.
     */
    @GET("accosts/listByType")
    Observable<BaseData<AccostsListData>> getAccostsByType(@Query("timestamp") long timestamp,
            @Query("type") int type);

    /**
     * The template id is an int here, and accostWithTemplate and accostQuicklyWithTemplate also
     * take it as an int.
     */
    @POST("accosttemplates/delete")
    Observable<BaseData> deleteAccostTemplate(@Query("accostTemplateId") int accostTemplateId);

    @GET("accosts/recommendPhotos")
    Observable<BaseData<List<String>>> getRecommendPhotos();

    @GET("accosts/quickAccostInfo")
    Observable<BaseData<QuickAccostInfoBean>> getQuickAccostInfo();

    /**
     * Unlike accostWithTemplate, no target user is passed. The reply is a list of
     * QuickAccostResultBean rather than one result.
     */
    @POST("pms/accostQuicklyWithTemplate")
    Observable<BaseData<List<QuickAccostResultBean>>> accostQuicklyWithTemplate(
            @Query("accostTemplateId") int accostTemplateId,
            @Query("photo") String photo);

    /**
     * Sends to a single targetUserId and returns one QuickAccostResultBean. A null photo is left
     * out.
     */
    @POST("pms/accostWithTemplate")
    Observable<BaseData<QuickAccostResultBean>> accostWithTemplate(@Query("targetUserId") String targetUserId,
            @Query("accostTemplateId") int accostTemplateId,
            @Query("photo") String photo);

    /**
     * A GET whose reply is an untyped BaseData, so only the wrapper can be read.
     */
    @GET("cards/vip")
    Observable<BaseData> getVipCard(@Query("userId") String userId,
            @Query("token") String token);

    /**
     * The path segment "vaild" is sent exactly as written, so it must match the server's route
     * character for character.
     */
    @GET("cards/vaild")
    Observable<BaseData<List<CardBean>>> getValidCards(@Query("userId") String userId,
            @Query("token") String token);

    /**
     * Passes the caller's credentials together with the target user whose gift map is requested.
     */
    @GET("giftDetails/map")
    Observable<BaseData<GiftListBean>> getGiftMap(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId);

    /**
     * All twenty-four profile fields after userId and token are Strings, so Retrofit drops any
     * that are null. This lets a caller update only some fields, e.g. only sign. Arguments are
     * positional, so swapping two neighbouring Strings still compiles and sends values under the
     * wrong names.
     */
    @PUT("users")
    Observable<BaseData> updateUserProfile(@Query("userId") String userId,
            @Query("token") String token,
            @Query("avatar") String avatar,
            @Query("sign") String sign,
            @Query("age") String age,
            @Query("nickname") String nickname,
            @Query("clubTagIds") String clubTagIds,
            @Query("musicTagIds") String musicTagIds,
            @Query("height") String height,
            @Query("weight") String weight,
            @Query("measurement") String measurement,
            @Query("isHidePush") String isHidePush,
            @Query("isHidePosition") String isHidePosition,
            @Query("isHideOnline") String isHideOnline,
            @Query("isHideIdentity") String isHideIdentity,
            @Query("profession") String profession,
            @Query("isHideBeauty") String isHideBeauty,
            @Query("isOrder") String isOrder,
            @Query("isAvi") String isAvi,
            @Query("cityCode") String cityCode,
            @Query("voicePrice") String voicePrice,
            @Query("voiceIntroduce") String voiceIntroduce,
            @Query("selfTagIds") String selfTagIds,
            @Query("interestTagIds") String interestTagIds,
            @Query("isAvmi") String isAvmi,
            @Query("profileCover") String profileCover
    );

    /**
     * A DELETE that sends the photo id in the query string.
     */
    @DELETE("photos")
    Observable<BaseData> deletePhoto(@Query("userId") String userId,
            @Query("token") String token,
            @Query("photoId") String photoId);

    /**
     * The reply's payload is a bare Integer. chatOrderId is a primitive long and always sent.
     */
    @POST("pms/pubPmAndEasemob")
    Observable<BaseData<Integer>> publishPrivateMessage(@Query("targetUserId") long targetUserId,
            @Query("content") String content,
            @Query("easemobContent") String easemobContent,
            @Query("cardId") String cardId,
            @Query("chatOrderId") long chatOrderId);

    /**
     * count and giftTemplateId are ints and always present, so a count of 0 is still transmitted.
     */
    @POST("giftTemplates/pub")
    Observable<BaseData<PubGiftResultBean>> publishGiftTemplate(@Query("targetId") long targetId,
            @Query("giftTemplateId") int giftTemplateId,
            @Query("count") int count,
            @Query("easemobContent") String easemobContent,
            @Query("chatOrderId") long chatOrderId);

    /**
     * Unlike publishGiftTemplate, targetId is a String and a targetType int is added. All four int
     * values always appear in the query.
     */
    @POST("giftTemplates/v6")
    Observable<BaseData<GiftSendData>> sendGiftByTemplate(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetId") String targetId,
            @Query("giftTemplateId") int giftTemplateId,
            @Query("count") int count,
            @Query("targetType") int targetType,
            @Query("easemobContent") String easemobContent,
            @Query("sourceType") int sourceType
    );

    /**
     * skillTemplateId is a String here, whereas publishSkillTemplate takes an int.
     */
    @POST("skillTemplates/v4")
    Observable<BaseData<MessageResultBean>> sendSkillTemplate(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("skillTemplateId") String skillTemplateId,
            @Query("easemobContent") String easemobContent,
            @Query("sourceType") int sourceType
    );

    /**
     * Takes long user and chat order ids. A chatOrderId of 0 is sent, not omitted.
     */
    @POST("skillTemplates/pub")
    Observable<BaseData<PubSkillResultBean>> publishSkillTemplate(@Query("skillTemplateId") int skillTemplateId,
            @Query("targetUserId") long targetUserId,
            @Query("easemobContent") String easemobContent,
            @Query("chatOrderId") long chatOrderId);

    /**
     * chatOrderId is a String here, while the pub methods take it as a long. A null photo or
     * easemobContent is omitted.
     */
    @POST("chatReplys")
    Observable<BaseData> sendChatReply(@Query("userId") String userId,
            @Query("token") String token,
            @Query("chatOrderId") String chatOrderId,
            @Query("content") String content,
            @Query("contentType") int contentType,
            @Query("photo") String photo,
            @Query("easemobContent") String easemobContent
    );

    /**
     * Creates a chat order and returns the resulting ChatOrderBean. The int type is always sent,
     * and a null cardId or topic name is dropped.
     */
    @POST("chatOrders")
    Observable<BaseData<ChatOrderBean>> createChatOrder(@Query("userId") String userId,
            @Query("token") String token,
            @Query("chatTypeId") String chatTypeId,
            @Query("chatTopicId") String chatTopicId,
            @Query("chatTopicName") String chatTopicName,
            @Query("cardId") String cardId,
            @Query("type") int type
    );

    /**
     * Sends only chatOrderId, without the explicit credentials that ignoreChatOrder passes.
     */
    @POST("chatOrders/accept")
    Observable<BaseData> acceptChatOrder(@Query("chatOrderId") String chatOrderId);

    /**
     * Returns a ChatOrderBean, unlike acceptChatOrder whose reply is untyped.
     */
    @POST("chatOrders/ignore")
    Observable<BaseData<ChatOrderBean>> ignoreChatOrder(@Query("userId") String userId,
            @Query("token") String token,
            @Query("chatOrderId") String chatOrderId);

    @GET("chatOrders")
    Observable<BaseData<List<ChatOrderBean>>> getChatOrders(@Query("userId") String userId,
            @Query("token") String token);

    /**
     * Returns a single ongoing order filtered by the int type, which is always sent.
     */
    @GET("chatOrders/ongoing")
    Observable<BaseData<ChatOrderBean>> getOngoingChatOrder(@Query("userId") String userId,
            @Query("token") String token,
            @Query("type") int type);

    @GET("activities")
    Observable<BaseData<List<ActivityBean>>> getActivities();

    @GET("giftDetails/collection")
    Observable<BaseData<List<GiftCollectionData>>> getGiftCollection(@Query("targetUserId") String targetUserId);

    @GET("giftDetails/board")
    Observable<BaseData<BaseGiftInfoData>> getGiftBoard(@Query("targetUserId") String targetUserId);

    @POST("giftDetails/submitGiftCustom")
    Observable<BaseData> submitCustomGift(@Body CustomGiftSubmitBean customGiftSubmit);

    /**
     * Both page and rows are always sent, so a caller controls the page size.
     */
    @GET("diamondDetails")
    Observable<BaseData<List<DiamondDetailListData>>> getDiamondDetails(@Query("userId") String userId,
            @Query("token") String token,
            @Query("page") int page,
            @Query("rows") int rows
    );

    @GET("guards/guardInfo")
    Observable<BaseData<GuardInfoData>> getGuardInfo(@Query("targetUserId") String targetUserId);

    @GET("wishlists/getList")
    Observable<BaseData<List<WishData>>> getWishList(@Query("targetUserId") String targetUserId);

    /**
     * giftTemplateId and giftCount are longs here, whereas the gift sending methods use int
     * template ids. waysToThank is a String, as are the items returned by getWishThanksWays.
     */
    @POST("wishlists/add")
    Observable<BaseData> addWish(@Query("giftTemplateId") long giftTemplateId,
            @Query("giftCount") long giftCount,
            @Query("waysToThank") String waysToThank);

    /**
     * Shares its shape with getGuardMeUsers, and both return GuardInfoData lists paged by page.
     */
    @GET("guards/getMyGuardUserList")
    Observable<BaseData<List<GuardInfoData>>> getMyGuardUsers(@Query("page") int page);

    @GET("guards/getGuardMeUserList")
    Observable<BaseData<List<GuardInfoData>>> getGuardMeUsers(@Query("page") int page);

    /**
     * isAnonymous is a primitive int and is always sent with the target.
     */
    @POST("guards/updateGuardIsAnonymous")
    Observable<BaseData> updateGuardAnonymous(@Query("targetUserId") String targetUserId,
            @Query("isAnonymous") int isAnonymous
    );

    @POST("guards/updateGuardOpenSetting")
    Observable<BaseData> updateGuardOpenSetting(@Query("isGuardOpen") int isGuardOpen);

    @POST("guards/deleteGuard")
    Observable<BaseData> deleteGuard(@Query("targetUserId") String targetUserId);

    /**
     * Three Strings in the query. songList is sent as a single value, so any list must already be
     * joined into one String.
     */
    @POST("singers/apply")
    Observable<BaseData> applySinger(@Query("songName") String songName,
            @Query("songRecording") String songRecording,
            @Query("songList") String songList
    );

    @GET("singers/info")
    Observable<BaseData<MySingerInfoBean>> getMySingerInfo();

    @POST("singers/updateSongList")
    Observable<BaseData> updateSongList(@Query("songList") String songList);

    /**
     * Sends the name and recording together, and a null name is omitted.
     */
    @POST("singers/updateSongRecording")
    Observable<BaseData> updateSongRecording(@Query("songName") String songName,
                                      @Query("songRecording") String songRecording);

    /**
     * A primitive int price that is always sent.
     */
    @POST("singers/updateSongOrderPrice")
    Observable<BaseData> updateSongOrderPrice(@Query("songOrderPrice") int songOrderPrice);

    @POST("singers/updateIsSongOrder")
    Observable<BaseData> updateSingerSongOrderEnabled(@Query("isSongOrder") int isSongOrder);

    @GET("singers/singerList")
    Observable<BaseData<List<SingerInfoBean>>> getSingerList(@Query("page") int page);

    /**
     * Returns MoneyValueBean, which is also the reply type of accept and reject.
     */
    @POST("songorders/pub")
    Observable<BaseData<MoneyValueBean>> publishSongOrder(@Query("targetUserId") long targetUserId,
                                                   @Query("songName") String songName);

    /**
     * Accepting takes the song order id plus the recording value, and both are sent in the query.
     */
    @POST("songorders/accept")
    Observable<BaseData<MoneyValueBean>> acceptSongOrder(@Query("songOrderId") long songOrderId,
                                                  @Query("songRecording") String songRecording);

    @POST("songorders/reject")
    Observable<BaseData<MoneyValueBean>> rejectSongOrder(@Query("songOrderId") long songOrderId);

    /**
     * Published and received order lists share the status and page pair, but parse into different
     * item types.
     */
    @GET("songorders/pubedOrders")
    Observable<BaseData<List<SongOrderOutBean>>> getPublishedSongOrders(@Query("status") int status,
                                                                 @Query("page") int page);

    @GET("songorders/receivedOrders")
    Observable<BaseData<List<SongOrderInBean>>> getReceivedSongOrders(@Query("status") int status,
                                                               @Query("page") int page);

    @GET("songorders/detail")
    Observable<BaseData<SongOrderDynamicData>> getSongOrderDetail(
        @Query("songOrderId") long songOrderId);

    /**
     * Sends a songOrderId even though the reply is a list.
     */
    @GET("songorders/plaza")
    Observable<BaseData<List<SongDynamicBean>>> getSongOrderPlaza(@Query("songOrderId") long songOrderId);

    @POST("songorders/hide")
    Observable<BaseData> hideSongOrder(@Query("songOrderId") long songOrderId);

    @GET("songordercomments/list")
    Observable<BaseData<List<SongOrderCommentData>>> getSongOrderComments(
        @Query("songOrderId") long songOrderId,
        @Query("page") int page);

    /**
     * targetCommentId is a primitive long, so a top-level comment must still pass a value and 0
     * goes out as targetCommentId=0. contentType is always sent.
     */
    @POST("songordercomments/pubComment")
    Observable<BaseData<SongOrderGrabData>> publishSongOrderComment(@Query("songOrderId") long songOrderId,
        @Query("targetCommentId") long targetCommentId,
        @Query("contentType") int contentType,
        @Query("content") String content,
        @Query("photo") String photo);

    /**
     * Takes a long commentId, whereas deleteComment takes a String.
     */
    @POST("songordercomments/delete")
    Observable<BaseData> deleteSongOrderComment(@Query("commentId") long commentId);

    @GET("underagerefunds/result")
    Observable<BaseData<RefundResultBean>> getUnderageRefundResult();

    /**
     * Step 1 and step 2 post the same RefundSubmitBean type as a body to separate paths, so the
     * fields a caller fills decide what each step submits.
     */
    @POST("underagerefunds/submitStep1")
    Observable<BaseData> submitUnderageRefundStep1(@Body RefundSubmitBean refundSubmit);

    @POST("underagerefunds/submitStep2")
    Observable<BaseData> submitUnderageRefundStep2(@Body RefundSubmitBean refundSubmit);

    /**
     * Shares "certifications" with submitIdCardCertification. The two send different query fields,
     * and this variant's reply is untyped.
     */
    @POST("certifications")
    Observable<BaseData> submitAlipayCertification(@Query("userId") String userId,
            @Query("token") String token,
            @Query("alipayAccount") String alipayAccount
    );

    /**
     * Same path as the account variant but sends cardNo and realName, and parses the reply into
     * IdCardBean.
     */
    @POST("certifications")
    Observable<BaseData<IdCardBean>> submitIdCardCertification(@Query("userId") String userId,
            @Query("token") String token,
            @Query("cardNo") String cardNo,
            @Query("realName") String realName
    );

    /**
     * Sends the videoUrl value with the explicit credentials, and the reply is untyped.
     */
    @POST("skillChecks")
    Observable<BaseData> submitSkillCheck(@Query("userId") String userId,
            @Query("token") String token,
            @Query("videoUrl") String videoUrl
    );

    @GET("wishlists/thanksWays")
    Observable<BaseData<List<String>>> getWishThanksWays();

    /**
     * Removes a wish by a long id.
     */
    @POST("wishlists/deleteWishlist")
    Observable<BaseData> deleteWish(@Query("wishlistId") long wishlistId);

    /**
     * Both type and page are always sent.
     */
    @GET("invites/summary")
    Observable<BaseData<InviteSummaryData>> getInviteSummary(@Query("type") int type,
                                                      @Query("page") int page);

    @GET("invites/byInviteCode")
    Observable<BaseData<SimpleUserData>> getUserByInviteCode(@Query("inviteCode") String inviteCode);

    /**
     * Checks the code against the mobile number and returns CheckData.
     */
    @GET("users/verifyInviteCode")
    Observable<BaseData<CheckData>> verifyInviteCode(@Query("mobile") String mobile,
            @Query("inviteCode") String inviteCode);

    /**
     * Sends a String targetUserId with explicit credentials, while publishRemark uses a long id
     * and no credentials.
     */
    @POST("remarks")
    Observable<BaseData> updateRemark(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("name") String name
    );

    @POST("remarks/pub")
    Observable<BaseData> publishRemark(@Query("targetUserId") long targetUserId,
                              @Query("name") String name);

    /**
     * Shares an int type parameter with getWeeklyRankByType, but the two parse into different
     * result types.
     */
    @GET("ranks/rankByType")
    Observable<BaseData<RankResultBean>> getRankByType(@Query("type") int type);

    @GET("ranks/giftCollectionRank")
    Observable<BaseData<RankResultBean>> getGiftCollectionRank();

    @GET("ranks/gameRankList")
    Observable<BaseData<List<GameRankInfoData>>> getGameRankList();

    @GET("ranks/weeklyRankByType")
    Observable<BaseData<WeeklyRankResultBean>> getWeeklyRankByType(@Query("type") int type);

    /**
     * All six values are Strings, so Retrofit drops any that are null rather than sending an empty
     * value.
     */
    @POST("event/active")
    Observable<BaseData> reportActiveEvent(@Query("imei") String imei,
            @Query("oaid") String oaid,
            @Query("deviceId") String deviceId,
            @Query("model") String model,
            @Query("sourceFor") String sourceFor,
            @Query("ua") String ua);

    /**
     * eventParam is a single String. Any structured data must be encoded into it beforehand, and
     * Retrofit URL-encodes the result.
     */
    @POST("event/clientEvent")
    Observable<BaseData> reportClientEvent(@Query("eventType") String eventType,
                                     @Query("eventParam") String eventParam);

    @GET("giftDetails/collectionRewards")
    Observable<BaseData<List<CollectionRewardsData>>> getCollectionRewards(@Query("targetUserId") String targetUserId);

    @GET("giftTemplates/listByScene")
    Observable<BaseData<List<GiftSceneTemplateData>>> getGiftTemplatesByScene();

    @GET("version")
    Observable<BaseData<VersionData>> getVersion();

    /**
     * payTemplateId and payType are both Strings and are omitted when null. The reply is parsed
     * into RechargeData.
     */
    @POST("orders/v2")
    Observable<BaseData<RechargeData>> createRechargeOrder(@Query("userId") String userId, @Query("token") String token,
            @Query("payTemplateId") String payTemplateId, @Query("payType") String payType);

    @POST("pubs/sendOpenInvite")
    Observable<BaseData> sendOpenInvite(@Query("targetUserId") long targetUserId);

    /**
     * Shares the pubs prefix with sendOpenInvite and adds an int type that is always sent.
     */
    @POST("pubs/handleOpenInvite")
    Observable<BaseData> handleOpenInvite(@Query("targetUserId") long targetUserId, @Query("type") int type);

    /**
     * avatarFrameId is an int, while the target user is a String.
     */
    @POST("decorations/sendAvatarFrame")
    Observable<BaseData> sendAvatarFrame(@Query("avatarFrameId") int avatarFrameId, @Query("targetUserId") String targetUserId);

    @POST("decorations/buyAvatarFrame")
    Observable<BaseData> buyAvatarFrame(@Query("avatarFrameId") int avatarFrameId);

    @POST("decorations/useAvatarFrame")
    Observable<BaseData> useAvatarFrame(@Query("avatarFrameId") int avatarFrameId);

    /**
     * Shares its result type with getMyAvatarFrames, so both lists hold AvatarFrameBean items.
     */
    @GET("decorations/avatarFrameStore")
    Observable<BaseData<List<AvatarFrameBean>>> getAvatarFrameStore();

    @GET("decorations/myAvatarFrame")
    Observable<BaseData<List<AvatarFrameBean>>> getMyAvatarFrames();
}
