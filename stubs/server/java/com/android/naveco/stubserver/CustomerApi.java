// The backend stand-in's endpoints of a customer's life: check phone, build, edit, detail, follow-up, pickers (see StubServer).
package com.android.naveco.stubserver;

import static com.android.naveco.stubserver.Store.i;
import static com.android.naveco.stubserver.Store.s;

import com.android.naveco.stubserver.StubServer.ApiError;
import com.android.naveco.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

final class CustomerApi {
    /** Rows per page when the app sends no PageSize (the month and total lists send none). */
    static final int PAGE_SIZE = 10;
    /** Names of ChannelFormType 1-3. */
    private static final String[] CHANNEL_FORMS = {"", "终端", "改装企业", "中间商"};

    private final Store store;

    CustomerApi(StubServer srv) {
        store = srv.store;
        srv.route("api/customer/check/customer/phone", this::checkPhone);
        srv.route("api/customer/potential", this::create);
        srv.route("api/customer/details/get/info", this::visible);
        srv.route("api/customer/update/preDeal", this::updatePreDeal);
        srv.route("api/customer/update", this::update);
        srv.route("api/customer/star/set", r -> {
            owned(r).addProperty("IsStar", Boolean.parseBoolean(r.required("IsStar")));
            return null;
        });
        srv.route("api/customer/details/get/remind", r -> reminds(s(visible(r), "CustomerId")));
        srv.route("api/customer/details/get/timeline", this::timeline);
        srv.route("api/customer/order/deal/record", r -> {
            String id = s(visible(r), "CustomerId");
            return store.where("CustomerOrders", o -> id.equals(s(o, "CustomerId")));
        });
        srv.route("api/customer/order/deal/record/detail", r -> {
            JsonObject o = store.get("CustomerOrders", "OrderItemId", r.required("DealOrderItemId"), 30203, "成交记录不存在");
            visible(r, s(o, "CustomerId"));
            return o;
        });
        srv.route("api/customer/remind/potential", r -> remind(r, 1));
        srv.route("api/customer/remind/pre/deal", r -> remind(r, 2));
        srv.route("api/customer/remind/defeat/apply", r -> remind(r, 4));
        srv.route("api/customer/details/get/defeat", this::defeat);
        srv.route("api/customer/month/cumulative/list", this::monthList);
        srv.route("api/customer/total/cumulative/list", this::totalList);
        srv.route("api/Series/SyncSeries", r -> store.list("CarSeries"));
        srv.route("api/Brand/SyncCompetitiveSeries", r -> store.list("CompetitiveBrands"));
    }

    // ---- check phone, build, edit

    private Object checkPhone(Req r) {
        String phone = phone(r.required("Phone"));
        String dealer = s(r.login(), "DealerId");
        JsonObject c = first(store.list("Customers"), o -> dealer.equals(s(o, "DealerId")) && phone.equals(s(o, "Phone")));
        if (c == null) return null;
        JsonObject owner = store.find("Users", "UserId", s(c, "UserId"));
        JsonObject out = new JsonObject();
        out.addProperty("UserId", s(c, "UserId"));
        out.addProperty("UserName", s(owner, "FullName"));
        out.add("Customer", row(c));
        return out;
    }

