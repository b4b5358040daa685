// The backend stand-in's endpoints of arsenal articles (the home tab's hot ones too), sign-in and points, dynamics, the business card
// (its completion rule is also the sales home's, see SaleHomeApi), feedback and Q&A (see StubServer).
// Sign-ins are SigninLogs {UserId, SigninDate yyyy-MM-dd}; the seed's lists are described in seed.json (_issue15).
package com.android.naveco.stubserver;

import static com.android.naveco.stubserver.Store.i;
import static com.android.naveco.stubserver.Store.s;

import com.android.naveco.BuildConfig;
import com.android.naveco.stubserver.StubServer.ApiError;
import com.android.naveco.stubserver.StubServer.Req;
import com.android.naveco.stubserver.StubServer.Upload;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;

final class ArsenalApi {
    private static final int PAGE = 10;
    private static final String COLLECTED = "已收藏";
    private final Store store;

    ArsenalApi(StubServer srv) {
        store = srv.store;
        // Arsenal: types, subscription, articles, marks, counts, collections, reading points.
        srv.route("api/Information/alltype/get", this::types);
        srv.route("api/Information/subscribe/set", this::subscribe);
        srv.route("api/Information/InformationContent", r -> page(r, where(r, a -> i(a, "ArsenalId") == r.num("ArsenalId", -1))));
        srv.route("api/Information/InormationCollect", r -> page(r, where(r, a -> collected(r.userId(), a))));
        srv.route("api/Information/Arsenal/Read", r -> {
            article(r);
            addOnce("ArsenalReads", r.userId(), r.required("ContentId"));
            return null;
        });
        srv.route("api/Information/ADDClickNumber", r -> bump(article(r), "ClickNumber"));
        srv.route("api/Information/AddShareNumber", this::share);
        srv.route("api/Information/CollectEdit", this::collect);
        srv.route("api/Information/CheckArsenalPoints", this::checkReadPoints);
        srv.route("api/Information/Arsenal/Read60Second", this::readPoints);
        srv.route("api/Information/ArsenalHosport", this::hot);
        // Sign-in and points.
        srv.route("api/SigninLog/get", this::signInDetail);
        srv.route("api/SigninLog/add", this::signIn);
        srv.route("api/DataBase/PointsTask/Get", this::tasks);
        srv.route("api/points/myPoints", r -> total(r.userId()));
        srv.route("api/points/myPoints/list", this::pointsList);
        // Dynamics.
        srv.route("api/account/dynamic/upload", this::upload);
        srv.route("api/account/dynamic/add", this::addDynamic);
        // Business card, its comments and the QR card.
        srv.route("api/account/businesscard/upload", this::cardUpload);
        srv.route("api/account/appraise/detail", r -> cardDetail(r.login()));
        srv.route("api/account/appraise/list", this::appraiseList);
        srv.route("api/account/appraise/reply", this::reply);
        srv.route("api/account/appraise/op", this::appraiseOp);
        srv.route("api/account/permission/get", r -> power(store, r.login()));
        srv.route("api/account/wxacode", this::wxCode);
        // Feedback and Q&A.
        srv.route("api/AppManage/UploadImage", r -> {
            if (r.files.isEmpty()) throw new ApiError(30001, "参数验证失败: File");
            JsonArray urls = new JsonArray();
            for (Upload f : r.files) urls.add(store.putFile(f.fileName(), f.bytes()));
            return urls;
        });
        srv.route("api/AppManage/AddOpinion", this::opinion);
        srv.route("api/AppManage/QATypeList", r -> store.list("QATypes"));
        srv.route("api/AppManage/QAList", r -> {
            int type = r.num("TypeId", -1);
            return Store.page(store.where("QAs", q -> i(q, "TypeId") == type), r.num("PageIndex", 1), r.num("PageSize", PAGE));
        });
    }

    // ---- arsenal ----

    /** The user's subscribed type ids in tab order (the seeded defaults until the user saves). */
    private List<Integer> subscribed(String userId) {
        JsonObject sub = store.find("ArsenalSubscriptions", "UserId", userId);
        List<Integer> ids = new ArrayList<>();
        if (sub != null) {
            sub.getAsJsonArray("TypeIds").forEach(e -> ids.add(e.getAsInt()));
        } else {
            store.where("ArsenalTypes", t -> t.get("IsDefault").getAsBoolean()).forEach(t -> ids.add(i(t.getAsJsonObject(), "Id")));
        }
        return ids;
    }

