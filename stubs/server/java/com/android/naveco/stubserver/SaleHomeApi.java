// The backend stand-in's endpoints of the sales main screen: home, me tab, sign-in prompt, push (see StubServer).
// Reads the shared Customers, and the lists SourceClues {UserId, ClueStatus: 2 open} and Flows {UserId, InTime; CustomerId
// and Sayc null while waiting} of the clue area, Articles (WeaponMessageInfo's shape), SigninLogs {UserId, SigninDate yyyy-MM-dd},
// PointsLogs {UserId, Points}, PushMessages, SalesTargets, BusinessCards and Appraisals (seed.json, _issue10).
package com.android.naveco.stubserver;

import static com.android.naveco.stubserver.Store.i;
import static com.android.naveco.stubserver.Store.s;

import com.android.naveco.stubserver.StubServer.ApiError;
import com.android.naveco.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;

final class SaleHomeApi {
    /** The card's parts; its completion is the share of them filled in (the avatar from the user). */
    private static final String[] CARD_FIELDS = {"SelfDescription", "Voice", "WeChatNo", "Email"};

    private final Store store;

    SaleHomeApi(StubServer srv) {
        store = srv.store;
        srv.route("api/customer/today/remind", this::todayRemind);
        srv.route("api/customer/cumulative/num", this::monthNumbers);
        srv.route("api/Flow/GetWaitBindNumber", this::waitBindNumber);
        srv.route("api/Information/ArsenalHosport", this::hotArticles);
        srv.route("api/account/BusinessCardPower", r -> power(r.login()));
        srv.route("api/account/permission/get", r -> power(r.login()));
        srv.route("api/account/wxacode", this::wxCode);
        srv.route("api/account/cornermark", this::cornerMark);
        srv.route("api/SigninLog/check", r -> signedOn(r.userId(), LocalDate.now()) ? "1" : "2");
        srv.route("api/SigninLog/get", this::signDetail);
        srv.route("api/points/myPoints", r -> points(r.userId()));
        srv.route("api/Account/PushMessage/Get", this::pushMessages);
    }