    private Object create(Req r) {
        JsonObject user = r.login();
        String phone = phone(r.required("Phone"));
        String dealer = s(user, "DealerId");
        if (store.where("Customers", o -> dealer.equals(s(o, "DealerId")) && phone.equals(s(o, "Phone"))).size() > 0) {
            throw new ApiError(30201, "客户已存在");
        }
        JsonObject c = new JsonObject();
        String id = "c" + store.nextId();
        long now = System.currentTimeMillis();
        c.addProperty("CustomerId", id);
        c.addProperty("UserId", s(user, "UserId"));
        c.addProperty("DealerId", dealer);
        c.addProperty("Phone", phone);
        c.add("CustomerType", named("ListCustomerType", r.required("CustomerType"), "Name", true));
        name(c, r.required("CustomerName"));
        String level = r.required("CustomerLevel");
        levelInfo(level);
        c.addProperty("CustomerStatus", 1);
        c.addProperty("CustomerLevel", level);
        c.addProperty("NextRemindTime", Long.parseLong(r.required("NextRemindTime")));
        c.addProperty("CreatedTime", now);
        c.addProperty("IsStar", false);
        c.addProperty("Remark", r.str("Remark", ""));
        c.addProperty("CustomerProperty", 1);
        c.add("CustomerProfession", named("ListBaseCustomerProfession", r.required("CustomerProfession"), "Name", true));
        c.add("CustomerSource", source(r.str("CustomerSource")));
        linkman(c, r);
        c.addProperty("Gender", i(c, "LinkmanGender"));
        c.addProperty("TestDriverCount", r.num("IsTry", 0) == 1 ? 1 : 0);
        c.addProperty("BuyCarNum", r.num("BuyCarNum", 0));
        cars(c, r);
        details(c, r, true);
        store.list("Customers").add(c);
        JsonObject remind = addRemind(c, r, 4, now);
        JsonObject out = new JsonObject();
        out.addProperty("CustomerId", id);
        out.addProperty("RemindId", s(remind, "RemindId"));
        out.addProperty("CustomerProperty", 1);
        return out;
    }

    private Object updatePreDeal(Req r) {
        JsonObject c = owned(r);
        JsonElement type = named("ListCustomerType", r.required("CustomerTypeId"), "Name", true);
        c.add("CustomerType", type);
        name(c, r.required("CustomerName"));
        c.add("CustomerProfession", named("ListBaseCustomerProfession", r.str("ProfessionId"), "Name", false));
        c.addProperty("ProfessionOtherDescribe", r.str("ProfessionOtherDescribe", ""));
        linkman(c, r);
        if (r.str("CompanyCityCode") != null) c.add("CompanyCity", city(r.str("CompanyCityCode")));
        return null;
    }

    private Object update(Req r) {
        JsonObject c = owned(r);
        int status = i(c, "CustomerStatus");
        if (status != 1 && status != 3) throw new ApiError(30701, "当前状态的客户不能修改");
        c.add("CustomerType", named("ListCustomerType", r.required("CustomerTypeId"), "Name", true));
        name(c, r.required("CustomerName"));
        c.add("CustomerProfession", named("ListBaseCustomerProfession", r.str("ProfessionId"), "Name", false));
        c.addProperty("Remark", r.str("Remark", ""));
        linkman(c, r);
        c.addProperty("BuyCarNum", r.num("BuyCarNum", 0));
        cars(c, r);
        details(c, r, false);
        return null;
    }

    /** The customer name rule of the build and edit screens: a person's name 1-5, a company's at least 5. */
    private static void name(JsonObject c, String name) {
        boolean person = i(c.getAsJsonObject("CustomerType"), "Id") == 2;
        if (person ? name.length() > 5 : name.length() < 5) {
            throw new ApiError(30001, person ? "请输入正确的客户姓名" : "请输入正确的单位全称");
        }
        c.addProperty("CustomerName", name);
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new ApiError(30001, "请输入有效的手机号");
        return phone;
    }

    private void linkman(JsonObject c, Req r) {
        c.addProperty("LinkmanName", r.str("LinkmanName", ""));
        c.addProperty("LinkmanGender", r.num("LinkmanGender", 1));
        c.addProperty("LinkmanPhone", r.required("LinkmanPhone"));
        c.add("LinkmanAgePeriod", named("ListBaseAgePeriod", r.str("LinkmanAgePeriod"), "AgePeriodDesc", false));
    }

    /** Intention cars and competitive series; the first intention car is required. */
    private void cars(JsonObject c, Req r) {
        c.add("FirstIntentionCarType", carType(r.required("FirstIntentionCarTypeId"), true));
        c.addProperty("FirstIntentionCarBuyNum", r.str("FirstIntentionCarBuyNum", ""));
        c.add("SecondIntentionCarType", carType(r.str("SecondIntentionCarTypeId"), false));
        c.addProperty("SecIntentionCarBuyNum", r.str("SecIntentionCarBuyNum", ""));
        c.add("ThirdIntentionCarType", carType(r.str("ThirdIntentionCarTypeId"), false));
        c.addProperty("ThirdIntentionCarBuyNum", r.str("ThirdIntentionCarBuyNum", ""));
        JsonArray competitive = new JsonArray();
        for (String sid : ids(r, "CompetitiveCarSeries")) {
            JsonObject series = competitiveSeries(sid);
            JsonObject bean = new JsonObject();
            bean.addProperty("Id", i(series, "SeriesId"));
            bean.addProperty("Name", s(series, "SeriesName"));
            competitive.add(bean);
        }
        c.add("CompetitiveCarSeries", competitive);
        JsonArray demands = new JsonArray();
        for (String did : ids(r, "DerivedDemand")) {
            demands.add(named("ListBaseCustomerDemand", did, "DemandName", true));
        }
        c.add("DerivedDemand", demands);
    }