    private Object types(Req r) {
        String user = r.userId();
        List<Integer> ids = subscribed(user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list("ArsenalTypes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int id = i(t, "Id");
            t.addProperty("IsSubscribe", ids.contains(id));
            t.addProperty("Mark", store.where("ArsenalContents", a -> i(a, "ArsenalId") == id && !read(user, a)).size() > 0);
            out.add(t);
        }
        out.sort(Comparator.comparingInt(t -> ids.contains(i(t, "Id")) ? ids.indexOf(i(t, "Id")) : ids.size()));
        JsonArray a = new JsonArray();
        out.forEach(a::add);
        return a;
    }

    private Object subscribe(Req r) {
        String raw = r.str("TypeId", "");
        JsonArray ids = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (String p : raw.isEmpty() ? new String[0] : raw.split(",")) {
            int id = Integer.parseInt(p.trim());
            store.get("ArsenalTypes", "Id", String.valueOf(id), 30001, "参数验证失败: TypeId " + id);
            if (seen.add(id)) ids.add(id);
        }
        for (JsonElement t : store.where("ArsenalTypes", t -> t.get("IsDefault").getAsBoolean())) {
            if (!seen.contains(i(t.getAsJsonObject(), "Id"))) throw new ApiError(30001, "默认频道不可取消");
        }
        JsonObject sub = store.find("ArsenalSubscriptions", "UserId", r.userId());
        if (sub == null) {
            sub = new JsonObject();
            sub.addProperty("UserId", r.userId());
            store.list("ArsenalSubscriptions").add(sub);
        }
        sub.add("TypeIds", ids);
        return null;
    }

    /** The articles that pass p, newest first, as the user sees them (collect status, unread mark). */
    private JsonArray where(Req r, java.util.function.Predicate<JsonObject> p) {
        String user = r.userId();
        List<JsonObject> l = new ArrayList<>();
        store.where("ArsenalContents", p).forEach(e -> l.add(view(user, e.getAsJsonObject())));
        l.sort(Comparator.comparingLong(a -> -a.get("CreateContentDate").getAsLong()));
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    private JsonArray page(Req r, JsonArray all) {
        return Store.page(all, r.num("PageIndex", 1), r.num("PageSize", PAGE));
    }

    private JsonObject view(String user, JsonObject a) {
        JsonObject v = a.deepCopy();
        JsonObject type = store.find("ArsenalTypes", "Id", s(a, "ArsenalId"));
        v.addProperty("ArsenalName", s(type, "ArsenalName"));
        v.addProperty("ContentHtmlUrl", BuildConfig.SERVER_URL + s(a, "ContentHtmlUrl"));
        v.addProperty("CollectStatus", collected(user, a) ? COLLECTED : "未收藏");
        v.addProperty("Mark", !read(user, a));
        return v;
    }

    private boolean read(String user, JsonObject a) {
        return has("ArsenalReads", user, s(a, "ContentId"));
    }

    private boolean collected(String user, JsonObject a) {
        return has("ArsenalCollects", user, s(a, "ContentId"));
    }

    private boolean has(String list, String user, String contentId) {
        return store.where(list, o -> user.equals(s(o, "UserId")) && contentId.equals(s(o, "ContentId"))).size() > 0;
    }

    private void addOnce(String list, String user, String contentId) {
        if (has(list, user, contentId)) return;
        JsonObject o = new JsonObject();
        o.addProperty("UserId", user);
        o.addProperty("ContentId", contentId);
        store.list(list).add(o);
    }

    private JsonObject article(Req r) {
        return article(r.required("ContentId"));
    }

    private JsonObject article(String id) {
        return store.get("ArsenalContents", "ContentId", id, 30001, "文章不存在");
    }

    private static Object bump(JsonObject o, String key) {
        o.addProperty(key, i(o, key) + 1);
        return null;
    }

    /** The share count: the row's "转发" figure is ReadNumber (see the notes of issue 15). */
    private Object share(Req r) {
        JsonObject a = article(r);
        int type = r.num("ShareType", 0);
        if (type != 1 && type != 2) throw new ApiError(30001, "参数验证失败: ShareType");
        bump(a, "ReadNumber");
        award(r.userId(), 2, s(a, "ContentId"));
        return null;
    }

    private Object collect(Req r) {
        String user = r.userId();
        if (!user.equals(r.str("UserId", user))) throw new ApiError(30701, "帐号权限错误");
        String id = r.required("ArsenalContentId");
        article(id);
        int on = r.num("IsCollect", -1);
        if (on == 1) {
            addOnce("ArsenalCollects", user, id);
        } else if (on == 0) {
            JsonArray mine = store.where("ArsenalCollects", o -> user.equals(s(o, "UserId")) && id.equals(s(o, "ContentId")));
            if (mine.size() == 0) throw new ApiError(30001, "未收藏");
            store.list("ArsenalCollects").remove(mine.get(0));
        } else {
            throw new ApiError(30001, "参数验证失败: IsCollect");
        }
        return null;
    }

    /** The home tab's hot articles: the five most opened, as the user sees them. */
    private Object hot(Req r) {
        if (!r.required("UserId").equals(r.userId())) throw new ApiError(30701, "无权限");
        List<JsonObject> l = new ArrayList<>();
        where(r, a -> true).forEach(e -> l.add(e.getAsJsonObject()));
        l.sort(Comparator.comparingInt((JsonObject a) -> i(a, "ClickNumber")).reversed());
        JsonArray out = new JsonArray();
        l.subList(0, Math.min(5, l.size())).forEach(out::add);
        return out;
    }

    private Object checkReadPoints(Req r) {
        JsonObject a = article(r);
        JsonObject task = task(3);
        JsonObject out = new JsonObject();
        out.addProperty("ReadTimeLong", i(task, "ReadTimeLong"));
        out.addProperty("PointsNum", i(task, "ChangePointsNum"));
        out.addProperty("Getable", !earned(r.userId(), 3, s(a, "ContentId")) && left(r.userId(), 3));
        return out;
    }

    private Object readPoints(Req r) {
        JsonObject a = article(r);
        if (earned(r.userId(), 3, s(a, "ContentId"))) throw new ApiError(30001, "已获取过该文章的阅读积分");
        if (!award(r.userId(), 3, s(a, "ContentId"))) throw new ApiError(30001, "今日阅读积分已达上限");
        return null;
    }

    // ---- sign-in and points ----

    private static String today() {
        return LocalDate.now().toString();
    }

    private List<String> signDays(String user) {
        List<String> days = new ArrayList<>();
        store.where("SigninLogs", o -> user.equals(s(o, "UserId"))).forEach(o -> days.add(s(o.getAsJsonObject(), "SigninDate")));
        days.sort(null);
        return days;
    }

    private Object signInDetail(Req r) {
        String user = r.userId();
        long start = Long.parseLong(r.required("StartTime"));
        long end = Long.parseLong(r.required("endTime"));
        LocalDate from = Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate to = Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault()).toLocalDate();
        List<String> days = signDays(user);
        JsonArray inRange = new JsonArray();
        for (String d : days) {
            LocalDate day = LocalDate.parse(d);
            if (!day.isBefore(from) && !day.isAfter(to)) inRange.add(d);
        }
        // The streak ends today, or yesterday while today is not signed yet.
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) day = day.minusDays(1);
        int streak = 0;
        while (days.contains(day.toString())) {
            streak++;
            day = day.minusDays(1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("sum", days.size());
        out.addProperty("number", streak);
        out.addProperty("IsTodaySignIn", days.contains(today()) ? 1 : 0);
        out.add("SigninDateList", inRange);
        return out;
    }

    private Object signIn(Req r) {
        String user = r.userId();
        if (signDays(user).contains(today())) throw new ApiError(30001, "今日已签到");
        JsonObject o = new JsonObject();
        o.addProperty("UserId", user);
        o.addProperty("SigninDate", today());
        store.list("SigninLogs").add(o);
        award(user, 1, null);
        return null;
    }

    private JsonObject task(int source) {
        return store.get("PointsTasks", "PointsSource", String.valueOf(source), 30001, "积分任务不存在");
    }

    private JsonArray logs(String user) {
        return store.where("PointsLogs", o -> user.equals(s(o, "UserId")));
    }

    private int total(String user) {
        int sum = 0;
        for (JsonElement e : logs(user)) sum += i(e.getAsJsonObject(), "ChangePointsNum");
        return sum;
    }

    private int doneToday(String user, int source) {
        String day = today();
        return store.where("PointsLogs", o -> user.equals(s(o, "UserId")) && i(o, "ChangeSource") == source
                && s(o, "CreateTimeStr").startsWith(day)).size();
    }

    private boolean left(String user, int source) {
        return doneToday(user, source) < i(task(source), "DailyLimit");
    }

    private boolean earned(String user, int source, String contentId) {
        return store.where("PointsLogs", o -> user.equals(s(o, "UserId")) && i(o, "ChangeSource") == source
                && contentId.equals(s(o, "ContentId"))).size() > 0;
    }

    /** Books the task's points unless its daily limit is reached; true when booked. */
    private boolean award(String user, int source, String contentId) {
        if (!left(user, source)) return false;
        JsonObject task = task(source);
        int n = i(task, "ChangePointsNum");
        JsonObject o = new JsonObject();
        o.addProperty("Id", String.valueOf(store.nextId()));
        o.addProperty("UserId", user);
        o.addProperty("ChangePointsNum", n);
        o.addProperty("ChangeType", "1");
        o.addProperty("ChangeSource", source);
        o.addProperty("PointsTotal", total(user) + n);
        o.addProperty("CreateTimeStr", java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.addProperty("SourceDesc", s(task, "PointsSourceDesc"));
        if (contentId != null) o.addProperty("ContentId", contentId);
        store.list("PointsLogs").add(o);
        return true;
    }

    private Object tasks(Req r) {
        String user = r.userId();
        JsonArray out = new JsonArray();
        List<JsonObject> l = new ArrayList<>();
        store.list("PointsTasks").forEach(e -> l.add(e.getAsJsonObject().deepCopy()));
        l.sort(Comparator.comparingInt(t -> i(t, "PointsSource")));
        for (JsonObject t : l) {
            t.addProperty("isComplete", !left(user, i(t, "PointsSource")));
            out.add(t);
        }
        return out;
    }

    private Object pointsList(Req r) {
        List<JsonObject> l = new ArrayList<>();
        logs(r.userId()).forEach(e -> l.add(e.getAsJsonObject()));
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "CreateTimeStr")).reversed());
        JsonArray all = new JsonArray();
        l.forEach(all::add);
        int size = r.num("PageSize", 20);
        JsonObject out = new JsonObject();
        out.addProperty("CurrentPage", r.num("PageIndex", 1));
        out.addProperty("ItemsPerPage", size);
        out.addProperty("TotalItemCount", all.size());
        out.addProperty("TotalPageCount", (all.size() + size - 1) / size);
        out.add("Items", Store.page(all, r.num("PageIndex", 1), size));
        return out;
    }