    /** A time field in ms; 0 when the record has none. */
    private static long ms(JsonObject o, String key) {
        String v = s(o, key);
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    private static boolean thisMonth(JsonObject o, String key) {
        return YearMonth.from(day(ms(o, key))).equals(YearMonth.now());
    }

    private static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private JsonArray mine(String list, String userId) {
        return store.where(list, o -> userId.equals(s(o, "UserId")));
    }

    /** The user's customers whose next follow-up is due today or earlier (not defeated), soonest first. */
    private Object todayRemind(Req r) {
        LocalDate today = LocalDate.now();
        List<JsonObject> due = new ArrayList<>();
        for (JsonElement e : mine("Customers", r.userId())) {
            JsonObject c = e.getAsJsonObject();
            long next = ms(c, "NextRemindTime");
            if (next > 0 && !day(next).isAfter(today) && i(c, "CustomerStatus") != 5) due.add(c);
        }
        due.sort(Comparator.comparingLong(c -> ms(c, "NextRemindTime")));
        JsonArray out = new JsonArray();
        due.forEach(c -> out.add(row(c)));
        return out;
    }

    /** A customer record as bean/CustomerInfo (a list row). */
    static JsonObject row(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"CustomerId", "CustomerName", "CustomerLevel", "LinkmanName", "LinkmanGender", "IsStar",
                "CustomerStatus", "NextRemindTime", "BuyCarNum"}) {
            o.add(k, c.get(k));
        }
        o.addProperty("PhoneNumber", s(c, "LinkmanPhone") != null ? s(c, "LinkmanPhone") : s(c, "Phone"));
        JsonElement pro = c.get("CustomerProfession");
        o.addProperty("CustomerProfession", pro != null && pro.isJsonObject() ? s(pro.getAsJsonObject(), "Name") : null);
        JsonElement car = c.get("FirstIntentionCarType");
        if (car != null && car.isJsonObject()) {
            JsonObject t = car.getAsJsonObject();
            String series = s(t, "CarSeriesName");
            o.addProperty("FirstIntentionCarType", series == null ? s(t, "CarTypeName") : series + "-" + s(t, "CarTypeName"));
        }
        return o;
    }

    /** This month's new, dealt and defeated customers of the user (by creation), all deals, all test drives. */
    private Object monthNumbers(Req r) {
        int build = 0, deal = 0, defeat = 0, totalDeal = 0, drives = 0;
        for (JsonElement e : mine("Customers", r.userId())) {
            JsonObject c = e.getAsJsonObject();
            int status = i(c, "CustomerStatus");
            boolean built = thisMonth(c, "CreatedTime");
            if (built) build++;
            if (built && status == 3) deal++;
            if (built && status == 5) defeat++;
            if (status == 3) totalDeal++;
            drives += i(c, "TestDriverCount");
        }
        JsonObject o = new JsonObject();
        o.addProperty("MonthBuildNum", build);
        o.addProperty("MonthDealNum", deal);
        o.addProperty("MonthDefeatNum", defeat);
        o.addProperty("TotalDealNum", totalDeal);
        o.addProperty("TotalDriveNum", drives);
        return o;
    }

    /** Open clues and today's unmatched showroom flows of the user; the month target and the customers built toward it. */
    private Object waitBindNumber(Req r) {
        String userId = r.userId();
        LocalDate today = LocalDate.now();
        JsonObject o = new JsonObject();
        o.addProperty("ALLWaitBindClueNumber", store.where("SourceClues", c -> userId.equals(s(c, "UserId")) && i(c, "ClueStatus") == 2).size());
        o.addProperty("ToDayWaitBindFlowNumber", store.where("Flows", f -> userId.equals(s(f, "UserId")) && s(f, "CustomerId") == null && s(f, "Sayc") == null
                && day(ms(f, "InTime")).equals(today)).size());
        JsonObject target = store.find("SalesTargets", "UserId", userId);
        o.addProperty("CurrentMonthTargetNumber", target == null ? 0 : i(target, "MonthTarget"));
        o.addProperty("CurrentMonthTargetDocNumber", store.where("Customers", c -> userId.equals(s(c, "UserId"))
                && thisMonth(c, "CreatedTime")).size());
        return o;
    }

    /** The five most clicked articles, with this user's favourite mark. */
    private Object hotArticles(Req r) {
        String userId = r.required("UserId");
        if (!userId.equals(r.userId())) throw new ApiError(30701, "无权限");
        List<JsonObject> all = new ArrayList<>();
        store.list("Articles").forEach(e -> all.add(e.getAsJsonObject()));
        all.sort(Comparator.comparingInt((JsonObject a) -> i(a, "ClickNumber")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : all.subList(0, Math.min(5, all.size()))) {
            JsonObject o = a.deepCopy();
            boolean collected = false;
            JsonElement by = a.get("CollectedBy");
            if (by != null && by.isJsonArray()) {
                for (JsonElement u : by.getAsJsonArray()) collected |= userId.equals(u.getAsString());
            }
            o.remove("CollectedBy");
            o.addProperty("CollectStatus", collected ? "已收藏" : "未收藏");
            out.add(o);
        }
        return out;
    }

    private JsonObject card(String userId) {
        JsonObject c = store.find("BusinessCards", "UserId", userId);
        return c == null ? new JsonObject() : c;
    }

    /** Share (0-100) of the card's parts the user has filled in, the avatar included. */
    private int cardPercent(JsonObject user) {
        JsonObject c = card(s(user, "UserId"));
        int filled = s(user, "AvatarUrl") == null || s(user, "AvatarUrl").isEmpty() ? 0 : 1;
        for (String k : CARD_FIELDS) {
            if (s(c, k) != null && !s(c, k).isEmpty()) filled++;
        }
        return filled * 100 / (CARD_FIELDS.length + 1);
    }

    /** AppletEnable: the dealer has the mini program for this user; CardEnable: the card is complete. */
    private JsonObject power(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("AppletEnable", i(card(s(user, "UserId")), "AppletEnable"));
        o.addProperty("CardEnable", cardPercent(user) == 100 ? 1 : 0);
        return o;
    }

    /** The mini-program code of a complete card: a PNG (a plain square) in base64, with the card's texts. */
    private Object wxCode(Req r) {
        JsonObject user = r.login();
        if (i(power(user), "CardEnable") != 1) throw new ApiError(30701, "请先完善名片");
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) img.setRGB(x, y, Color.BLACK.getRGB());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("WxaCode", Base64.getEncoder().encodeToString(png.toByteArray()));
        o.addProperty("Name", s(user, "FullName"));
        o.addProperty("Position", s(user, "PositionName"));
        o.addProperty("DealerName", s(user, "DealerName"));
        return o;
    }

    /** [card completion %, new dynamics, unread comments] for the me tab's badges. */
    private Object cornerMark(Req r) {
        JsonObject user = r.login();
        String userId = s(user, "UserId");
        JsonArray out = new JsonArray();
        out.add(count("名片完善度", cardPercent(user)));
        out.add(count("动态", i(card(userId), "NewDynamics")));
        out.add(count("未读评价", store.where("Appraisals", a -> userId.equals(s(a, "UserId")) && !"true".equals(s(a, "IsRead"))).size()));
        return out;
    }

    private static JsonObject count(String name, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("Name", name);
        o.addProperty("Value", value);
        return o;
    }

    private Set<LocalDate> signDays(String userId) {
        Set<LocalDate> days = new HashSet<>();
        mine("SigninLogs", userId).forEach(e -> days.add(LocalDate.parse(s(e.getAsJsonObject(), "SigninDate"))));
        return days;
    }

    private boolean signedOn(String userId, LocalDate d) {
        return signDays(userId).contains(d);
    }

    /** Sign-ins between StartTime and endTime (ms): their dates, count, the streak up to today, today's. */
    private Object signDetail(Req r) {
        String userId = r.userId();
        String end = r.str("endTime") != null ? r.str("endTime") : r.required("EndTime");
        LocalDate from = day(Long.parseLong(r.required("StartTime")));
        LocalDate to = day(Long.parseLong(end));
        if (to.isBefore(from)) throw new ApiError(30001, "参数验证失败: StartTime");
        Set<LocalDate> days = signDays(userId);
        JsonArray dates = new JsonArray();
        days.stream().filter(d -> !d.isBefore(from) && !d.isAfter(to)).sorted().forEach(d -> dates.add(d.toString()));
        LocalDate d = LocalDate.now();
        boolean today = days.contains(d);
        if (!today) d = d.minusDays(1);
        int streak = 0;
        while (days.contains(d)) {
            streak++;
            d = d.minusDays(1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("sum", dates.size());
        o.addProperty("number", streak);
        o.addProperty("IsTodaySignIn", today ? 1 : 0);
        o.add("SigninDateList", dates);
        return o;
    }

    /** The system messages pushed to the user, newest first. */
    private Object pushMessages(Req r) {
        List<JsonObject> all = new ArrayList<>();
        mine("PushMessages", r.userId()).forEach(e -> all.add(e.getAsJsonObject()));
        all.sort(Comparator.comparingLong((JsonObject m) -> ms(m, "CreatedTime")).reversed());
        JsonArray out = new JsonArray();
        all.forEach(out::add);
        return out;
    }

    private int points(String userId) {
        int sum = 0;
        for (JsonElement e : mine("PointsLogs", userId)) sum += i(e.getAsJsonObject(), "Points");
        return sum;
    }
}