    /** The fields the build and the base-information edit send alike; an edit keeps those it does not send. */
    private void details(JsonObject c, Req r, boolean create) {
        c.add("CustomerEducation", named("ListBaseCustomerEducation", r.str("EducationId"), "Name", false));
        c.add("CustomerIncome", named("ListBaseCustomerIncome", r.str("IncomeId"), "Name", false));
        c.add("CustomerPosition", named("ListBaseCustomerPosition", r.str("PositionId"), "Name", false));
        for (String k : new String[] {"EstimateContractDate", "EstimateOrderDate", "EstimateDealDate", "TerminalName",
                "Introducer", "SourceOtherDescribe", "ProfessionOtherDescribe"}) {
            if (create || r.json.has(k)) c.addProperty(k, r.str(k, k.equals("EstimateDealDate") ? null : ""));
        }
        if (create || r.json.has("ChannelFormType")) {
            String form = r.str("ChannelFormType", "");
            JsonObject f = null;
            if (form.matches("[123]")) {
                f = new JsonObject();
                f.addProperty("ChannelFormType", form);
                f.addProperty("ChannelFormName", CHANNEL_FORMS[Integer.parseInt(form)]);
            }
            c.add("ChannelForm", f == null ? JsonNull.INSTANCE : f);
        }
        if (create || r.json.has("TerminalCityCode")) c.add("TerminalCity", city(r.str("TerminalCityCode")));
        if (create || r.json.has("CompanyCityCode")) c.add("CompanyCity", city(r.str("CompanyCityCode")));
    }

    // ---- follow-up, deal, defeat

    /**
     * kind 1 follow, 2 deal application, 4 defeat application: each records a reminder and leaves the
     * customer in status kind (1 follow, 2 order, 4 defeat applied; 3 deal and 5 defeated come from elsewhere).
     */
    private Object remind(Req r, int kind) {
        JsonObject c = owned(r);
        int status = i(c, "CustomerStatus");
        boolean allowed = kind == 1 ? status == 1 || status == 9 : kind == 2 ? status == 1 || status == 3 : status == 1;
        if (!allowed) throw new ApiError(30701, "当前状态的客户不能进行此操作");
        int type = r.num("FollowUpType", 0);
        if (type < 1 || type > 7) throw new ApiError(30001, "参数验证失败: FollowUpType");
        if (kind == 1 && status == 9) {
            // following up withdraws the customer's pending N-level application
            for (JsonElement a : store.where("Approvals", x -> s(c, "CustomerId").equals(s(x, "CustomerId"))
                    && i(x, "ListType") == 2 && i(x, "Status") == 1)) {
                store.list("Approvals").remove(a);
            }
        }
        if (kind == 1) {
            String level = r.required("CustomerLevel");
            levelInfo(level);
            c.addProperty("CustomerLevel", level);
            c.addProperty("NextRemindTime", Long.parseLong(r.required("NextRemindTime")));
            c.addProperty("CustomerStatus", 1);
        } else {
            c.addProperty("CustomerStatus", kind);
            c.addProperty("StatusTime", System.currentTimeMillis());
        }
        if (kind == 4) {
            r.required("DefeatSummary");
            JsonElement reason = named("ListDealerDefeatReason", r.required("DefeatReasonId"), "DefeatReasonDescription", true);
            // the dealer manager's pending defeat approval
            JsonObject a = new JsonObject();
            a.addProperty("Id", store.nextId());
            a.addProperty("ListType", 1);
            a.addProperty("DealerId", s(c, "DealerId"));
            a.addProperty("CustomerId", s(c, "CustomerId"));
            a.addProperty("CustomerName", s(c, "CustomerName"));
            a.addProperty("CustomerLevel", s(c, "CustomerLevel"));
            a.addProperty("CustomerPhone", s(c, "Phone"));
            a.addProperty("UserName", s(r.login(), "FullName"));
            a.addProperty("CreateTime", System.currentTimeMillis());
            a.addProperty("Cause", s(reason.getAsJsonObject(), "Name"));
            a.addProperty("Status", 1);
            a.addProperty("Stage", 1);
            store.list("Approvals").add(a);
        }
        if (r.num("IsTry", 0) == 1) c.addProperty("TestDriverCount", i(c, "TestDriverCount") + 1);
        for (String[] k : new String[][] {{"EducationId", "ListBaseCustomerEducation", "CustomerEducation"},
                {"IncomeId", "ListBaseCustomerIncome", "CustomerIncome"}, {"PositionId", "ListBaseCustomerPosition", "CustomerPosition"}}) {
            if (!r.str(k[0], "").isEmpty()) c.add(k[2], named(k[1], r.str(k[0]), "Name", true));
        }
        addRemind(c, r, type, System.currentTimeMillis());
        return null;
    }

