/*
 * Stands in for the club's API server, the HTTP/JSON backend behind app.api.ClubApi: a small HTTP
 * server on 127.0.0.1 (a free port) that answers the endpoints the app calls, from state kept
 * in memory, in the envelope of com.norviza.clubprogram.entiy.BaseData: {"code":..,"msg":..,"data":..}
 * with code 1 for success. Written from the app's callers.
 */
package clubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easecallkit.utils.EaseMsgUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClubServer {

    /** Envelope code of a served request (what the app compares getCode() with). */
    public static final int OK = 1;
    /** Envelope code of a request that no endpoint serves. */
    public static final int NOT_FOUND = 404;

    /** Answers one request from the server's state: the envelope's data, or a {@link Failure}. */
    interface Endpoint {
        Object answer(Map<String, String> params) throws Failure;
    }

    /** A refused request: the envelope's code and msg. */
    static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Envelope code of a request whose userId/token pair is not a session. */
    public static final int TOKEN_INVALID = 401;
    /** Envelope code of a request the server turns down (incomplete form, ...). */
    public static final int REFUSED = 0;
    /** A JSON request body read as its fields. */
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() { }.getType();

    /** Users by userId: UserInfo's fields (userId, token, nickname, inRefundMode, ...), served by GET users/v6. */
    public final Map<String, Map<String, Object>> users = new HashMap<>();
    /** The minor's refund request (RefundResultBean's fields): refundStatus, and submitData once step 1 came in. */
    public final Map<String, Object> underageRefund = new LinkedHashMap<>(Map.of("refundStatus", 0));

    /** The app's version configuration (VersionData's fields) that GET version serves. */
    public final Map<String, Object> version = new LinkedHashMap<>();

    /** The device activation reports received (POST event/active), each with its query fields. */
    public final List<Map<String, String>> activeEvents = new CopyOnWriteArrayList<>();
    /** Requests ("METHOD path") that a test makes the server refuse, with the msg to refuse them with. */
    public final Map<String, String> refused = new HashMap<>();
    /** Requests ("METHOD path") that a test makes the server answer OK with this data, without doing them. */
    public final Map<String, Object> answered = new HashMap<>();
    /** Each user's gift collection rewards (CollectionRewardsData's fields: name, desc, status). */
    public final Map<String, List<Map<String, Object>>> collectionRewards = new HashMap<>();
    /** The custom gift requests received (CustomGiftSubmitBean's fields). */
    public final List<Map<String, Object>> customGifts = new CopyOnWriteArrayList<>();
    // Message relay, client events, the user's ext info, red points, cards and login.
    /** Diamonds of each user id; a private message costs {@link #PM_PRICE} of the sender's unless it uses a card. */
    public static final int PM_PRICE = 2;
    public final Map<String, Integer> diamonds = new HashMap<>();
    /** Cards of each user id (mutable lists), with CardBean's fields (cardId, type). */
    public final Map<String, List<Map<String, Object>>> cards = new HashMap<>();
    /** Messages that each paid pub chat (chatOrderId) still allows. */
    public final Map<Long, Integer> pubTalks = new HashMap<>();
    /** Words that get a message refused as suspected of breaking the rules. */
    public final Set<String> bannedWords = new HashSet<>();
    /** The params of each relayed message and of each reported client event, in order. */
    public final List<Map<String, String>> relayed = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> clientEvents = new CopyOnWriteArrayList<>();
    /** GET users/getExtInfo and GET redpoints/all serve these. */
    public final Map<String, Object> extInfo = new LinkedHashMap<>();
    public final List<Map<String, Object>> redPoints = new ArrayList<>();
    /** VIP users get one type-1 card a day from GET cards/vip. */
    public final Set<String> vipUsers = new HashSet<>();
    /** The code sent to each mobile, used up by POST verfications. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    /** The games (gameId, name, icon, versionCode, voicePrice) and the user ids a game match offers. */
    public final List<Map<String, Object>> games = new CopyOnWriteArrayList<>();
    public final List<String> gameMatchUsers = new CopyOnWriteArrayList<>();
    /**
     * Files served as raw bytes by path, such as a game's package games/&lt;gameId&gt;/&lt;versionCode&gt;.zip,
     * and uploads (media/...).
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> intimacy = new HashMap<>();
    private final Map<String, LocalDate> vipCardDays = new HashMap<>();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public ClubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        // The storage that uploads go to: POST upload/<dir>/<name> with the file's bytes; the answer's data is
        // the key the bytes are then served under (media/<dir>/<name>, in files, from the base URL).
        server.createContext("/upload/", exchange -> {
            String key = "media/" + exchange.getRequestURI().getPath().substring("/upload/".length());
            files.put(key, exchange.getRequestBody().readAllBytes());
            byte[] body = gson.toJson(Map.of("code", OK, "msg", "success", "data", key)).getBytes(StandardCharsets.UTF_8);
            reply(exchange, body);
        });
        endpoints.put("GET version", params -> version);
        endpoints.put("POST event/active", params -> {
            activeEvents.add(params);
            return null;
        });
        // Hide push details (PUT users) and the diamond detail pages (GET diamondDetails)
        endpoints.put("PUT users", params -> {
            Map<String, Object> user = user(params);
            params.forEach((name, value) -> {
                if (!name.equals("userId") && !name.equals("token")) user.put(name, value);
            });
            return null;
        });
        endpoints.put("GET diamondDetails", params -> {
            user(params);
            List<Map<String, Object>> all = diamondDetails.getOrDefault(params.get("userId"), List.of());
            int rows = Integer.parseInt(params.get("rows"));
            int from = Math.min(all.size(), (Integer.parseInt(params.get("page")) - 1) * rows);
            return all.subList(from, Math.min(all.size(), from + rows));
        });
        // Gift collection rewards and the custom gift request that claims one.
        endpoints.put("GET giftDetails/collectionRewards",
                params -> collectionRewards.getOrDefault(params.get("targetUserId"), new ArrayList<>()));
        endpoints.put("POST giftDetails/submitGiftCustom", params -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> gift = gson.fromJson(params.get("body"), Map.class);
            // no session here: the request claims the first claimable reward of any user
            for (List<Map<String, Object>> rewards : collectionRewards.values()) {
                for (Map<String, Object> reward : rewards) {
                    if (((Number) reward.get("status")).intValue() == 1) {
                        reward.put("status", 2);
                        customGifts.add(gift);
                        return null;
                    }
                }
            }
            throw new Failure(0, "没有可领取的奖励");
        });
        endpoints.put("POST pms/pmAndEasemob", params -> {
            String from = params.get("userId");
            relay(params, p -> diamonds.put(from, pay(diamonds.getOrDefault(from, 0), PM_PRICE)));
            sendOverIm(from, params.get("targetUserId"), params.get("easemobContent"), false, false);
            int value = intimacy.merge(from + ">" + params.get("targetUserId"), 1, Integer::sum);
            return Map.of("intimacy", value, "useAccost", value == 1 ? 1 : 0);
        });
        endpoints.put("POST pms/pubPmAndEasemob", params -> {
            long order = Long.parseLong(params.get("chatOrderId"));
            relay(params, p -> pubTalks.put(order, pay(pubTalks.getOrDefault(order, 0), 1)));
            sendOverIm(orderMaker(order), params.get("targetUserId"), params.get("easemobContent"), false, false);
            return pubTalks.getOrDefault(order, 0);
        });
        endpoints.put("POST event/clientEvent", params -> {
            clientEvents.add(params);
            return null;
        });
        endpoints.put("GET users/getExtInfo", params -> extInfo);
        endpoints.put("GET redpoints/all", params -> redPoints);
        endpoints.put("GET cards/vaild", params -> cards.getOrDefault(params.get("userId"), List.of()));
        endpoints.put("GET cards/vip", params -> {
            String user = params.get("userId");
            if (vipUsers.contains(user) && !LocalDate.now().equals(vipCardDays.put(user, LocalDate.now()))) {
                cards.computeIfAbsent(user, k -> new ArrayList<>())
                        .add(Map.of("cardId", "vip-" + user + "-" + LocalDate.now(), "type", 1));
            }
            return null;
        });
        endpoints.put("POST verfications", params -> {
            String mobile = params.get("mobile");
            if (mobile == null || !verifyCodes.remove(mobile, params.get("vercode"))) {
                throw new Failure(0, "验证码错误");
            }
            return Map.of("userInfo", Map.of("mobile", mobile));
        });
        // Chat orders (pub type 1, summon 0, voice 2), paid by the user's card or CHAT_ORDER_PRICE diamonds
        endpoints.put("POST chatOrders", params -> {
            String from = String.valueOf(user(params).get("userId"));
            String cardId = params.get("cardId");
            if (cardId == null || !cards.getOrDefault(from, new ArrayList<>()).removeIf(c -> cardId.equals(c.get("cardId")))) {
                diamonds.put(from, pay(diamonds.getOrDefault(from, 0), CHAT_ORDER_PRICE));
            }
            chatOrders.add(params);
            return Map.of("chatOrderId", chatOrders.size());
        });
        // The game list, one game's detail, the users a game match calls in turn (ids in gameMatchUsers)
        endpoints.put("GET games/list", params -> games);
        endpoints.put("GET games/detail", params -> games.stream()
                .filter(g -> String.valueOf(g.get("gameId")).equals(params.get("gameId"))).findFirst()
                .orElseThrow(() -> new Failure(NOT_FOUND, "游戏不存在")));
        endpoints.put("GET games/gameMatchGirls", params -> gameMatchUsers.stream().map(users::get).toList());
        // The user's own data at start, the minor's refund step 1
        endpoints.put("GET users/v6", params -> {
            user(params);
            Map<String, Object> target = users.get(params.get("targetUserId"));
            if (target == null) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            return Map.of("userInfo", target);
        });
        // The private chat's balance reload, remark, relation removal, blacklist and wish list
        endpoints.put("GET users/asset", params -> {
            Map<String, Object> me = new HashMap<>(user(params));
            me.put("assetDiamond", String.valueOf(diamonds.getOrDefault(params.get("userId"), 0)));
            return me;
        });
        endpoints.put("POST remarks", params -> {
            user(params);
            remarks.put(params.get("userId") + ">" + params.get("targetUserId"), params.get("name"));
            return null;
        });
        endpoints.put("DELETE talks", params -> {
            user(params);
            target(params).put("isTalkRelation", 0);
            return null;
        });
        for (int in = 0; in < 2; in++) {
            int flag = in;
            endpoints.put("POST talkblacklist/" + (in == 1 ? "add" : "remove"), params -> {
                if (flag == 1) blockedUsers.add(params.get("targetUserId")); else blockedUsers.remove(params.get("targetUserId"));
                Map<String, Object> target = users.get(params.get("targetUserId"));
                if (target != null) target.put("isInMyBlacklist", flag);
                return null;
            });
        }
        endpoints.put("GET wishlists/getList", params -> wishes.getOrDefault(params.get("targetUserId"), List.of()));
        // The gift list (one scene), a private gift paid in diamonds that raises the receiver's intimacy by its price,
        // recharge orders (never paid here)
        endpoints.put("GET giftTemplates/listByScene", params -> List.of(Map.of("giftTemplates", gifts)));
        endpoints.put("POST giftTemplates/v6", params -> {
            user(params);
            String from = params.get("userId");
            int price = gifts.stream().filter(g -> params.get("giftTemplateId").equals(String.valueOf(g.get("id"))))
                    .mapToInt(g -> Integer.parseInt((String) g.get("price"))).findFirst().orElseThrow(() -> new Failure(0, "礼物不存在"));
            diamonds.put(from, pay(diamonds.getOrDefault(from, 0), price * Integer.parseInt(params.get("count"))));
            giftsSent.add(params);
            sendOverIm(from, params.get("targetId"), giftMessage(params), false, true);
            return Map.of("intimacy", users.get(params.get("targetId")).merge("intimacy", price, (x, y) -> (int) x + (int) y));
        });
        endpoints.put("POST orders/v2", params -> {
            user(params);
            throw new Failure(0, "未支付");
        });
        // The pub profile and its remark (blocking and the balance reload are with the private chat's).
        endpoints.put("GET pubs/info", params -> {
            Map<String, Object> pub = pubs.get(params.get("targetUserId"));
            if (pub == null) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            return pub;
        });
        endpoints.put("POST remarks/pub", params -> {
            Map<String, Object> pub = pubs.get(params.get("targetUserId"));
            if (pub == null) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            pub.put("targetUserRemark", params.get("name"));
            return null;
        });
        // Pub dice / finger moves, pub gifts (a known template) and the open-mic invitation: sending it
        // (status 0 or 2 -> 1) and answering it (1 -> 3 accepted, 2 declined); each request's params are recorded.
        endpoints.put("POST skillTemplates/pub", params -> {
            pub(params);
            pubMoves.add(params);
            sendOverIm(orderMaker(params.get("chatOrderId")), params.get("targetUserId"), params.get("easemobContent"), false, false);
            return Map.of();
        });
        endpoints.put("POST giftTemplates/pub", params -> {
            pub(params.get("targetId"));
            if (gifts.stream().noneMatch(g -> params.get("giftTemplateId").equals(String.valueOf(g.get("id"))))) {
                throw new Failure(0, "礼物不存在");
            }
            giftsSent.add(params);
            sendOverIm(orderMaker(params.get("chatOrderId")), params.get("targetId"), giftMessage(params), false, true);
            return Map.of();
        });
        endpoints.put("POST pubs/sendOpenInvite", params -> {
            Map<String, Object> pub = pub(params);
            if (((Number) pub.getOrDefault("openInviteStatus", 0)).intValue() % 2 == 1) {
                throw new Failure(REFUSED, "邀请已发出");
            }
            pub.put("openInviteStatus", 1);
            pubInvites.add(params);
            String from = orderMaker(pub.get("chatOrderId"));
            Map<String, Object> me = users.getOrDefault(from, Map.of());
            sendOverIm(from, params.get("targetUserId"), Map.of("message_type", "pub_open_invite",
                    "gift_name", pub.getOrDefault("openInviteGiftName", ""), "gift_image", pub.getOrDefault("openInviteGiftImage", ""),
                    "gift_price", pub.getOrDefault("openInviteGiftPrice", ""), "user_nickname", me.getOrDefault("nickname", ""),
                    "user_avatar", me.getOrDefault("avatar", "")), true, false);
            return null;
        });
        endpoints.put("POST pubs/handleOpenInvite", params -> {
            Map<String, Object> pub = pub(params);
            if (((Number) pub.getOrDefault("openInviteStatus", 0)).intValue() != 1) {
                throw new Failure(REFUSED, "邀请已失效");
            }
            pub.put("openInviteStatus", "1".equals(params.get("type")) ? 3 : 2);
            pubInvites.add(params);
            return null;
        });
        endpoints.put("GET underagerefunds/result", params -> underageRefund);
        endpoints.put("POST underagerefunds/submitStep1", params -> {
            Map<String, String> form = gson.fromJson(params.get("body"), STRING_MAP);
            for (String field : new String[]{"guardianName", "guardianIdcard", "guardianRelation", "guardianPhone",
                    "guardianIdcardInhand", "childName", "childIdcard"}) {
                if (form.getOrDefault(field, "").isEmpty()) {
                    throw new Failure(REFUSED, "信息不完整");
                }
            }
            underageRefund.put("submitData", form);
            return null;
        });
        // The video avatar's review state and the submission of an uploaded video for review
        endpoints.put("GET videochecks/status", params -> videoCheck);
        endpoints.put("POST videochecks/submitVideoAvatar", params -> {
            String video = params.getOrDefault("videoAvatar", "");
            if (video.isEmpty()) {
                throw new Failure(REFUSED, "请上传视频形象");
            }
            videoCheck.put("videoAvatar", video);
            videoCheck.put("videoAvatarStatus", 1);
            return null;
        });
        // Own photos (DELETE photos); the club task / red-packet video detail: load, hot, like, share
        endpoints.put("DELETE photos", params -> {
            user(params);
            if (!photos.getOrDefault(params.get("userId"), List.of()).remove(params.get("photoId"))) {
                throw new Failure(NOT_FOUND, "照片不存在");
            }
            return null;
        });
        endpoints.put("GET taskSubmits/taskVideo", params -> video(params, "taskSubmitId"));
        endpoints.put("GET redPackets/punishmentVideo", params -> video(params, "redpacketAssignId"));
        endpoints.put("PUT taskSubmits/hot", params -> video(params, "taskSubmitId").put("isHot", 1));
        endpoints.put("PUT redPackets/hot", params -> video(params, "redpacketAssignId").put("isHot", 1));
        endpoints.put("POST likes", params -> {
            Map<String, Object> video = video(params, params.containsKey("taskSubmitId") ? "taskSubmitId" : "redpacketAssignId");
            video.put("isLike", 1);
            return video.merge("likeCount", 1, (count, one) -> ((Number) count).intValue() + 1);
        });
        endpoints.put("POST dynamics/v2", params -> {
            video(params, "redpacketAssignId");
            shares.add(params);
            return null;
        });
        // Accost templates, default pictures, one-user and one-click accosts
        endpoints.put("GET accosttemplates/list", params -> accostTemplates);
        endpoints.put("GET accosts/recommendPhotos", params -> recommendPhotos);
        endpoints.put("GET accosts/quickAccostInfo", params -> quickAccostInfo);
        endpoints.put("POST pms/accostWithTemplate", params -> {
            if (!users.containsKey(params.get("targetUserId"))) {
                throw new Failure(NOT_FOUND, "用户不存在");
            }
            accost(params);
            return Map.of("userId", params.get("targetUserId"));
        });
        endpoints.put("POST pms/accostQuicklyWithTemplate", params -> {
            Object cannotUse = quickAccostInfo.get("cannotUseMessage");
            if (cannotUse != null) {
                throw new Failure(REFUSED, cannotUse.toString());
            }
            accost(params);
            return quickAccostUsers.stream().map(id -> Map.of("userId", id)).collect(java.util.stream.Collectors.toList());
        });
        // A face photo for verification; the user with that mobile gets it, pending review (status 1)
        endpoints.put("POST faces", params -> {
            String faceUrl = params.getOrDefault("faceUrl", "");
            for (Map<String, Object> user : users.values()) {
                if (!faceUrl.isEmpty() && user.get("mobile") != null && user.get("mobile").equals(params.get("mobile"))) {
                    Map<String, Object> face = Map.of("faceUrl", faceUrl, "status", 1);
                    user.put("faceData", face);
                    return Map.of("faceData", face);
                }
            }
            throw new Failure(REFUSED, "验证不通过");
        });
        // Calls - the RTC token (a new channel for an outgoing call, whose invite goes to the
        // callee with that channel and whose price is kept), per-minute billing at the channel's price (the order
        // counts its minutes), the order in process and its end
        endpoints.put("GET voices/buildTokenWithUserAccount", params -> {
            String me = String.valueOf(user(params).get("userId"));
            voiceTokens.add(params);
            String channel = params.getOrDefault("channelName", "");
            channel = channel.isEmpty() ? "voice-" + voiceTokens.size() : channel;
            String invite = params.getOrDefault("easemobContent", "");
            if (invite.startsWith("{")) {
                Map<String, Object> fields = gson.fromJson(invite, new TypeToken<Map<String, Object>>() { }.getType());
                fields.put(EaseMsgUtils.CALL_CHANNELNAME, channel);
                channelPrices.put(channel, callPrice(params, fields));
                sendOverIm(me, params.get("targetUserId"), fields, false, false);
            }
            return Map.of("token", "rtc-" + voiceTokens.size(), "uid", voiceTokens.size(), "channelName", channel);
        });
        endpoints.put("PUT voices", params -> {
            String payer = String.valueOf(user(params).get("userId"));
            int price = Integer.parseInt(String.valueOf(channelPrices.getOrDefault(params.get("channelName"), 0)));
            diamonds.put(payer, pay(diamonds.getOrDefault(payer, 0), price));
            String orderNum = params.get("orderNum");
            if (orderNum == null) {
                orderNum = "V" + (voiceOrders.size() + 1);
                voiceOrders.put(orderNum, new ConcurrentHashMap<>(Map.of("orderNum", orderNum, "voiceId", "voice" + orderNum,
                        "userId", payer, "targetUserId", params.getOrDefault("targetUserId", ""))));
            }
            voiceOrders.get(orderNum).merge("minutes", 1, (m, one) -> (int) m + 1);
            return voiceOrders.get(orderNum);
        });
        endpoints.put("GET voices/inProcess", params -> {
            String me = String.valueOf(user(params).get("userId"));
            return voiceOrders.values().stream().filter(o -> !o.containsKey("over")
                    && (me.equals(o.get("userId")) || me.equals(o.get("targetUserId"))))
                    .findFirst().map(o -> Map.of("voiceOrder", o)).orElse(null);
        });
        endpoints.put("PUT voices/over", params -> {
            user(params);
            Map<String, Object> order = voiceOrders.get(params.get("orderNum"));
            if (order == null) {
                throw new Failure(0, "订单不存在");
            }
            order.put("over", true);
            return null;
        });
    }

    // Accost templates and accosts. These requests carry no session: one user's templates are served.
    /** GET accosttemplates/list: AccostTemplateResultBean's lists "text", "image", "audio" of template fields. */
    public final Map<String, List<Map<String, Object>>> accostTemplates = new HashMap<>();
    /** GET accosts/recommendPhotos: the default picture URLs. */
    public final List<String> recommendPhotos = new ArrayList<>();
    /** GET accosts/quickAccostInfo (cannotUseMessage, userAvatars); a cannotUseMessage also refuses a one-click send. */
    public final Map<String, Object> quickAccostInfo = new HashMap<>();
    /** The user ids a one-click accost reaches. */
    public final List<String> quickAccostUsers = new ArrayList<>();
    /** The params of each accost sent (targetUserId absent for a one-click one), in order. */
    public final List<Map<String, String>> accosts = new CopyOnWriteArrayList<>();

    /** Refuses an accost whose accostTemplateId names no approved text or voice template. */
    private void accost(Map<String, String> params) throws Failure {
        boolean approved = java.util.stream.Stream.of("text", "audio")
                .flatMap(kind -> accostTemplates.getOrDefault(kind, List.of()).stream())
                .anyMatch(t -> String.valueOf(t.get("accostTemplateId")).equals(params.get("accostTemplateId"))
                        && Integer.valueOf(2).equals(t.get("status")));
        if (!approved) {
            throw new Failure(REFUSED, "搭讪语未通过审核");
        }
        accosts.add(params);
    }

    // The voice token requests (their params) and the voice orders by orderNum (orderNum, voiceId, userId =
    // the payer, targetUserId, over once ended); PUT voices charges the channel's price from the payer's diamonds.
    public final List<Map<String, String>> voiceTokens = new CopyOnWriteArrayList<>();
    public final Map<String, Map<String, Object>> voiceOrders = new ConcurrentHashMap<>();
    /** The price per minute of each channel handed out with a caller's token. */
    private final Map<String, Object> channelPrices = new HashMap<>();

    /**
     * What a call costs a minute, by its kind: the game's voicePrice when a gameId is sent, else the
     * target's videoPrice for a video invite (call_type 1), else the target's voicePrice.
     */
    private Object callPrice(Map<String, String> params, Map<String, Object> invite) {
        String gameId = params.getOrDefault("gameId", "0");
        if (Long.parseLong(gameId) > 0) {
            return games.stream().filter(g -> String.valueOf(g.get("gameId")).equals(gameId))
                    .findFirst().map(g -> g.get("voicePrice")).orElse(0);
        }
        Map<String, Object> target = users.getOrDefault(params.get("targetUserId"), Map.of());
        int callType = ((Number) invite.getOrDefault(EaseMsgUtils.CALL_TYPE, 0)).intValue();
        return target.getOrDefault(callType == 1 ? "videoPrice" : "voicePrice", "0");
    }

    /**
     * The user's video avatar (ApplyVideoGirlResultBean's fields): status 2 = may have one, videoAvatarStatus
     * 0 none, 1 in review, 2 passed, 3 refused (videoAvatarFailReason), videoAvatar its URL.
     */
    public final Map<String, Object> videoCheck = new ConcurrentHashMap<>(Map.of("status", 2, "videoAvatarStatus", 0));
    // The chat orders made (their params: chatTypeId, chatTopicId, chatTopicName = the text, cardId, type)
    public static final int CHAT_ORDER_PRICE = 6;
    public final List<Map<String, String>> chatOrders = new CopyOnWriteArrayList<>();
    // The pub chat.
    /**
     * Pub profiles by target user id (PubUserInfoBean's fields), served by GET pubs/info; chatOrderId names
     * the pub chat's order, whose maker sends the open-mic invitation.
     */
    public final Map<String, Map<String, Object>> pubs = new HashMap<>();
    /** Users blocked through POST talkblacklist/add (and unblocked through /remove). */
    public final List<String> blockedUsers = new CopyOnWriteArrayList<>();
    /** The dice / finger moves and the open-mic invitation requests received (their params). */
    public final List<Map<String, String>> pubMoves = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> pubInvites = new CopyOnWriteArrayList<>();

    /** The user who made chat order {@code chatOrderId} (POST chatOrders) and talks in its pub chat, or null. */
    private String orderMaker(Object chatOrderId) {
        int index = chatOrderId == null ? -1 : Integer.parseInt(String.valueOf(chatOrderId)) - 1;
        return index >= 0 && index < chatOrders.size() ? chatOrders.get(index).get("userId") : null;
    }

    /** The gift message of a gift request, which the chat's gift bubble reads (message_content: the template as JSON). */
    private Map<String, Object> giftMessage(Map<String, String> params) {
        Map<String, Object> gift = gifts.stream().filter(g -> params.get("giftTemplateId").equals(String.valueOf(g.get("id"))))
                .findFirst().orElseThrow();
        return Map.of("message_type", "gift", "message_content", gson.toJson(gift), "message_digest", "[礼物]");
    }

    /** The pub profile a request's targetUserId (or the given id) names. */
    private Map<String, Object> pub(Map<String, String> params) throws Failure {
        return pub(params.get("targetUserId"));
    }

    private Map<String, Object> pub(String targetUserId) throws Failure {
        Map<String, Object> pub = pubs.get(targetUserId);
        if (pub == null) {
            throw new Failure(NOT_FOUND, "用户不存在");
        }
        return pub;
    }

    // Diamond detail records
    /** Each user's diamond detail records in list order (DiamondDetailListData's fields). */
    public final Map<String, List<Map<String, Object>>> diamondDetails = new HashMap<>();

    /** Each user's photo ids (mutable lists); DELETE photos takes one out. */
    public final Map<String, List<String>> photos = new HashMap<>();
    /** Club task and red-packet videos by taskSubmitId / redpacketAssignId (VideoData's fields). */
    public final Map<String, Map<String, Object>> videos = new HashMap<>();
    /** The params of each video shared as a dynamic (POST dynamics/v2). */
    public final List<Map<String, String>> shares = new CopyOnWriteArrayList<>();

    /** The video a session's request names by its {@code idName} param. */
    private Map<String, Object> video(Map<String, String> params, String idName) throws Failure {
        user(params);
        Map<String, Object> video = videos.get(params.get(idName));
        if (video == null) {
            throw new Failure(NOT_FOUND, "视频不存在");
        }
        return video;
    }

    // Remarks ("userId>targetUserId" -> name) and each user's wishes
    public final Map<String, String> remarks = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> wishes = new HashMap<>();
    // The gift templates served (id, name, price as a String) and the gifts sent (their params)
    public final List<Map<String, Object>> gifts = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> giftsSent = new CopyOnWriteArrayList<>();

    /** The user a request's targetUserId names (no session: talkblacklist calls send none). */
    private Map<String, Object> target(Map<String, String> params) throws Failure {
        Map<String, Object> target = users.get(params.get("targetUserId"));
        if (target == null) {
            throw new Failure(NOT_FOUND, "用户不存在");
        }
        return target;
    }

    /** The user a request's userId and token name; anything else is refused. */
    private Map<String, Object> user(Map<String, String> params) throws Failure {
        Map<String, Object> user = users.get(params.get("userId"));
        if (user == null || !String.valueOf(user.get("token")).equals(params.get("token"))) {
            throw new Failure(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return user;
    }

    public ClubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to point the app at (ends in '/'). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Every answer is HTTP 200 with the envelope; a refused or unknown request carries its code there. */
    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String key = exchange.getRequestMethod() + " " + uri.getPath().substring(1);
        byte[] file = files.get(uri.getPath().substring(1));
        if (file != null) {
            reply(exchange, file);
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        String json;
        synchronized (this) {
            try {
                Endpoint endpoint = answered.containsKey(key) ? params -> answered.get(key) : endpoints.get(key);
                if (refused.containsKey(key)) {
                    throw new Failure(500, refused.get(key));
                }
                if (endpoint == null) {
                    throw new Failure(NOT_FOUND, "no endpoint for " + key);
                }
                Map<String, String> params = params(uri.getRawQuery());
                // @FormUrlEncoded POST/PUT: the fields come in the body; an @Body bean comes as JSON under "body"
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (body.startsWith("{")) params.put("body", body); else params.putAll(params(body));
                Object data = endpoint.answer(params);
                envelope.put("code", OK);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (Failure failure) {
                envelope.put("code", failure.code);
                envelope.put("msg", failure.getMessage());
            }
            json = gson.toJson(envelope);
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, body);
    }

    /** An HTTP 200 answer of {@code body}. */
    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Refuses banned content, then the message is paid by its card (taken from its owner) or by pay. */
    private void relay(Map<String, String> params, Endpoint pay) throws Failure {
        for (String word : bannedWords) {
            if (params.getOrDefault("content", "").contains(word)) {
                throw new Failure(0, "内容涉嫌违规");
            }
        }
        String cardId = params.get("cardId");
        if (cardId == null || cards.values().stream().noneMatch(list -> list.removeIf(c -> cardId.equals(c.get("cardId"))))) {
            pay.answer(params);
        }
        relayed.add(params);
    }

    /**
     * What the server sends over the IM for a request that carries a message for another user: from co.user.{@code
     * from} to co.user.{@code to}, a text message (body: its message_content, or its message_digest
     * where that content is a JSON object such as a move or a gift), or a cmd message when {@code cmd},
     * whose attributes are the fields of {@code easemobContent} (a JSON object; whole numbers come as int or long,
     * nested objects as JSONObject, which the app's Gson writes as {"nameValuePairs": {...}}). Nothing without content
     * or sender.
     * A msg_voice goes as a voice message of its URL (message_content), as the voice row plays it. Without
     * {@code senderCopy} only the addressee gets it (the sender's app keeps its own copy).
     */
    public void sendOverIm(String from, String to, String easemobContent, boolean cmd, boolean senderCopy) {
        if (easemobContent != null && easemobContent.startsWith("{")) {
            Map<String, Object> fields = gson.fromJson(easemobContent, new TypeToken<Map<String, Object>>() { }.getType());
            sendOverIm(from, to, fields, cmd, senderCopy);
        }
    }

    /** As above, of the content's fields already read. */
    private void sendOverIm(String from, String to, Map<String, Object> fields, boolean cmd, boolean senderCopy) {
        if (from == null) {
            return;
        }
        EMMessage message;
        if (cmd) {
            message = EMMessage.createSendMessage(EMMessage.Type.CMD);
            message.setTo("co.user." + to);
            message.addBody(new EMCmdMessageBody(String.valueOf(fields.get("message_type"))));
        } else if ("msg_voice".equals(fields.get("message_type"))) {
            String url = String.valueOf(fields.get("message_content"));
            message = EMMessage.createVoiceSendMessage(url, Integer.parseInt(url.substring(url.indexOf("duration=") + 9)), "co.user." + to);
        } else {
            String content = String.valueOf(fields.getOrDefault("message_content", ""));
            message = EMMessage.createTxtSendMessage(content.startsWith("{")
                    ? String.valueOf(fields.getOrDefault("message_digest", content)) : content, "co.user." + to);
        }
        fields.forEach((name, value) -> {
            Object attribute = attribute(value);
            if (attribute instanceof String) message.setAttribute(name, (String) attribute);
            else if (attribute instanceof Integer) message.setAttribute(name, (int) attribute);
            else if (attribute instanceof Long) message.setAttribute(name, (long) attribute);
            else if (attribute instanceof Boolean) message.setAttribute(name, (boolean) attribute);
            else if (attribute instanceof JSONObject) message.setAttribute(name, (JSONObject) attribute);
        });
        if (senderCopy) EMChatManager.sendAs("co.user." + from, message); else EMChatManager.deliverAs("co.user." + from, message);
    }

    /** A JSON value as a message attribute (see sendOverIm). */
    private static Object attribute(Object value) {
        if (value instanceof Double) {
            double number = (Double) value;
            return number == (int) number ? (Object) (int) number : (Object) (long) number;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Object pairs = map.size() == 1 ? map.get("nameValuePairs") : null;
            JSONObject object = new JSONObject();
            ((Map<?, ?>) (pairs instanceof Map ? pairs : map)).forEach((name, field) -> {
                try {
                    object.put(String.valueOf(name), attribute(field));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            });
            return object;
        }
        return value;
    }

    /** What is left of {@code balance} after paying {@code price}; refused when it is not enough. */
    private static int pay(int balance, int price) throws Failure {
        if (balance < price) {
            throw new Failure(0, "余额不足");
        }
        return balance - price;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
