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

import io.reactivex.l_2;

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
    l_2<BaseData<UserData>> registerUser(@Query("mobile") String mobile,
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
    l_2<BaseData<UserData>> login(@Query("mobile") String mobile,
            @Query("vercode") String vercode,
            @Query("deviceSystemInfo") String deviceSystemInfo,
            @Query("deviceId") String deviceId);

    /**
     * Same path as login above. Only the HTTP method separates this GET from the POST, so changing
     * either method sends the request to the other handler.
     */
    @GET("verfications")
    l_2<BaseData<String>> getVerifyCode(@Query("mobile") String mobile,
            @Query("type") int type);

    /**
     * Raw BaseData: only the envelope is typed, so any payload in the response is not read into a
     * typed field. The same holds for every other method declared with plain BaseData.
     */
    @POST("verfications/verifyCode")
    l_2<BaseData> verifyCode(@Query("type") int type,
            @Query("vercode") String vercode);

    /**
     * Retrofit URL-encodes query values, so url may contain its own '?', '&' or '=' without
     * splitting into extra parameters of this request.
     */
    @GET("censors/ishumei")
    l_2<BaseData<String>> checkContentCensor(@Query("userId") String userId,
            @Query("token") String token,
            @Query("url") String url,
            @Query("type") int type);

    /**
     * A DELETE-style action sent as PUT. userId, token and vercode all travel in the query string,
     * and a null vercode drops the parameter instead of sending an empty one.
     */
    @PUT("users/deleteWithVercode")
    l_2<BaseData> deleteAccount(@Query("userId") String userId,
        @Query("token") String token,
        @Query("vercode") String vercode);

    /**
     * Takes no arguments, so no userId or token goes in the query, unlike getUserInfo and similar
     * methods that pass them explicitly.
     */
    @POST("users/useLevelUpCard")
    l_2<BaseData> useLevelUpCard();

    @POST("users/modifyNickname")
    l_2<BaseData<String>> modifyNickname(@Query("nickname") String nickname);

    @POST("users/modifyAvatar")
    l_2<BaseData<String>> modifyAvatar(@Query("avatar") String avatar);

    @POST("users/openHeartBlinkBox")
    l_2<BaseData<BlinkBoxResultBean>> openHeartBlinkBox();

    /**
     * A null targetUserId is dropped from the query, leaving only userId and token in the request.
     */
    @GET("users/v6")
    l_2<BaseData<UserData>> getUserInfo(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId);

    @GET("users/basicInfo")
    l_2<BaseData<UserInfo>> getBasicUserInfo(@Query("userId") String userId,
            @Query("token") String token);

    @GET("users/asset")
    l_2<BaseData<UserInfo>> getUserAsset(@Query("userId") String userId,
            @Query("token") String token);

    @GET("users/incomeSummary")
    l_2<BaseData<MyIncomeBean>> getIncomeSummary(@Query("type") int type);

    @GET("users/getExtInfo")
    l_2<BaseData<UserExtInfo>> getUserExtInfo();

    @GET("users/todayIncome")
    l_2<BaseData<IncomeBean>> getTodayIncome(@Query("userId") String userId,
            @Query("token") String token);

    /**
     * The flag is an int, so it is always sent. There is no way to call this without stating a
     * value.
     */
    @POST("users/updatePreventAccostStatus")
    l_2<BaseData> updatePreventAccostStatus(@Query("isPreventAccost") int isPreventAccost);

    @GET("incomePercents/list")
    l_2<BaseData<List<IncomeConfigBean>>> getIncomeConfigs();

    @GET("users/profileModifyConfig")
    l_2<BaseData<ProfileModifyConfigBean>> getProfileModifyConfig();

    @GET("talks/friendList")
    l_2<BaseData<FriendListData>> getFriendList();

    /**
     * DELETE with query parameters and no body. Same path as other talks calls; the method decides
     * the action.
     */
    @DELETE("talks")
    l_2<BaseData> deleteTalk(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId);

    /**
     * cardId and easemobContent are dropped when null, while sourceType is an int and always sent.
     */
    @POST("pms/pmAndEasemob")
    l_2<BaseData<MessageResultBean>> sendPrivateMessage(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("content") String content,
            @Query("cardId") String cardId,
            @Query("easemobContent") String easemobContent,
            @Query("sourceType") int sourceType);

    /**
     * The pubs calls take long ids where most other calls take String. A long is always sent, so 0
     * goes out as "0", not as a missing parameter.
     */
    @POST("pubs/quit")
    l_2<BaseData> quitPub(@Query("targetUserId") long targetUserId);

    @GET("videoorders/videoGirls")
    l_2<BaseData<List<VideoUserData>>> getVideoGirls(
            @Query("type") int type);

    @GET("videoorders/inProcess")
    l_2<BaseData<VideoOrderData>> getVideoOrderInProcess();

    @GET("videoorders/buildToken")
    l_2<BaseData<AgoraData>> buildVideoOrderToken(
            @Query("channelName") String channelName,
            @Query("targetUserId") String targetUserId,
            @Query("easemobContent") String easemobContent,
            @Query("type") int type
    );

    /**
     * type and sourceType are always sent. orderNum and channelName are left out when null.
     */
    @PUT("videoorders/update")
    l_2<BaseData<VideoOrderBean>> updateVideoOrder(
            @Query("targetUserId") String targetUserId,
            @Query("orderNum") String orderNum,
            @Query("type") int type,
            @Query("channelName") String channelName,
            @Query("sourceType") int sourceType);

    @PUT("videoorders/over")
    l_2<BaseData> finishVideoOrder(@Query("orderNum") String orderNum);

    @POST("videochecks/submit")
    l_2<BaseData> submitVideoCheck(@Query("video") String video);

    @POST("videochecks/submitVideoAvatar")
    l_2<BaseData> submitVideoAvatar(@Query("videoAvatar") String videoAvatar);

    @GET("videochecks/status")
    l_2<BaseData<ApplyVideoGirlResultBean>> getVideoCheckStatus();

    /**
     * Both flags are ints and always sent together. To change one, pass the current value of the
     * other or it will be overwritten.
     */
    @POST("videochecks/updateVideoOpenStatus")
    l_2<BaseData> updateVideoOpenStatus(@Query("isAcceptVideoChat") int isAcceptVideoChat,
            @Query("isAcceptVideoOrder") int isAcceptVideoOrder);

    @POST("videochecks/updateVideoPrice")
    l_2<BaseData> updateVideoPrice(@Query("videoPrice") int videoPrice);

    /**
     * Same path as getWithdrawList; POST submits and GET lists. The amount here is an int.
     */
    @POST("withdraws")
    l_2<BaseData<CashOutData>> submitWithdraw(@Query("userId") String userId,
            @Query("token") String token,
            @Query("withdrawDiamond") int withdrawDiamond);

    /**
     * The v2 amount is a String, so it reaches the server exactly as given, unchecked as a number.
     * A null amount drops the parameter.
     */
    @POST("withdraws/v2")
    l_2<BaseData> submitWithdrawV2(@Query("userId") String userId,
                                  @Query("token") String token,
                                  @Query("withdrawDiamond") String withdrawDiamond);

    @GET("withdraws")
    l_2<BaseData<List<WithdrawData>>> getWithdrawList(@Query("userId") String userId,
            @Query("token") String token,
            @Query("page") int page);

    /**
     * chatOrderId is a long and always sent, so a caller with no order still has to pass a number.
     */
    @GET("pubs/info")
    l_2<BaseData<PubUserInfoBean>> getPubInfo(@Query("targetUserId") long targetUserId,
                                              @Query("chatOrderId") long chatOrderId);

    @GET("talkblacklist/list")
    l_2<BaseData<List<BlackListUserInfoBean>>> getBlacklist(@Query("page") int page);

    @POST("talkblacklist/add")
    l_2<BaseData> addToBlacklist(
            @Query("targetUserId") String targetUserId);

    @POST("talkblacklist/remove")
    l_2<BaseData> removeFromBlacklist(
            @Query("targetUserId") String targetUserId);

    @GET("games/list")
    l_2<BaseData<List<GameInfoData>>> getGameList();

    @GET("games/gameMatchGirls")
    l_2<BaseData<List<UserInfo>>> getGameMatchGirls(@Query("gameId") long gameId);

    /**
     * Same two-flag rule as updateVideoOpenStatus: both are always sent, so pass the current value
     * of the one not being changed.
     */
    @POST("games/updateAcceptGameStatus")
    l_2<BaseData> updateAcceptGameStatus(@Query("isAcceptGameChat") int isAcceptGameChat,
            @Query("isAcceptGameMatch") int isAcceptGameMatch);

    @GET("games/detail")
    l_2<BaseData<GameDetailData>> getGameDetail(@Query("gameId") long gameId);

    @GET("payTemplates/summary")
    l_2<BaseData<RechargeSummaryBean>> getRechargeSummary();

    @GET("tagTemplates/self")
    l_2<BaseData<List<LabelData>>> getSelfLabels();

    @GET("tagTemplates/interest")
    l_2<BaseData<List<LabelData>>> getInterestLabels();

    @GET("chatTypes/homeLayout")
    l_2<BaseData<List<HomeLayoutBean>>> getChatHomeLayout();

    @POST("voices/uploadCallNoAnswer")
    l_2<BaseData> uploadCallNoAnswer(@Query("targetUserId") String targetUserId,
            @Query("type") int type);

    @GET("voices/voiceGirls")
    l_2<BaseData<List<VoiceUserData>>> getVoiceGirls(
            @Query("page") int page);

    @GET("voices/voiceChampions")
    l_2<BaseData<List<VoiceUserData>>> getVoiceChampions(
            @Query("page") int page);

    /**
     * gameId is a long and always sent. A call that has no game still sends a number for it.
     */
    @GET("voices/buildTokenWithUserAccount")
    l_2<BaseData<AgoraData>> buildVoiceTokenWithUserAccount(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("channelName") String channelName,
            @Query("targetUserId") String targetUserId,
            @Query("easemobContent") String easemobContent,
            @Query("type") int type,
            @Query("gameId") long gameId
    );

    @GET("voices/inProcess")
    l_2<BaseData<VoiceOrderData>> getVoiceOrderInProcess(
            @Query("userId") String userId,
            @Query("token") String token);

    @PUT("voices/over")
    l_2<BaseData> finishVoiceOrder(@Query("userId") String userId,
            @Query("token") String token,
            @Query("orderNum") String orderNum);

    /**
     * PUT on voices with chatOrderId and gameId as longs. Both are always present in the query,
     * whatever the call type.
     */
    @PUT("voices")
    l_2<BaseData<VoiceData>> createVoiceCall(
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
    l_2<BaseData<List<VoiceSearchUserBean>>> searchHeartVoiceUsers();

    @GET("invites/search")
    l_2<BaseData<List<InviteSummaryItemBean>>> searchInvites(
            @Query("search") String search);

    @POST("faces")
    l_2<BaseData<UserData>> submitFaceVerify(@Query("mobile") String mobile,
            @Query("faceUrl") String faceUrl);

    @POST("redpoints/reset")
    l_2<BaseData<RedPointBean>> resetRedPoint(@Query("type") String type);

    @GET("redpoints/all")
    l_2<BaseData<List<RedPointBean>>> getRedPoints();

    @DELETE("dynamics")
    l_2<BaseData> deleteDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    @PUT("dynamics")
    l_2<BaseData> updateDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    /**
     * Same POST path as publishRedPacketDynamic. The two differ only in which query parameters
     * they send. allowRecommend is an int and always included.
     */
    @POST("dynamics/v2")
    l_2<BaseData<PublishDynamicData>> publishDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("content") String content,
            @Query("photo") String photo,
            @Query("topicId") String topicId,
            @Query("contentType") String contentType,
            @Query("cardId") String cardId,
            @Query("allowRecommend") int allowRecommend
    );

    /**
     * Shares dynamics/v2 with publishDynamic. Only redpacketAssignId and dynamicType are sent
     * here, besides userId and token.
     */
    @POST("dynamics/v2")
    l_2<BaseData> publishRedPacketDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("redpacketAssignId") String redpacketAssignId,
            @Query("dynamicType") String dynamicType
    );

    /**
     * The flags are boxed Integers so any of them can be null and left out of the query. This lets
     * a caller change one visibility setting and pass null for the rest.
     */
    @POST("dynamics/dynamicStatus")
    l_2<BaseData<DynamicData>> updateDynamicVisibility(@Query("dynamicId") String dynamicId,
                                                       @Query("isVisible") Integer isVisible,
                                              @Query("isOnlyVisibleToFriend") Integer isOnlyVisibleToFriend,
                                              @Query("isVisibleToCheckAccount") Integer isVisibleToCheckAccount,
                                              @Query("isRecommend") Integer isRecommend);

    /**
     * topTimestamp is a String: null leaves it out, while an empty string is still sent as an
     * empty value.
     */
    @GET("dynamics/byTime")
    l_2<BaseData<List<DynamicData>>> getDynamicsByTime(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("topTimestamp") String topTimestamp,
            @Query("isVideo") int isVideo);

    @GET("dynamics/top")
    l_2<BaseData<List<DynamicData>>> getTopDynamics(
            @Query("userId") String userId,
            @Query("token") String token);

    @GET("dynamics/friends")
    l_2<BaseData<List<DynamicData>>> getFriendDynamics(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    @GET("dynamics/recommends")
    l_2<BaseData<List<DynamicData>>> getRecommendedDynamics(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    @GET("dynamics/videos")
    l_2<BaseData<List<DynamicData>>> getVideoDynamics(
            @Query("dynamicId") String dynamicId);

    @GET("dynamics/v6")
    l_2<BaseData<DynamicData>> getDynamicDetail(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId);

    @GET("reportTemplates")
    l_2<BaseData<List<ReportTemlateData>>> getReportTemplates();

    /**
     * reportTemplateId and type are always sent. photo, remark and targetId are dropped when null.
     */
    @POST("reports")
    l_2<BaseData> submitReport(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("reportTemplateId") int reportTemplateId,
            @Query("photo") String photo,
            @Query("remark") String remark,
            @Query("targetId") String targetId,
            @Query("type") int type
    );

    @GET("dynamicDetails")
    l_2<BaseData<List<InteractData>>> getDynamicInteractions(
            @Query("userId") String userId,
            @Query("token") String token,
            @Query("page") int page);

    /**
     * DELETE with the comment id in the query and no body.
     */
    @DELETE("comments")
    l_2<BaseData> deleteComment(@Query("userId") String userId,
            @Query("token") String token,
            @Query("commentId") String commentId);

    /**
     * type and contentType are always sent. photo and easemobContent are dropped when null.
     */
    @POST("comments/v2")
    l_2<BaseData<GrabData>> publishComment(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetId") String targetId,
            @Query("type") int type,
            @Query("content") String content,
            @Query("photo") String photo,
            @Query("contentType") int contentType,
            @Query("easemobContent") String easemobContent);

    @GET("comments")
    l_2<BaseData<List<CommentData>>> getComments(@Query("userId") String userId,
            @Query("token") String token,
            @Query("dynamicId") String dynamicId,
            @Query("page") int page);

    @GET("taskSubmits/taskVideo")
    l_2<BaseData<VideoData>> getTaskVideo(@Query("userId") String userId,
            @Query("token") String token,
            @Query("taskSubmitId") String taskSubmitId
    );

    /**
     * Three methods post to likes. They differ only in the name of the id parameter: dynamicId,
     * taskSubmitId or redpacketAssignId.
     */
    @POST("likes")
    l_2<BaseData> likeDynamic(@Query("userId") String userId,
            @Query("token") String token,
            @Query("type") int type,
            @Query("dynamicId") String dynamicId
    );

    /**
     * Same path as likeDynamic. Only taskSubmitId is sent as the id.
     */
    @POST("likes")
    l_2<BaseData> likeTaskSubmit(@Query("userId") String userId,
            @Query("token") String token,
            @Query("type") int type,
            @Query("taskSubmitId") String taskSubmitId
    );

    @PUT("taskSubmits/hot")
    l_2<BaseData> hotTaskSubmit(@Query("userId") String userId,
            @Query("token") String token,
            @Query("taskSubmitId") String taskSubmitId,
            @Query("clubId") String clubId
    );

    /**
     * Same path as likeDynamic. Only redpacketAssignId is sent as the id.
     */
    @POST("likes")
    l_2<BaseData> likeRedPacket(@Query("userId") String userId,
            @Query("token") String token,
            @Query("type") int type,
            @Query("redpacketAssignId") String redpacketAssignId
    );

    @PUT("redPackets/hot")
    l_2<BaseData> hotRedPacket(@Query("userId") String userId,
            @Query("token") String token,
            @Query("redpacketAssignId") String redpacketAssignId,
            @Query("clubId") String clubId
    );

    @GET("redPackets/punishmentVideo")
    l_2<BaseData<VideoData>> getPunishmentVideo(@Query("userId") String userId,
            @Query("token") String token,
            @Query("redpacketAssignId") String redpacketAssignId
    );

    @GET("accosttemplates/list")
    l_2<BaseData<AccostTemplateResultBean>> getAccostTemplates();

    @POST("accosttemplates/add")
    l_2<BaseData> addAccostTemplate(@Query("contentType") int contentType,
            @Query("content") String content);

    /**
     * timestamp is a long and always sent, so the first request still needs a concrete value.
     */
    @GET("accosts/listByType")
    l_2<BaseData<AccostsListData>> getAccostsByType(@Query("timestamp") long timestamp,
            @Query("type") int type);

    @POST("accosttemplates/delete")
    l_2<BaseData> deleteAccostTemplate(@Query("accostTemplateId") int accostTemplateId);

    @GET("accosts/recommendPhotos")
    l_2<BaseData<List<String>>> getRecommendPhotos();

    @GET("accosts/quickAccostInfo")
    l_2<BaseData<QuickAccostInfoBean>> getQuickAccostInfo();

    /**
     * Returns a list of results, where accostWithTemplate returns one, since no single target user
     * is given.
     */
    @POST("pms/accostQuicklyWithTemplate")
    l_2<BaseData<List<QuickAccostResultBean>>> accostQuicklyWithTemplate(
            @Query("accostTemplateId") int accostTemplateId,
            @Query("photo") String photo);

    @POST("pms/accostWithTemplate")
    l_2<BaseData<QuickAccostResultBean>> accostWithTemplate(@Query("targetUserId") String targetUserId,
            @Query("accostTemplateId") int accostTemplateId,
            @Query("photo") String photo);

    @GET("cards/vip")
    l_2<BaseData> getVipCard(@Query("userId") String userId,
            @Query("token") String token);

    @GET("cards/vaild")
    l_2<BaseData<List<CardBean>>> getValidCards(@Query("userId") String userId,
            @Query("token") String token);

    @GET("giftDetails/map")
    l_2<BaseData<GiftListBean>> getGiftMap(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId);

    /**
     * Every field is a String, so null fields are left out of the query. A partial update passes
     * null for each field it does not change. An empty string is still sent, as "name=" with an
     * empty value.
     */
    @PUT("users")
    l_2<BaseData> updateUserProfile(@Query("userId") String userId,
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
     * DELETE with photoId in the query and no body.
     */
    @DELETE("photos")
    l_2<BaseData> deletePhoto(@Query("userId") String userId,
            @Query("token") String token,
            @Query("photoId") String photoId);

    /**
     * The payload is typed as Integer. Unlike sendPrivateMessage, ids here are longs and
     * chatOrderId is always sent.
     */
    @POST("pms/pubPmAndEasemob")
    l_2<BaseData<Integer>> publishPrivateMessage(@Query("targetUserId") long targetUserId,
            @Query("content") String content,
            @Query("easemobContent") String easemobContent,
            @Query("cardId") String cardId,
            @Query("chatOrderId") long chatOrderId);

    /**
     * targetId is a long here, but sendGiftByTemplate takes it as a String. count is always sent.
     */
    @POST("giftTemplates/pub")
    l_2<BaseData<PubGiftResultBean>> publishGiftTemplate(@Query("targetId") long targetId,
            @Query("giftTemplateId") int giftTemplateId,
            @Query("count") int count,
            @Query("easemobContent") String easemobContent,
            @Query("chatOrderId") long chatOrderId);

    /**
     * count, targetType and sourceType are ints and always sent, so each must hold a real value.
     */
    @POST("giftTemplates/v6")
    l_2<BaseData<GiftSendData>> sendGiftByTemplate(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetId") String targetId,
            @Query("giftTemplateId") int giftTemplateId,
            @Query("count") int count,
            @Query("targetType") int targetType,
            @Query("easemobContent") String easemobContent,
            @Query("sourceType") int sourceType
    );

    @POST("skillTemplates/v4")
    l_2<BaseData<MessageResultBean>> sendSkillTemplate(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("skillTemplateId") String skillTemplateId,
            @Query("easemobContent") String easemobContent,
            @Query("sourceType") int sourceType
    );

    /**
     * skillTemplateId is an int here, while sendSkillTemplate passes it as a String.
     */
    @POST("skillTemplates/pub")
    l_2<BaseData<PubSkillResultBean>> publishSkillTemplate(@Query("skillTemplateId") int skillTemplateId,
            @Query("targetUserId") long targetUserId,
            @Query("easemobContent") String easemobContent,
            @Query("chatOrderId") long chatOrderId);

    @POST("chatReplys")
    l_2<BaseData> sendChatReply(@Query("userId") String userId,
            @Query("token") String token,
            @Query("chatOrderId") String chatOrderId,
            @Query("content") String content,
            @Query("contentType") int contentType,
            @Query("photo") String photo,
            @Query("easemobContent") String easemobContent
    );

    /**
     * Same path as getChatOrders; POST creates and GET lists. type is always sent.
     */
    @POST("chatOrders")
    l_2<BaseData<ChatOrderBean>> createChatOrder(@Query("userId") String userId,
            @Query("token") String token,
            @Query("chatTypeId") String chatTypeId,
            @Query("chatTopicId") String chatTopicId,
            @Query("chatTopicName") String chatTopicName,
            @Query("cardId") String cardId,
            @Query("type") int type
    );

    @POST("chatOrders/accept")
    l_2<BaseData> acceptChatOrder(@Query("chatOrderId") String chatOrderId);

    @POST("chatOrders/ignore")
    l_2<BaseData<ChatOrderBean>> ignoreChatOrder(@Query("userId") String userId,
            @Query("token") String token,
            @Query("chatOrderId") String chatOrderId);

    /**
     * GET on the same chatOrders path used to create an order.
     */
    @GET("chatOrders")
    l_2<BaseData<List<ChatOrderBean>>> getChatOrders(@Query("userId") String userId,
            @Query("token") String token);

    @GET("chatOrders/ongoing")
    l_2<BaseData<ChatOrderBean>> getOngoingChatOrder(@Query("userId") String userId,
            @Query("token") String token,
            @Query("type") int type);

    @GET("activities")
    l_2<BaseData<List<ActivityBean>>> getActivities();

    @GET("giftDetails/collection")
    l_2<BaseData<List<GiftCollectionData>>> getGiftCollection(@Query("targetUserId") String targetUserId);

    @GET("giftDetails/board")
    l_2<BaseData<BaseGiftInfoData>> getGiftBoard(@Query("targetUserId") String targetUserId);

    @POST("giftDetails/submitGiftCustom")
    l_2<BaseData> submitCustomGift(@Body CustomGiftSubmitBean customGiftSubmit);

    /**
     * page and rows are both ints and always sent, so every request fixes its own page size.
     */
    @GET("diamondDetails")
    l_2<BaseData<List<DiamondDetailListData>>> getDiamondDetails(@Query("userId") String userId,
            @Query("token") String token,
            @Query("page") int page,
            @Query("rows") int rows
    );

    @GET("guards/guardInfo")
    l_2<BaseData<GuardInfoData>> getGuardInfo(@Query("targetUserId") String targetUserId);

    @GET("wishlists/getList")
    l_2<BaseData<List<WishData>>> getWishList(@Query("targetUserId") String targetUserId);

    /**
     * Ids and counts are longs here, where most gift calls use int. A null waysToThank is dropped.
     */
    @POST("wishlists/add")
    l_2<BaseData> addWish(@Query("giftTemplateId") long giftTemplateId,
            @Query("giftCount") long giftCount,
            @Query("waysToThank") String waysToThank);

    @GET("guards/getMyGuardUserList")
    l_2<BaseData<List<GuardInfoData>>> getMyGuardUsers(@Query("page") int page);

    @GET("guards/getGuardMeUserList")
    l_2<BaseData<List<GuardInfoData>>> getGuardMeUsers(@Query("page") int page);

    @POST("guards/updateGuardIsAnonymous")
    l_2<BaseData> updateGuardAnonymous(@Query("targetUserId") String targetUserId,
            @Query("isAnonymous") int isAnonymous
    );

    @POST("guards/updateGuardOpenSetting")
    l_2<BaseData> updateGuardOpenSetting(@Query("isGuardOpen") int isGuardOpen);

    @POST("guards/deleteGuard")
    l_2<BaseData> deleteGuard(@Query("targetUserId") String targetUserId);

    @POST("singers/apply")
    l_2<BaseData> applySinger(@Query("songName") String songName,
            @Query("songRecording") String songRecording,
            @Query("songList") String songList
    );

    @GET("singers/info")
    l_2<BaseData<MySingerInfoBean>> getMySingerInfo();

    @POST("singers/updateSongList")
    l_2<BaseData> updateSongList(@Query("songList") String songList);

    @POST("singers/updateSongRecording")
    l_2<BaseData> updateSongRecording(@Query("songName") String songName,
                                      @Query("songRecording") String songRecording);

    @POST("singers/updateSongOrderPrice")
    l_2<BaseData> updateSongOrderPrice(@Query("songOrderPrice") int songOrderPrice);

    @POST("singers/updateIsSongOrder")
    l_2<BaseData> updateSingerSongOrderEnabled(@Query("isSongOrder") int isSongOrder);

    @GET("singers/singerList")
    l_2<BaseData<List<SingerInfoBean>>> getSingerList(@Query("page") int page);

    /**
     * songorders calls use long ids, always sent.
     */
    @POST("songorders/pub")
    l_2<BaseData<MoneyValueBean>> publishSongOrder(@Query("targetUserId") long targetUserId,
                                                   @Query("songName") String songName);

    @POST("songorders/accept")
    l_2<BaseData<MoneyValueBean>> acceptSongOrder(@Query("songOrderId") long songOrderId,
                                                  @Query("songRecording") String songRecording);

    @POST("songorders/reject")
    l_2<BaseData<MoneyValueBean>> rejectSongOrder(@Query("songOrderId") long songOrderId);

    @GET("songorders/pubedOrders")
    l_2<BaseData<List<SongOrderOutBean>>> getPublishedSongOrders(@Query("status") int status,
                                                                 @Query("page") int page);

    @GET("songorders/receivedOrders")
    l_2<BaseData<List<SongOrderInBean>>> getReceivedSongOrders(@Query("status") int status,
                                                               @Query("page") int page);

    @GET("songorders/detail")
    l_2<BaseData<SongOrderDynamicData>> getSongOrderDetail(
        @Query("songOrderId") long songOrderId);

    @GET("songorders/plaza")
    l_2<BaseData<List<SongDynamicBean>>> getSongOrderPlaza(@Query("songOrderId") long songOrderId);

    @POST("songorders/hide")
    l_2<BaseData> hideSongOrder(@Query("songOrderId") long songOrderId);

    @GET("songordercomments/list")
    l_2<BaseData<List<SongOrderCommentData>>> getSongOrderComments(
        @Query("songOrderId") long songOrderId,
        @Query("page") int page);

    /**
     * targetCommentId is a long and always sent, so a comment with no parent still passes a
     * number.
     */
    @POST("songordercomments/pubComment")
    l_2<BaseData<SongOrderGrabData>> publishSongOrderComment(@Query("songOrderId") long songOrderId,
        @Query("targetCommentId") long targetCommentId,
        @Query("contentType") int contentType,
        @Query("content") String content,
        @Query("photo") String photo);

    @POST("songordercomments/delete")
    l_2<BaseData> deleteSongOrderComment(@Query("commentId") long commentId);

    @GET("underagerefunds/result")
    l_2<BaseData<RefundResultBean>> getUnderageRefundResult();

    /**
     * Step 1 and step 2 send the same body type to different paths. The path alone tells the
     * server which step it is.
     */
    @POST("underagerefunds/submitStep1")
    l_2<BaseData> submitUnderageRefundStep1(@Body RefundSubmitBean refundSubmit);

    @POST("underagerefunds/submitStep2")
    l_2<BaseData> submitUnderageRefundStep2(@Body RefundSubmitBean refundSubmit);

    /**
     * Two methods post to certifications. This one sends alipayAccount; submitIdCardCertification
     * sends cardNo and realName.
     */
    @POST("certifications")
    l_2<BaseData> submitAlipayCertification(@Query("userId") String userId,
            @Query("token") String token,
            @Query("alipayAccount") String alipayAccount
    );

    /**
     * Same path as submitAlipayCertification. The response here is typed as IdCardBean.
     */
    @POST("certifications")
    l_2<BaseData<IdCardBean>> submitIdCardCertification(@Query("userId") String userId,
            @Query("token") String token,
            @Query("cardNo") String cardNo,
            @Query("realName") String realName
    );

    @POST("skillChecks")
    l_2<BaseData> submitSkillCheck(@Query("userId") String userId,
            @Query("token") String token,
            @Query("videoUrl") String videoUrl
    );

    @GET("wishlists/thanksWays")
    l_2<BaseData<List<String>>> getWishThanksWays();

    @POST("wishlists/deleteWishlist")
    l_2<BaseData> deleteWish(@Query("wishlistId") long wishlistId);

    /**
     * type and page are both ints and always sent.
     */
    @GET("invites/summary")
    l_2<BaseData<InviteSummaryData>> getInviteSummary(@Query("type") int type,
                                                      @Query("page") int page);

    @GET("invites/byInviteCode")
    l_2<BaseData<SimpleUserData>> getUserByInviteCode(@Query("inviteCode") String inviteCode);

    @GET("users/verifyInviteCode")
    l_2<BaseData<CheckData>> verifyInviteCode(@Query("mobile") String mobile,
            @Query("inviteCode") String inviteCode);

    @POST("remarks")
    l_2<BaseData> updateRemark(@Query("userId") String userId,
            @Query("token") String token,
            @Query("targetUserId") String targetUserId,
            @Query("name") String name
    );

    @POST("remarks/pub")
    l_2<BaseData> publishRemark(@Query("targetUserId") long targetUserId,
                              @Query("name") String name);

    @GET("ranks/rankByType")
    l_2<BaseData<RankResultBean>> getRankByType(@Query("type") int type);

    @GET("ranks/giftCollectionRank")
    l_2<BaseData<RankResultBean>> getGiftCollectionRank();

    @GET("ranks/gameRankList")
    l_2<BaseData<List<GameRankInfoData>>> getGameRankList();

    @GET("ranks/weeklyRankByType")
    l_2<BaseData<WeeklyRankResultBean>> getWeeklyRankByType(@Query("type") int type);

    /**
     * All values are Strings, so any that are null are simply left out of the query.
     */
    @POST("event/active")
    l_2<BaseData> reportActiveEvent(@Query("imei") String imei,
            @Query("oaid") String oaid,
            @Query("deviceId") String deviceId,
            @Query("model") String model,
            @Query("sourceFor") String sourceFor,
            @Query("ua") String ua);

    @POST("event/clientEvent")
    l_2<BaseData> reportClientEvent(@Query("eventType") String eventType,
                                     @Query("eventParam") String eventParam);

    @GET("giftDetails/collectionRewards")
    l_2<BaseData<List<CollectionRewardsData>>> getCollectionRewards(@Query("targetUserId") String targetUserId);

    @GET("giftTemplates/listByScene")
    l_2<BaseData<List<GiftSceneTemplateData>>> getGiftTemplatesByScene();

    @GET("version")
    l_2<BaseData<VersionData>> getVersion();

    /**
     * payTemplateId and payType are Strings; a null one is dropped from the query.
     */
    @POST("orders/v2")
    l_2<BaseData<RechargeData>> createRechargeOrder(@Query("userId") String userId, @Query("token") String token,
            @Query("payTemplateId") String payTemplateId, @Query("payType") String payType);

    @POST("pubs/sendOpenInvite")
    l_2<BaseData> sendOpenInvite(@Query("targetUserId") long targetUserId);

    @POST("pubs/handleOpenInvite")
    l_2<BaseData> handleOpenInvite(@Query("targetUserId") long targetUserId, @Query("type") int type);

    /**
     * The frame id is an int and always sent. targetUserId is dropped when null.
     */
    @POST("decorations/sendAvatarFrame")
    l_2<BaseData> sendAvatarFrame(@Query("avatarFrameId") int avatarFrameId, @Query("targetUserId") String targetUserId);

    @POST("decorations/buyAvatarFrame")
    l_2<BaseData> buyAvatarFrame(@Query("avatarFrameId") int avatarFrameId);

    @POST("decorations/useAvatarFrame")
    l_2<BaseData> useAvatarFrame(@Query("avatarFrameId") int avatarFrameId);

    @GET("decorations/avatarFrameStore")
    l_2<BaseData<List<AvatarFrameBean>>> getAvatarFrameStore();

    @GET("decorations/myAvatarFrame")
    l_2<BaseData<List<AvatarFrameBean>>> getMyAvatarFrames();
}
