// The backend stand-in's endpoints of the customer list, search, SMS templates and system messages (see StubServer).
package com.android.naveco.stubserver;

import static com.android.naveco.stubserver.Store.i;
import static com.android.naveco.stubserver.Store.s;

import com.android.naveco.BuildConfig;
import com.android.naveco.stubserver.StubServer.ApiError;
import com.android.naveco.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class CustomerListApi {
    /** The app sends no PageSize to the customer lists; one page holds this many rows. */
    static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private final Store store;

    CustomerListApi(StubServer srv) {
        store = srv.store;
        srv.route("api/customer/customer/select", this::select);
        srv.route("api/customer/vague/search", this::search);
        srv.route("api/Information/SelectContentByName", this::articles);
        srv.route("api/SMSTemplate/GetTemplateGroup", r -> store.where("SmsTemplateGroups", g -> r.userId().equals(s(g, "UserId"))));
        srv.route("api/SMSTemplate/AddTempateGroup", this::addGroup);
        srv.route("api/SMSTemplate/UpdateTempateGroup", r -> {
            ownGroup(r, "Id", true).addProperty("GroupName", groupName(r));
            return null;
        });
        srv.route("api/SMSTemplate/DeleteTempateGroup", r -> {
            store.list("SmsTemplateGroups").remove(ownGroup(r, "Id", true));
            return null;
        });
        srv.route("api/SMSTemplate/AddTempate", this::addTemplate);
    }

    /** The Customers tab and the customer picker: the user's customers narrowed by CustomerSelectCondition. */
    private Object select(Req r) {
        String me = r.userId();
        List<Predicate<JsonObject>> f = new ArrayList<>();
        f.add(c -> me.equals(s(c, "UserId")));
        int status = r.num("CustomerStatus", 0);
        if (status != 0) f.add(c -> i(c, "CustomerStatus") == status);
        String level = r.str("CustomerLevel", "");
        if (!level.isEmpty()) f.add(c -> level.equals(s(c, "CustomerLevel")));
        int time = r.num("NextRemindTime", 0);
        if (time != 0) f.add(c -> remindMatches(time, c.get("NextRemindTime").getAsLong()));
        int gender = r.num("LinkmanGender", 0);
        if (gender != 0) f.add(c -> i(c, "LinkmanGender") == gender);
        int star = r.num("IsStar", -1);
        if (star != -1) f.add(c -> c.get("IsStar").getAsBoolean() == (star == 1));
        idFilter(f, r, "FirstIntentionCarSeriesId", c -> sub(c, "FirstIntentionCarType", "CarSeriesId"));
        idFilter(f, r, "SecondIntentionCarSeriesId", c -> sub(c, "SecondIntentionCarType", "CarSeriesId"));
        idFilter(f, r, "ThirdIntentionCarSeriesId", c -> sub(c, "ThirdIntentionCarType", "CarSeriesId"));
        idFilter(f, r, "ProfessionId", c -> sub(c, "CustomerProfession", "Id"));
        idFilter(f, r, "LinkmanAgePeriodId", c -> sub(c, "LinkmanAgePeriod", "Id"));
        int competitor = r.num("CompetitiveCarSeriesId", 0);
        if (competitor != 0) f.add(c -> {
            JsonElement a = c.get("CompetitiveCarSeries");
            if (a == null || !a.isJsonArray()) return false;
            for (JsonElement e : a.getAsJsonArray()) if (i(e.getAsJsonObject(), "Id") == competitor) return true;
            return false;
        });
        int source = r.num("SourceId", 0);
        if (source != 0) {
            String name = sourceName(source);
            f.add(c -> name != null && name.equals(s(c.getAsJsonObject("CustomerSource"), "SourceName")));
        }
        long start = r.num("BuildStartTime", 0) == 0 ? 0 : Long.parseLong(r.str("BuildStartTime"));
        long end = r.num("BuildEndTime", 0) == 0 ? 0 : Long.parseLong(r.str("BuildEndTime"));
        if (start != 0) f.add(c -> c.get("CreatedTime").getAsLong() >= start);
        if (end != 0) f.add(c -> c.get("CreatedTime").getAsLong() <= end);
        JsonArray found = store.where("Customers", c -> f.stream().allMatch(p -> p.test(c)));
        JsonArray ordered = Store.sorted(found, order(r.num("OrderType", 3)));
        return CustomerApi.rows(Store.page(ordered, r.num("PageIndex", 1), r.num("PageSize", PAGE_SIZE)));
    }

    /** Search: the user's customers whose name, contact or phone holds CustomerKey. */
    private Object search(Req r) {
        String me = r.userId();
        String key = r.required("CustomerKey").trim();
        JsonArray found = store.where("Customers", c -> me.equals(s(c, "UserId"))
                && (has(c, "CustomerName", key) || has(c, "LinkmanName", key) || has(c, "Phone", key) || has(c, "LinkmanPhone", key)));
        return CustomerApi.rows(Store.page(Store.sorted(found, order(3)), r.num("PageIndex", 1), r.num("PageSize", PAGE_SIZE)));
    }

    /** Search: the arsenal's articles whose title holds ContentName, newest first, as ArsenalApi shows them to the user. */
    private Object articles(Req r) {
        String key = r.required("ContentName").trim();
        String user = r.userId();
        JsonArray found = new JsonArray();
        for (JsonElement e : store.where("ArsenalContents", a -> has(a, "ContentTitle", key))) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            String id = s(v, "ContentId");
            v.addProperty("ArsenalName", s(store.find("ArsenalTypes", "Id", s(v, "ArsenalId")), "ArsenalName"));
            v.addProperty("ContentHtmlUrl", BuildConfig.SERVER_URL + s(v, "ContentHtmlUrl"));
            v.addProperty("CollectStatus", mark("ArsenalCollects", user, id) ? "已收藏" : "未收藏");
            v.addProperty("Mark", !mark("ArsenalReads", user, id));
            found.add(v);
        }
        JsonArray newest = Store.sorted(found, Comparator.comparingLong((JsonObject a) -> a.get("CreateContentDate").getAsLong()).reversed());
        return Store.page(newest, r.num("PageIndex", 1), r.num("PageSize", PAGE_SIZE));
    }

    /** Whether list holds a {UserId, ContentId} record of the user and article. */
    private boolean mark(String list, String user, String contentId) {
        return store.where(list, o -> user.equals(s(o, "UserId")) && contentId.equals(s(o, "ContentId"))).size() > 0;
    }

    private Object addGroup(Req r) {
        JsonObject g = new JsonObject();
        g.addProperty("Id", store.nextId());
        g.addProperty("UserId", r.userId());
        g.addProperty("GroupName", groupName(r));
        g.addProperty("IsDeletable", true);
        g.add("SMS", new JsonArray());
        store.list("SmsTemplateGroups").add(g);
        return null;
    }

    private Object addTemplate(Req r) {
        JsonObject g = ownGroup(r, "SMSTemplateGroupId", false);
        JsonObject t = new JsonObject();
        t.addProperty("Id", store.nextId());
        t.addProperty("SMSTemplateGroupId", i(g, "Id"));
        t.addProperty("IsDeletable", true);
        t.addProperty("SMSTemplateContent", r.required("SMSTemplateContent"));
        t.addProperty("UserId", r.userId());
        g.getAsJsonArray("SMS").add(t);
        return null;
    }

    private static String groupName(Req r) {
        String name = r.required("GroupName");
        if (name.length() > 8) throw new ApiError(30001, "组名不能超过8个字");
        return name;
    }

    /** The user's group named by the request's key; a fixed (not deletable) group refuses changes when changing. */
    private JsonObject ownGroup(Req r, String key, boolean changing) {
        String id = String.valueOf(r.num(key, 0));
        JsonObject g = store.find("SmsTemplateGroups", "Id", id);
        if (g == null || !r.userId().equals(s(g, "UserId"))) throw new ApiError(30001, "短信组不存在");
        if (changing && !g.get("IsDeletable").getAsBoolean()) throw new ApiError(30701, "没有权限");
        return g;
    }

    /** The follow-up time menu: 1 today, 2 tomorrow, 3 yesterday, 4 overdue, 5 within 3 days, 6 within 30 days, 7 no plan. */
    private static boolean remindMatches(int menu, long at) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        if (menu == 7) return at == 0;
        if (at == 0) return false;
        switch (menu) {
            case 1: return at >= today && at < today + DAY;
            case 2: return at >= today + DAY && at < today + 2 * DAY;
            case 3: return at >= today - DAY && at < today;
            case 4: return at < today;
            case 5: return at >= today && at < today + 3 * DAY;
            case 6: return at >= today && at < today + 30 * DAY;
            default: return true;
        }
    }

    /** 1 follow-up date first (none last), 2 level in the dealer's order, 3 newest first, 4 oldest first. */
    private Comparator<JsonObject> order(int type) {
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject c) -> c.get("CreatedTime").getAsLong()).reversed();
        switch (type) {
            case 1:
                return Comparator.comparingLong((JsonObject c) -> {
                    long t = c.get("NextRemindTime").getAsLong();
                    return t == 0 ? Long.MAX_VALUE : t;
                }).thenComparing(newest);
            case 2:
                List<String> levels = new ArrayList<>();
                for (JsonElement l : store.obj("BaseData").getAsJsonArray("ListDealerFollowUpLevel")) {
                    levels.add(s(l.getAsJsonObject(), "FollowUpLevel"));
                }
                return Comparator.comparingInt((JsonObject c) -> {
                    int at = levels.indexOf(s(c, "CustomerLevel"));
                    return at < 0 ? levels.size() : at;
                }).thenComparing(newest);
            case 4:
                return newest.reversed();
            default:
                return newest;
        }
    }

    /** The name of base-data channel (customer source) id, or null. */
    private String sourceName(int id) {
        for (JsonElement type : store.obj("BaseData").getAsJsonArray("ListBaseCustomerChannel")) {
            for (JsonElement ch : type.getAsJsonObject().getAsJsonArray("Channel")) {
                if (i(ch.getAsJsonObject(), "Id") == id) return s(ch.getAsJsonObject(), "Name");
            }
        }
        return null;
    }

    private static void idFilter(List<Predicate<JsonObject>> f, Req r, String param, java.util.function.ToIntFunction<JsonObject> value) {
        int id = r.num(param, 0);
        if (id != 0) f.add(c -> value.applyAsInt(c) == id);
    }

    private static int sub(JsonObject c, String key, String field) {
        JsonObject o = obj(c, key);
        return o == null ? 0 : i(o, field);
    }

    private static JsonObject obj(JsonObject c, String key) {
        JsonElement e = c.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    private static boolean has(JsonObject o, String key, String part) {
        String v = s(o, key);
        return v != null && v.contains(part);
    }
}
