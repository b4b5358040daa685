// The backend stand-in's endpoints of the dealer side: home, reports, approvals, distribution, overtime (see StubServer).
// Clues are issue 13's SourceClues (UserId null = waiting for the dealer, ClueStatus 2 open, 3 returned) and clue
// returns its ClueBacks; defeat and N-level applications are Approvals (ListType 1, 2).
package com.android.naveco.stubserver;

import static com.android.naveco.stubserver.Store.i;
import static com.android.naveco.stubserver.Store.ms;
import static com.android.naveco.stubserver.Store.s;

import com.android.naveco.stubserver.StubServer.ApiError;
import com.android.naveco.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class DealerApi {
    private static final long DAY = 24L * 3600 * 1000;
    /** Customer statuses that still need follow-ups: following, order. */
    private static final List<Integer> OPEN = List.of(1, 2);
    private final Store store;

    DealerApi(StubServer srv) {
        store = srv.store;
        srv.route("api/dealer/task/todo/get", this::todo);
        srv.route("api/customer/overdue/count", this::overdueCount);
        srv.route("api/ReportAnalysis/area/get", r -> store.list("Areas").deepCopy());
        srv.route("api/ReportAnalysis/report/sales/get", this::sales);
        srv.route("api/ReportAnalysis/report/salesinfo/get", this::salesInfo);
        srv.route("api/salesTarget/getWeekTargetInfo", this::weekTarget);
        srv.route("api/dealer/approval/count/get", this::approvalCounts);
        srv.route("api/dealer/defat/apply/get/v2", r -> applies(r, 1));
        srv.route("api/dealer/n/apply/get/v2", r -> applies(r, 2));
        srv.route("api/dealer/clueback/apply/get", r -> applies(r, 3));
        srv.route("api/dealer/defeat/agree/v2", r -> decide(r, 1, true));
        srv.route("api/dealer/napply/agree/v2", r -> decide(r, 2, true));
        srv.route("api/dealer/backlog/agree", r -> decide(r, 3, true));
        srv.route("api/dealer/defeat/reject/v2", r -> decide(r, 1, false));
        srv.route("api/dealer/napply/reject/v2", r -> decide(r, 2, false));
        srv.route("api/dealer/backlog/reject", r -> decide(r, 3, false));
        srv.route("api/dealer/customer/Details/get", this::reminds);
        srv.route("api/dealer/sourceclue/get", this::sourceClues);
        srv.route("api/dealer/alluser/get", this::allUsers);
        srv.route("api/dealer/sourceclue/allot", this::allot);
        srv.route("api/SYSConfigList/GetOverdueTime", r -> project(store.list("OverdueTimes"), "Id", "Name"));
        srv.route("api/customer/overdue/list", this::overdueList);
        srv.route("api/ReportAnalysis/consultant/overduerecord/rank/get", this::rank);
    }

    // ---------- scope: who sees which customers ----------

    private static boolean isDealer(JsonObject u) {
        return "3159".equals(s(u, "PositionId"));
    }

    /** The dealers under a region (r), sub-region (s) or dealer (d) id; all when id is null. */
    private List<String> dealersOf(String level, String id) {
        List<String> out = new ArrayList<>();
        for (JsonElement re : store.list("Areas")) {
            JsonObject reg = re.getAsJsonObject();
            for (JsonElement se : reg.getAsJsonArray("SubRegionList")) {
                JsonObject sub = se.getAsJsonObject();
                for (JsonElement de : sub.getAsJsonArray("DealerList")) {
                    JsonObject d = de.getAsJsonObject();
                    String key = level == null ? null : s(level.equals("r") ? reg : level.equals("s") ? sub : d,
                            level.equals("r") ? "RegionId" : level.equals("s") ? "SubRegionId" : "DealerId");
                    if (id == null || id.equals(key)) out.add(s(d, "DealerId"));
                }
            }
        }
        return out;
    }

    /** Dealers a request covers: its DealerId / SubRegionId / RegionId, else the user's own reach. */
    private List<String> scope(Req r) {
        JsonObject u = r.login();
        if (r.str("DealerId", null) != null) return dealersOf("d", r.str("DealerId"));
        if (r.str("SubRegionId", null) != null) return dealersOf("s", r.str("SubRegionId"));
        if (r.str("RegionId", null) != null) return dealersOf("r", r.str("RegionId"));
        switch (s(u, "PositionId")) {
            case "3159": case "3162": return List.of(s(u, "DealerId"));
            case "3164": return dealersOf("s", s(u, "SubRegionId"));
            case "3163": return dealersOf("r", s(u, "RegionId"));
            default: return dealersOf(null, null);
        }
    }

    private JsonArray customers(Req r) {
        List<String> dealers = scope(r);
        boolean own = "3162".equals(s(r.login(), "PositionId"));
        return store.where("Customers", c -> dealers.contains(s(c, "DealerId")) && (!own || r.userId().equals(s(c, "UserId"))));
    }

    // ---------- home ----------

    private Object todo(Req r) {
        String dealer = s(r.login(), "DealerId");
        JsonArray clues = waiting(dealer);
        JsonArray pending = store.where("Approvals", a -> dealer.equals(s(a, "DealerId")) && i(a, "Status") == 1);
        pending.addAll(store.where("ClueBacks", a -> dealer.equals(s(a, "DealerId")) && i(a, "Status") == 1));
        JsonObject o = new JsonObject();
        o.add("ClueToDistribution", counter(clues, "Read"));
        o.add("DefeatToApproval", counter(pending, "Seen"));
        return o;
    }

    /** Count, and IsUpdate while one of them is still unseen by the dealer. */
    private static JsonObject counter(JsonArray items, String seenKey) {
        JsonObject c = new JsonObject();
        c.addProperty("Count", items.size());
        boolean fresh = false;
        for (JsonElement e : items) fresh |= !"true".equals(s(e.getAsJsonObject(), seenKey));
        c.addProperty("IsUpdate", fresh);
        return c;
    }

    private static long startOfDay(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Whole days a customer's follow-up is late (0 = not late, or not open). */
    static int overdueDays(JsonObject c) {
        long next = ms(c, "NextRemindTime");
        if (next <= 0 || !OPEN.contains(i(c, "CustomerStatus"))) return 0;
        long days = (startOfDay(System.currentTimeMillis()) - startOfDay(next)) / DAY;
        return (int) Math.max(0, days);
    }

    private Object overdueCount(Req r) {
        int n = 0;
        for (JsonElement c : customers(r)) n += overdueDays(c.getAsJsonObject()) > 0 ? 1 : 0;
        JsonObject o = new JsonObject();
        o.addProperty("Count", n);
        o.addProperty("Flag", n > 0);
        return o;
    }

    private static long day(Req r, String key) {
        try {
            return LocalDate.parse(r.required(key)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new ApiError(30001, "参数验证失败: " + key);
        }
    }

    /** Customers created from StartTime to EndTime (whole days) that the war type counts. */
    private JsonArray counted(Req r, JsonArray customers, JsonObject war) {
        long from = day(r, "StartTime");
        long to = day(r, "EndTime") + DAY;
        if (to <= from) throw new ApiError(30001, "开始时间不能晚于结束时间");
        int status = i(war, "Status");
        JsonArray out = new JsonArray();
        for (JsonElement e : customers) {
            JsonObject c = e.getAsJsonObject();
            long t = ms(c, "CreatedTime");
            if (t >= from && t < to && (status == 0 || i(c, "CustomerStatus") == status)) out.add(c);
        }
        return out;
    }

    private Object sales(Req r) {
        JsonArray all = customers(r);
        JsonArray out = new JsonArray();
        JsonArray created = counted(r, all, new JsonObject());
        for (JsonElement w : store.list("ReportWarTypes")) {
            JsonObject war = w.getAsJsonObject();
            int n = counted(r, all, war).size();
            JsonObject o = new JsonObject();
            o.addProperty("Name", s(war, "Name"));
            o.addProperty("WarType", i(war, "WarType"));
            o.addProperty("Count", String.valueOf(n));
            o.addProperty("Rate", i(war, "Status") == 0 || created.size() == 0 ? "" : String.valueOf(n * 100 / created.size()));
            out.add(o);
        }
        return out;
    }

    private JsonObject war(Req r) {
        return store.get("ReportWarTypes", "WarType", String.valueOf(r.num("WarType", 0)), 30001, "参数验证失败: WarType");
    }

    /** One level below the request's id: regions (1), sub-regions (2), dealers (3), consultants (4). */
    private Object salesInfo(Req r) {
        JsonObject war = war(r);
        JsonObject u = r.login();
        JsonArray all = customers(r);
        JsonObject out = new JsonObject();
        out.addProperty("WarReportName", s(war, "Name"));
        out.addProperty("Count", String.valueOf(counted(r, all, war).size()));
        JsonArray rows = new JsonArray();
        int type;
        if (r.str("DealerId", null) != null || (isDealer(u) && r.str("SubRegionId", null) == null && r.str("RegionId", null) == null)) {
            type = 4;
            String dealer = r.str("DealerId", s(u, "DealerId"));
            for (JsonElement e : store.where("Users", x -> dealer.equals(s(x, "DealerId")) && "3162".equals(s(x, "PositionId")))) {
                JsonObject c = e.getAsJsonObject();
                int n = counted(r, store.where("Customers", x -> s(c, "UserId").equals(s(x, "UserId"))
                        && dealer.equals(s(x, "DealerId"))), war).size();
                rows.add(row(s(c, "UserId"), s(c, "FullName"), n));
            }
        } else {
            type = r.str("SubRegionId", null) != null ? 3 : r.str("RegionId", null) != null ? 2 : 1;
            for (JsonObject unit : units(type, r.str("SubRegionId", r.str("RegionId", null)))) {
                String id = s(unit, type == 1 ? "RegionId" : type == 2 ? "SubRegionId" : "DealerId");
                List<String> dealers = dealersOf(type == 1 ? "r" : type == 2 ? "s" : "d", id);
                int n = counted(r, store.where("Customers", x -> dealers.contains(s(x, "DealerId"))), war).size();
                rows.add(row(id, s(unit, type == 1 ? "RegionName" : type == 2 ? "SubRegionName" : "DealerName"), n));
            }
        }
        out.addProperty("ListType", type);
        out.add("List", rows);
        return out;
    }

    /** Regions (level 1), the sub-regions of region parent (2) or the dealers of sub-region parent (3). */
    private List<JsonObject> units(int level, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement re : store.list("Areas")) {
            JsonObject reg = re.getAsJsonObject();
            if (level == 1) out.add(reg);
            for (JsonElement se : reg.getAsJsonArray("SubRegionList")) {
                JsonObject sub = se.getAsJsonObject();
                if (level == 2 && s(reg, "RegionId").equals(parent)) out.add(sub);
                if (level == 3 && s(sub, "SubRegionId").equals(parent)) {
                    for (JsonElement de : sub.getAsJsonArray("DealerList")) out.add(de.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static JsonObject row(String id, String name, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", id);
        o.addProperty("Name", name);
        o.addProperty("Count", String.valueOf(count));
        return o;
    }

    /** This week's deals (status 3, created since Monday) against the dealer's target. */
    private Object weekTarget(Req r) {
        JsonObject u = r.login();
        JsonObject t = store.get("WeekTargets", "DealerId", s(u, "DealerId"), 30001, "未设置周目标");
        LocalDate today = LocalDate.now();
        long monday = today.with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int done = 0;
        for (JsonElement e : customers(r)) {
            JsonObject c = e.getAsJsonObject();
            if (i(c, "CustomerStatus") == 3 && ms(c, "CreatedTime") >= monday) done++;
        }
        int target = i(t, "AllTarget");
        JsonObject o = new JsonObject();
        o.addProperty("AllTarget", target);
        o.addProperty("Completed", done);
        o.addProperty("CompletedRate", target == 0 ? "-" : String.valueOf(done * 100 / target));
        o.addProperty("Week", (today.getDayOfMonth() - 1) / 7 + 1);
        return o;
    }

    // ---------- approvals ----------

    private Object approvalCounts(Req r) {
        String dealer = s(r.login(), "DealerId");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("ApprovalTypes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("Count", store.where(i(t, "Type") == 3 ? "ClueBacks" : "Approvals", a -> dealer.equals(s(a, "DealerId"))
                    && (i(t, "Type") == 3 || i(a, "ListType") == i(t, "Type")) && i(a, "Status") == 1).size());
            out.add(t);
        }
        return out;
    }

    private Object applies(Req r, int listType) {
        String dealer = s(r.login(), "DealerId");
        int status = r.num("Status", 0);
        JsonArray all = listType == 3 ? clueBacks(dealer, status) : store.where("Approvals", a -> dealer.equals(s(a, "DealerId"))
                && i(a, "ListType") == listType && (status == 0 || i(a, "Status") == status));
        List<JsonElement> sorted = new ArrayList<>();
        all.forEach(sorted::add);
        sorted.sort(Comparator.comparingLong((JsonElement a) -> ms(a.getAsJsonObject(), "CreateTime")).reversed());
        JsonArray ordered = new JsonArray();
        sorted.forEach(ordered::add);
        JsonArray page = Store.page(ordered, r.num("PageIndex", 1), r.num("PageSize", 10));
        for (JsonElement a : page) {
            JsonObject rec = store.find(listType == 3 ? "ClueBacks" : "Approvals", "Id", s(a.getAsJsonObject(), "Id"));
            rec.addProperty("Seen", true);
        }
        JsonObject o = new JsonObject();
        o.addProperty("TotalItemCount", ordered.size());
        o.add("Items", page);
        return o;
    }

    /** The dealer's clue returns (ClueBacks) as application rows of ListType 3. */
    private JsonArray clueBacks(String dealer, int status) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.where("ClueBacks", b -> dealer.equals(s(b, "DealerId")) && (status == 0 || i(b, "Status") == status))) {
            JsonObject b = e.getAsJsonObject();
            JsonObject clue = store.find("SourceClues", "Id", s(b, "SourceClueID"));
            JsonObject who = store.find("Users", "UserId", s(b, "UserId"));
            JsonObject row = new JsonObject();
            row.add("Id", b.get("Id"));
            row.addProperty("CustomerName", s(clue, "FullName"));
            row.addProperty("CustomerPhone", s(clue, "PhoneNumber"));
            row.addProperty("UserName", s(who, "FullName"));
            row.add("CreateTime", b.get("CreateTime"));
            row.addProperty("Cause", s(b, "BackCause"));
            row.add("Status", b.get("Status"));
            row.addProperty("Stage", 1);
            row.addProperty("ListType", 3);
            out.add(row);
        }
        return out;
    }

    /** Passes (Status 3) or rejects (Status 2) a pending application, and moves its customer or clue. */
    private Object decide(Req r, int listType, boolean pass) {
        String dealer = s(r.login(), "DealerId");
        JsonObject a = store.get(listType == 3 ? "ClueBacks" : "Approvals", "Id", String.valueOf(r.num("Id", -1)), 30001, "审批不存在");
        if (listType != 3 && i(a, "ListType") != listType) throw new ApiError(30001, "审批不存在");
        if (!dealer.equals(s(a, "DealerId"))) throw new ApiError(30701, "没有权限");
        if (i(a, "Status") != 1) throw new ApiError(30001, "该申请已审批");
        if (listType == 1 && !pass) {
            r.required("Grade");
            r.required("NextRemindTime");
        }
        String cause = pass ? null : r.required(listType == 1 ? "Remark" : "Cause");
        a.addProperty("Status", pass ? 3 : 2);
        if (cause != null) a.addProperty("RejectCause", cause);
        if (listType == 3) {
            // a passed return stays returned; a rejected one is the consultant's open clue again
            JsonObject clue = store.get("SourceClues", "Id", s(a, "SourceClueID"), 30001, "线索不存在");
            if (!pass) {
                clue.addProperty("ClueStatus", 2);
                clue.addProperty("RejectCause", cause);
            }
            return null;
        }
        JsonObject c = store.get("Customers", "CustomerId", s(a, "CustomerId"), 30001, "客户不存在");
        if (pass) {
            c.addProperty("CustomerStatus", listType == 1 ? 5 : 9);
        } else {
            c.addProperty("CustomerStatus", 1);
            if (listType == 1) {
                c.addProperty("CustomerLevel", r.required("Grade"));
                c.addProperty("NextRemindTime", (long) Double.parseDouble(r.required("NextRemindTime")));
            }
        }
        return null;
    }

    private Object reminds(Req r) {
        String id = r.required("CustomerId");
        String dealer = s(r.login(), "DealerId");
        JsonObject c = store.get("Customers", "CustomerId", id, 30001, "客户不存在");
        if (!dealer.equals(s(c, "DealerId"))) throw new ApiError(30701, "没有权限");
        List<JsonElement> list = new ArrayList<>();
        store.where("CustomerReminds", x -> id.equals(s(x, "CustomerId"))).forEach(list::add);
        list.sort(Comparator.comparingLong((JsonElement x) -> ms(x.getAsJsonObject(), "RemindTime")).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    // ---------- lead distribution ----------

    private Object sourceClues(Req r) {
        String dealer = s(r.login(), "DealerId");
        JsonArray rows = new JsonArray();
        for (JsonElement e : waiting(dealer)) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("Read", true);
            JsonObject row = new JsonObject();
            row.add("Id", c.get("Id"));
            row.addProperty("ChannelName", s(c, "SourceName"));
            row.addProperty("CustomerName", s(c, "FullName"));
            row.addProperty("CustomerPhone", s(c, "PhoneNumber"));
            row.addProperty("Remark", s(c, "Remark"));
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Number", rows.size());
        o.add("Itmes", rows);
        return o;
    }

    /** The dealer's open clues no consultant has yet. */
    private JsonArray waiting(String dealer) {
        return store.where("SourceClues", c -> dealer.equals(s(c, "DealerId")) && s(c, "UserId") == null && i(c, "ClueStatus") == 2);
    }

    private JsonArray consultants(String dealer) {
        return store.where("Users", u -> dealer.equals(s(u, "DealerId")) && "3162".equals(s(u, "PositionId")));
    }

    private Object allUsers(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : consultants(s(r.login(), "DealerId"))) {
            JsonObject u = new JsonObject();
            u.addProperty("UserId", s(e.getAsJsonObject(), "UserId"));
            u.addProperty("UserName", s(e.getAsJsonObject(), "FullName"));
            out.add(u);
        }
        return out;
    }

    /** Gives the waiting clues ClueIds (numbers or strings) to consultant UserId of the same dealer. */
    private Object allot(Req r) {
        String dealer = s(r.login(), "DealerId");
        JsonElement ids = r.json.get("ClueIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new ApiError(30001, "请选择线索");
        String userId = r.required("UserId");
        JsonObject to = store.find("Users", "UserId", userId);
        if (to == null || !consultants(dealer).contains(to)) throw new ApiError(40101, "用户不存在");
        List<JsonObject> clues = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject c = store.get("SourceClues", "Id", id.getAsString(), 30001, "线索不存在");
            if (!waiting(dealer).contains(c)) throw new ApiError(30001, "线索已处理，不可分配");
            clues.add(c);
        }
        for (JsonObject c : clues) {
            c.addProperty("UserId", userId);
            c.addProperty("AllotTime", System.currentTimeMillis());
        }
        return null;
    }

    // ---------- overtime ----------

    private static JsonArray project(JsonArray list, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, e.getAsJsonObject().get(k));
            out.add(o);
        }
        return out;
    }

    private Object overdueList(Req r) {
        String timeId = r.str("TimeID", null);
        JsonObject level = timeId == null ? null : store.get("OverdueTimes", "Id", timeId, 30001, "参数验证失败: TimeID");
        String grade = r.str("Level", null);
        String who = r.str("NameOrPhoneNumber", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : customers(r)) {
            JsonObject c = e.getAsJsonObject();
            int days = overdueDays(c);
            if (days == 0) continue;
            if (level != null && (days < i(level, "MinDays") || days > i(level, "MaxDays"))) continue;
            if (grade != null && !grade.equals(s(c, "CustomerLevel"))) continue;
            JsonObject owner = store.find("Users", "UserId", s(c, "UserId"));
            if (who != null && (owner == null || !(s(owner, "FullName").contains(who) || s(owner, "PhoneNumber").contains(who)))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("SalesConsultantName", s(owner, "FullName"));
            o.addProperty("SalesConsultantPhoneNumber", s(owner, "PhoneNumber"));
            o.addProperty("CustomerName", s(c, "CustomerName"));
            o.addProperty("CustomerLevel", s(c, "CustomerLevel"));
            o.addProperty("OverdueTime", days + "天");
            o.addProperty("LinkmanGender", i(c, "LinkmanGender"));
            o.addProperty("Days", days);
            rows.add(o);
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> i(o, "Days")).reversed());
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return Store.page(all, r.num("PageIndex", 1), r.num("PageSize", 15));
    }

    /** Overdue customers per zone (no id), region (RegionId), dealer (SubRegionId) or consultant (DealerId). */
    private Object rank(Req r) {
        r.required("TimeType");
        JsonObject u = r.login();
        List<JsonObject> rows = new ArrayList<>();
        String dealer = r.str("DealerId", null);
        String pos = s(u, "PositionId");
        boolean noId = dealer == null && r.str("SubRegionId", null) == null && r.str("RegionId", null) == null;
        if (noId && (isDealer(u) || "3162".equals(pos))) dealer = s(u, "DealerId");
        if (dealer != null) {
            String d = dealer;
            for (JsonElement e : consultants(d)) {
                JsonObject c = e.getAsJsonObject();
                rows.add(row(s(c, "UserId"), s(c, "FullName"),
                        overdue(x -> s(c, "UserId").equals(s(x, "UserId")) && d.equals(s(x, "DealerId")))));
            }
        } else {
            int type = r.str("SubRegionId", null) != null || (noId && "3164".equals(pos)) ? 3
                    : r.str("RegionId", null) != null || (noId && "3163".equals(pos)) ? 2 : 1;
            String parent = type == 3 ? r.str("SubRegionId", s(u, "SubRegionId")) : r.str("RegionId", s(u, "RegionId"));
            for (JsonObject unit : units(type, parent)) {
                String id = s(unit, type == 1 ? "RegionId" : type == 2 ? "SubRegionId" : "DealerId");
                List<String> dealers = dealersOf(type == 1 ? "r" : type == 2 ? "s" : "d", id);
                rows.add(row(id, s(unit, type == 1 ? "RegionName" : type == 2 ? "SubRegionName" : "DealerName"),
                        overdue(x -> dealers.contains(s(x, "DealerId")))));
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> i(o, "Count")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            o.addProperty("Number", out.size() + 1);
            out.add(o);
        }
        return out;
    }

    private int overdue(Predicate<JsonObject> who) {
        int n = 0;
        for (JsonElement e : store.where("Customers", who)) n += overdueDays(e.getAsJsonObject()) > 0 ? 1 : 0;
        return n;
    }
}