    private JsonObject addRemind(JsonObject c, Req r, int followUpType, long now) {
        JsonObject m = new JsonObject();
        m.addProperty("RemindId", "m" + store.nextId());
        m.addProperty("CustomerId", s(c, "CustomerId"));
        m.addProperty("UserId", s(c, "UserId"));
        m.addProperty("RemindTime", now);
        m.addProperty("NextRemindTime", i(c, "CustomerStatus") == 1 ? c.get("NextRemindTime").getAsLong() : 0L);
        m.addProperty("FollowUpType", followUpType);
        m.addProperty("CustomerStatus", i(c, "CustomerStatus"));
        m.addProperty("CustomerLevel", s(c, "CustomerLevel"));
        m.addProperty("IsTry", r.num("IsTry", 0));
        m.addProperty("IsInvitation", r.num("IsInvitation", 0));
        m.addProperty("Remark", r.str("Remark", ""));
        m.addProperty("CustomerProperty", i(c, "CustomerProperty"));
        if (r.str("ToShopTime") != null) m.addProperty("ToShopTime", Long.parseLong(r.str("ToShopTime")));
        if (r.str("DefeatReasonId") != null) {
            JsonElement reason = named("ListDealerDefeatReason", r.str("DefeatReasonId"), "DefeatReasonDescription", true);
            m.add("DefeatReason", reason);
            m.addProperty("DefeatSummary", r.str("DefeatSummary"));
            m.addProperty("DefeatReasonOtherDescribe", r.str("DefeatReasonOtherDescribe", ""));
        }
        store.list("CustomerReminds").add(m);
        return m;
    }

    private JsonArray reminds(String customerId) {
        return sorted(store.where("CustomerReminds", m -> customerId.equals(s(m, "CustomerId"))), "RemindTime");
    }

    /** Follow records (class 1) from the reminders, system events (class 2) from CustomerEvents; newest first. */
    private Object timeline(Req r) {
        String id = s(visible(r), "CustomerId");
        JsonArray all = new JsonArray();
        for (JsonElement e : reminds(id)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("CreateTime", m.get("RemindTime").getAsLong());
            t.addProperty("TimeLineClass", 1);
            t.addProperty("FollowUpType", i(m, "FollowUpType"));
            t.addProperty("CustomerStatus", i(m, "CustomerStatus"));
            t.addProperty("CustomerLevel", s(m, "CustomerLevel"));
            t.addProperty("IsTry", i(m, "IsTry"));
            t.addProperty("Content", s(m, "Remark"));
            all.add(t);
        }
        all.addAll(store.where("CustomerEvents", o -> id.equals(s(o, "CustomerId"))));
        return sorted(all, "CreateTime");
    }

    private Object defeat(Req r) {
        JsonObject m = store.get("CustomerReminds", "RemindId", r.required("RemindId"), 30001, "跟进记录不存在");
        visible(r, s(m, "CustomerId"));
        if (!m.has("DefeatReason")) return null;
        JsonObject out = new JsonObject();
        out.addProperty("RemindId", s(m, "RemindId"));
        out.add("DefeatReason", m.get("DefeatReason"));
        out.addProperty("DefeatSummary", s(m, "DefeatSummary"));
        out.addProperty("DefeatReasonOtherDescribe", s(m, "DefeatReasonOtherDescribe"));
        return out;
    }