    // ---- dynamics ----

    private Object upload(Req r) {
        if (r.files.size() != 1) throw new ApiError(30001, "参数验证失败: File");
        Upload f = r.files.get(0);
        return store.putFile(f.fileName(), f.bytes());
    }

    private Object addDynamic(Req r) {
        JsonObject d = new JsonObject();
        d.addProperty("Id", store.nextId());
        d.addProperty("UserId", r.userId());
        d.addProperty("DynamicContent", r.required("DynamicContent"));
        d.addProperty("IsTop", r.num("IsTop", 0));
        JsonElement pics = r.json.get("PicList");
        d.add("PicList", pics == null || pics.isJsonNull() ? new JsonArray() : pics);
        d.addProperty("CreateTime", System.currentTimeMillis());
        store.list("Dynamics").add(d);
        return null;
    }

    // ---- business card ----

    /** The card's parts the app shows and edits; its completion is the share of them filled in. */
    private static final String[] CARD_PARTS = {"SelfDescription", "Voice"};

    /** The user's card, made empty on its first use. */
    static JsonObject card(Store store, JsonObject user) {
        JsonObject c = store.find("BusinessCards", "UserId", s(user, "UserId"));
        if (c == null) {
            c = new JsonObject();
            c.addProperty("UserId", s(user, "UserId"));
            c.addProperty("SelfDescription", "");
            c.addProperty("Voice", "");
            c.addProperty("VoiceSeconds", 0);
            c.add("TagList", new JsonArray());
            c.addProperty("AppletEnable", 0);
            c.addProperty("NewDynamics", 0);
            store.list("BusinessCards").add(c);
        }
        return c;
    }

