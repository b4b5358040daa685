// The backend stand-in's endpoints of the sales main screen: home, me tab, sign-in prompt, push (see StubServer).
// Reads the shared Customers, and the lists SourceClues {UserId, ClueStatus: 2 open} and Flows {UserId, InTime; CustomerId
// and Sayc null while waiting} of the clue area, PushMessages and SalesTargets (seed.json, _issue10), and the arsenal
// area's SigninLogs, BusinessCards and CardAppraises (_issue15). The hot articles, the sign-in detail, the points total, the card's
// permission and QR code are the arsenal area's endpoints (ArsenalApi), whose card rule BusinessCardPower and cornermark use.
package com.android.naveco.stubserver;

import static com.android.naveco.stubserver.Store.i;
import static com.android.naveco.stubserver.Store.ms;
import static com.android.naveco.stubserver.Store.s;

import com.android.naveco.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SaleHomeApi {
    private final Store store;

    SaleHomeApi(StubServer srv) {
        store = srv.store;
        srv.route("api/customer/today/remind", this::todayRemind);
        srv.route("api/customer/cumulative/num", this::monthNumbers);
        srv.route("api/Flow/GetWaitBindNumber", this::waitBindNumber);
        srv.route("api/account/BusinessCardPower", r -> ArsenalApi.power(store, r.login()));
        srv.route("api/account/cornermark", this::cornerMark);
        srv.route("api/SigninLog/check", r -> signedToday(r.userId()) ? "1" : "2");
        srv.route("api/Account/PushMessage/Get", this::pushMessages);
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
        due.forEach(c -> out.add(CustomerApi.row(c)));
        return out;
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

    /** [card completion %, new dynamics, unread comments] for the me tab's badges. */
    private Object cornerMark(Req r) {
        JsonObject user = r.login();
        String userId = s(user, "UserId");
        JsonObject card = ArsenalApi.card(store, user);
        JsonArray out = new JsonArray();
        out.add(count("名片完善度", ArsenalApi.cardPercent(card)));
        out.add(count("动态", i(card, "NewDynamics")));
        out.add(count("未读评价", store.where("CardAppraises", a -> userId.equals(s(a, "CardUserId")) && !"true".equals(s(a, "IsRead"))).size()));
        return out;
    }

    private static JsonObject count(String name, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("Name", name);
        o.addProperty("Value", value);
        return o;
    }

    private boolean signedToday(String userId) {
        String today = LocalDate.now().toString();
        return store.where("SigninLogs", o -> userId.equals(s(o, "UserId")) && today.equals(s(o, "SigninDate"))).size() > 0;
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
}