    // ---- lists

    /** This month's built (1: created), dealt (3) or defeated (5) customers of the user. */
    private Object monthList(Req r) {
        String status = r.required("CustomerStatus");
        if (!status.matches("[135]")) throw new ApiError(30001, "参数验证失败: CustomerStatus");
        long start = LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        String me = r.userId();
        JsonArray all = store.where("Customers", c -> me.equals(s(c, "UserId")) && (status.equals("1")
                ? c.get("CreatedTime").getAsLong() >= start
                : s(c, "CustomerStatus").equals(status) && statusTime(c) >= start));
        return rows(page(r, sorted(all, "CreatedTime")));
    }

    /** All dealt customers (Type 1) or all that have had a test drive (Type 2) of the user. */
    private Object totalList(Req r) {
        int type = r.num("Type", 0);
        if (type != 1 && type != 2) throw new ApiError(30001, "参数验证失败: Type");
        String me = r.userId();
        JsonArray all = store.where("Customers", c -> me.equals(s(c, "UserId"))
                && (type == 1 ? i(c, "CustomerStatus") == 3 : i(c, "TestDriverCount") > 0));
        return rows(page(r, sorted(all, "CreatedTime")));
    }

    private static long statusTime(JsonObject c) {
        return c.has("StatusTime") ? c.get("StatusTime").getAsLong() : c.get("CreatedTime").getAsLong();
    }

    private static JsonArray page(Req r, JsonArray all) {
        return Store.page(all, r.num("PageIndex", 1), r.num("PageSize", PAGE_SIZE));
    }

    private static JsonArray sorted(JsonArray a, String timeKey) {
        return Store.sorted(a, Comparator.comparingLong((JsonObject c) -> c.get(timeKey).getAsLong()).reversed());
    }

    /** The list rows of customer records. */
    static JsonArray rows(JsonArray customers) {
        JsonArray out = new JsonArray();
        customers.forEach(e -> out.add(row(e.getAsJsonObject())));
        return out;
    }