    private JsonObject card(JsonObject user) {
        return card(store, user);
    }

    /** Share (0-100) of the card's parts filled in. */
    static int cardPercent(JsonObject card) {
        int filled = 0;
        for (String k : CARD_PARTS) {
            if (s(card, k) != null && !s(card, k).isEmpty()) filled++;
        }
        return filled * 100 / CARD_PARTS.length;
    }

    /** AppletEnable: the dealer has the mini program for this user; CardEnable: the card is complete (all its parts filled in). */
    static JsonObject power(Store store, JsonObject user) {
        JsonObject c = card(store, user);
        JsonObject out = new JsonObject();
        out.addProperty("CardEnable", cardPercent(c) == 100 ? 1 : 0);
        out.addProperty("AppletEnable", i(c, "AppletEnable"));
        return out;
    }

    private Object cardUpload(Req r) {
        JsonObject c = card(r.login());
        if (r.num("Type", 0) != 5) throw new ApiError(30001, "参数验证失败: Type");
        int seconds = r.num("VoiceSeconds", 0);
        if (seconds < 1 || seconds > 60) throw new ApiError(30001, "参数验证失败: VoiceSeconds");
        if (r.files.isEmpty()) throw new ApiError(30001, "参数验证失败: File");
        Upload f = r.files.get(0);
        c.addProperty("Voice", store.putFile(f.fileName(), f.bytes()));
        c.addProperty("VoiceSeconds", seconds);
        return null;
    }