    /** A list row (bean/CustomerInfo) of a customer record. */
    static JsonObject row(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"CustomerId", "CustomerName", "LinkmanName", "LinkmanGender", "IsStar", "BuyCarNum",
                "CustomerStatus", "NextRemindTime", "CustomerLevel"}) {
            o.add(k, c.get(k));
        }
        o.add("PhoneNumber", c.get("Phone"));
        JsonElement pro = c.get("CustomerProfession");
        o.addProperty("CustomerProfession", pro == null || pro.isJsonNull() ? null : s(pro.getAsJsonObject(), "Name"));
        JsonElement car = c.get("FirstIntentionCarType");
        if (car != null && car.isJsonObject()) {
            JsonObject t = car.getAsJsonObject();
            String series = s(t, "CarSeriesName");
            o.addProperty("FirstIntentionCarType", (series == null ? "" : series + "-") + s(t, "CarTypeName"));
        }
        return o;
    }

    // ---- look-ups

    /** The customer of CustomerId that the user may see: the owner's, or any of the dealer's for a manager. */
    private JsonObject visible(Req r) {
        return visible(r, r.required("CustomerId"));
    }

    private JsonObject visible(Req r, String id) {
        JsonObject c = store.get("Customers", "CustomerId", id, 40201, "客户不存在");
        JsonObject u = r.login();
        boolean mine = s(u, "UserId").equals(s(c, "UserId"));
        boolean manager = !"3162".equals(s(u, "PositionId")) && s(u, "DealerId").equals(s(c, "DealerId"));
        if (!mine && !manager) throw new ApiError(30701, "无权查看该客户");
        return c;
    }

    /** The customer of CustomerId if the user owns it. */
    private JsonObject owned(Req r) {
        JsonObject c = visible(r);
        if (!r.userId().equals(s(c, "UserId"))) throw new ApiError(30701, "无权修改该客户");
        return c;
    }

    /** {Id, Name} of base-data list entry id (nameKey its name); null when id is empty and not required. */
    private JsonElement named(String list, String id, String nameKey, boolean required) {
        if (id == null || id.isEmpty() || id.equals("null")) {
            if (required) throw new ApiError(30001, "参数验证失败: " + list);
            return JsonNull.INSTANCE;
        }
        JsonObject e = first(store.obj("BaseData").getAsJsonArray(list), o -> id.equals(s(o, "Id")));
        if (e == null) throw new ApiError(30001, "参数验证失败: " + list + " " + id);
        JsonObject out = new JsonObject();
        out.addProperty("Id", i(e, "Id"));
        out.addProperty("Name", s(e, nameKey));
        return out;
    }

    private JsonObject levelInfo(String level) {
        JsonObject e = first(store.obj("BaseData").getAsJsonArray("ListDealerFollowUpLevel"), o -> level.equals(s(o, "FollowUpLevel")));
        if (e == null) throw new ApiError(30001, "参数验证失败: CustomerLevel");
        return e;
    }

    /** {SourceName} of a source channel id, or null for none. */
    private JsonElement source(String id) {
        for (JsonElement t : store.obj("BaseData").getAsJsonArray("ListBaseCustomerChannel")) {
            JsonObject ch = first(t.getAsJsonObject().getAsJsonArray("Channel"), o -> s(o, "Id").equals(id));
            if (ch != null) {
                JsonObject out = new JsonObject();
                out.addProperty("SourceName", s(ch, "Name"));
                return out;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** {CarTypeId, CarTypeName, CarSeriesId, CarSeriesName} of a car type of the Series list. */
    private JsonElement carType(String id, boolean required) {
        if (id == null || id.isEmpty() || id.equals("null") || id.equals("-1")) {
            if (required) throw new ApiError(30001, "参数验证失败: FirstIntentionCarTypeId");
            return JsonNull.INSTANCE;
        }
        for (JsonElement se : store.list("CarSeries")) {
            JsonObject series = se.getAsJsonObject();
            JsonObject t = first(series.getAsJsonArray("CarType"), o -> id.equals(s(o, "TypeId")));
            if (t != null) {
                JsonObject out = new JsonObject();
                out.addProperty("CarTypeId", i(t, "TypeId"));
                out.addProperty("CarTypeName", s(t, "TypeName"));
                out.addProperty("CarSeriesId", i(series, "SeriesId"));
                out.addProperty("CarSeriesName", s(series, "SeriesName"));
                return out;
            }
        }
        throw new ApiError(30001, "车型不存在: " + id);
    }

    private JsonObject competitiveSeries(String id) {
        for (JsonElement b : store.list("CompetitiveBrands")) {
            JsonObject s = first(b.getAsJsonObject().getAsJsonArray("CarSeries"), o -> id.equals(s(o, "SeriesId")));
            if (s != null) return s;
        }
        throw new ApiError(30001, "竞品车系不存在: " + id);
    }

    /** {ProvinceCode, ProvinceName, CityCode, CityName} of a city code, or null for none. */
    private JsonElement city(String code) {
        if (code == null || code.isEmpty()) return JsonNull.INSTANCE;
        for (JsonElement pe : store.list("Provinces")) {
            JsonObject p = pe.getAsJsonObject();
            JsonObject c = first(p.getAsJsonArray("ChildList"), o -> code.equals(s(o, "AreaCode")));
            if (c != null) {
                JsonObject out = new JsonObject();
                out.addProperty("ProvinceCode", s(p, "AreaCode"));
                out.addProperty("ProvinceName", s(p, "AreaName"));
                out.addProperty("CityCode", code);
                out.addProperty("CityName", s(c, "AreaName"));
                return out;
            }
        }
        throw new ApiError(30001, "城市不存在: " + code);
    }

    /** The ids of a JSON array parameter (an absent or null one gives none). */
    private static List<String> ids(Req r, String name) {
        JsonElement e = r.json.get(name);
        if (e == null || !e.isJsonArray()) return List.of();
        return StreamSupport.stream(e.getAsJsonArray().spliterator(), false).map(JsonElement::getAsString)
                .collect(Collectors.toList());
    }

    private static JsonObject first(JsonArray a, Predicate<JsonObject> p) {
        if (a == null) return null;
        return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject).filter(p).findFirst().orElse(null);
    }
}