    private JsonObject cardDetail(JsonObject user) {
        JsonObject c = card(user);
        JsonObject out = new JsonObject();
        out.addProperty("Avatar", s(user, "AvatarUrl"));
        out.addProperty("Position", s(user, "PositionName"));
        out.addProperty("SelfDescription", s(c, "SelfDescription"));
        out.addProperty("Voice", s(c, "Voice"));
        out.addProperty("VoiceSeconds", i(c, "VoiceSeconds"));
        out.add("TagList", c.get("TagList"));
        return out;
    }

    private Object wxCode(Req r) {
        JsonObject u = r.login();
        if (i(power(store, u), "CardEnable") != 1) throw new ApiError(30701, "请先完善名片");
        // A plain placeholder: one solid square where the mini-program code would be.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 8; x < 56; x++) for (int y = 8; y < 56; y++) img.setRGB(x, y, 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject out = new JsonObject();
        out.addProperty("WxaCode", Base64.getEncoder().encodeToString(png.toByteArray()));
        out.addProperty("Name", s(u, "FullName"));
        out.addProperty("Position", s(u, "PositionName"));
        out.addProperty("DealerName", s(u, "DealerName"));
        return out;
    }

    private JsonArray appraises(String user) {
        return store.where("CardAppraises", a -> user.equals(s(a, "CardUserId")));
    }

    private JsonObject appraise(Req r) {
        JsonObject a = store.get("CardAppraises", "Id", r.required("Id"), 30001, "评价不存在");
        if (!r.userId().equals(s(a, "CardUserId"))) throw new ApiError(30701, "帐号权限错误");
        return a;
    }

    private Object appraiseList(Req r) {
        JsonArray all = appraises(r.userId());
        JsonObject out = new JsonObject();
        out.addProperty("Total", all.size());
        out.addProperty("PageNum", r.num("PageIndex", 1));
        out.addProperty("PageSize", r.num("PageSize", PAGE));
        JsonArray page = Store.page(all, r.num("PageIndex", 1), r.num("PageSize", PAGE));
        out.add("Data", page);
        // the comments shown are read now
        page.forEach(a -> a.getAsJsonObject().addProperty("IsRead", true));
        return out;
    }

    private Object reply(Req r) {
        JsonObject a = appraise(r);
        String text = r.required("ReplyContent");
        JsonObject u = r.login();
        JsonObject rep = new JsonObject();
        rep.addProperty("id", String.valueOf(store.nextId()));
        rep.addProperty("ReplyUser", s(a, "NickName"));
        rep.addProperty("NickName", s(u, "FullName"));
        rep.addProperty("Avatar", s(u, "AvatarUrl"));
        rep.addProperty("Comment", text);
        rep.addProperty("Time", java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        if (!a.has("ReplyList") || a.get("ReplyList").isJsonNull()) a.add("ReplyList", new JsonArray());
        a.getAsJsonArray("ReplyList").add(rep);
        return null;
    }

    /** Type 1 hides (status 3), 4 shows again (status 1), 2 deletes, 3 forbids the commenter (status 2); ReplyUser names the one replied to. */
    private Object appraiseOp(Req r) {
        JsonObject a = appraise(r);
        switch (r.num("Type", 0)) {
            case 1 -> a.addProperty("AppraiseStatus", 3);
            case 4 -> a.addProperty("AppraiseStatus", 1);
            case 3 -> a.addProperty("AppraiseStatus", 2);
            case 2 -> store.list("CardAppraises").remove(a);
            default -> throw new ApiError(30001, "参数验证失败: Type");
        }
        return null;
    }

    // ---- feedback ----

    private Object opinion(Req r) {
        String text = r.required("Opion");
        if (text.length() < 15 || text.length() > 500) throw new ApiError(30001, "参数验证失败: Opion");
        JsonObject o = new JsonObject();
        o.addProperty("Id", store.nextId());
        o.addProperty("UserId", r.userId());
        o.addProperty("Opion", text);
        JsonElement urls = r.json.get("ImageUrl");
        JsonArray kept = new JsonArray();
        if (urls != null && urls.isJsonArray()) {
            if (urls.getAsJsonArray().size() > 5) throw new ApiError(30001, "参数验证失败: ImageUrl");
            kept = urls.getAsJsonArray();
        }
        o.add("ImageUrl", kept);
        store.list("Opinions").add(o);
        return null;
    }
}
