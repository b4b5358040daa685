// The backend stand-in's endpoints of clues, contacts and showroom flows (see StubServer).
// Clues (SourceClues): DealerId, UserId (null until the dealer allots it), ClueStatus 2 open, 1 bound
// to CustomerId, 3 returned (a ClueBacks record awaits the dealer). Flows: a showroom visit of a
// consultant's, waiting until bound to a customer (CustomerId) or marked as not filed (Sayc).
package com.android.naveco.stubserver;

import static com.android.naveco.stubserver.Store.i;
import static com.android.naveco.stubserver.Store.ms;
import static com.android.naveco.stubserver.Store.s;

import com.android.naveco.stubserver.StubServer.ApiError;
import com.android.naveco.stubserver.StubServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

final class ClueApi {
    private final Store store;

    ClueApi(StubServer srv) {
        store = srv.store;
        srv.route("api/SourceClue/GetSourceClue", this::myClues);
        srv.route("api/SourceClue/BindSourceClue", this::bind);
        srv.route("api/SYSConfigList/GetConfig", r -> config(r.required("type")));
        srv.route("api/SourceClue/ClueBack", this::clueBack);
        srv.route("api/dealer/sourceclue/get/byid", r -> detail(dealerClue(r, r.required("Id"))));
        srv.route("api/Flow/GetFlow", r -> store.where("Flows", f -> r.userId().equals(s(f, "UserId"))));
        srv.route("api/flow/today/build/followup", this::todayCustomers);
        srv.route("api/Flow/PostBindFlow", this::bindFlow);
        srv.route("api/Flow/PostNotArchivesFlow", r -> {
            waitingFlow(r).addProperty("Sayc", "未留档");
            return null;
        });
    }

    /** The config list of a type (2: clue-return reasons). */
    private JsonObject config(String type) {
        JsonElement list = store.obj("SysConfigs").get(type);
        if (list == null) throw new ApiError(30001, "参数验证失败: type");
        return list.getAsJsonObject();
    }

    // ---- the consultant's clues

    private Object myClues(Req r) {
        String me = r.userId();
        JsonArray out = new JsonArray();
        for (JsonElement e : store.where("SourceClues", c -> me.equals(s(c, "UserId")) && (i(c, "ClueStatus") == 1
                || i(c, "ClueStatus") == 2))) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String k : new String[] {"Id", "CustomerId", "CreatedTime", "PhoneNumber", "Remark", "FullName", "ClueStatus",
                    "SourceId", "SourceName", "RejectCause"}) {
                row.add(k, c.get(k));
            }
            out.add(row);
        }
        return out;
    }

    /** The user's own clue by id; 40201 when there is none. */
    private JsonObject myClue(Req r, String id) {
        JsonObject c = store.find("SourceClues", "Id", id);
        if (c == null || !r.userId().equals(s(c, "UserId"))) throw new ApiError(40201, "线索不存在");
        return c;
    }

    private Object bind(Req r) {
        JsonObject clue = myClue(r, r.required("Id"));
        if (i(clue, "ClueStatus") != 2) throw new ApiError(30001, "该线索已绑定客户");
        JsonObject customer = store.get("Customers", "CustomerId", r.required("CustomerId"), 40201, "客户不存在");
        if (!r.userId().equals(s(customer, "UserId"))) throw new ApiError(30701, "该客户已被他人建档");
        clue.addProperty("ClueStatus", 1);
        clue.addProperty("CustomerId", s(customer, "CustomerId"));
        return null;
    }

    /** The consultant returns an own clue; the dealer manager one of the dealer's. */
    private Object clueBack(Req r) {
        String id = r.required("SourceClueID");
        JsonObject clue = "3159".equals(s(r.login(), "PositionId")) ? dealerClue(r, id) : myClue(r, id);
        if (i(clue, "ClueStatus") != 2) throw new ApiError(30001, "已绑定的线索不可退回");
        String type = r.required("BackCauseType");
        boolean known = false;
        for (JsonElement e : config("2").getAsJsonArray("Model")) {
            known |= type.equals(s(e.getAsJsonObject(), "Value"));
        }
        if (!known) throw new ApiError(30001, "参数验证失败: BackCauseType");
        JsonObject back = new JsonObject();
        back.addProperty("Id", store.nextId());
        back.addProperty("SourceClueID", i(clue, "Id"));
        back.addProperty("UserId", r.userId());
        back.addProperty("DealerId", s(clue, "DealerId"));
        back.addProperty("BackCauseType", Integer.parseInt(type));
        back.addProperty("BackCause", r.required("BackCause"));
        back.addProperty("Status", 1);
        back.addProperty("CreateTime", System.currentTimeMillis());
        store.list("ClueBacks").add(back);
        clue.addProperty("ClueStatus", 3);
        return null;
    }

    // ---- the dealer manager's clues

    private JsonObject manager(Req r) {
        JsonObject u = r.login();
        if (!"3159".equals(s(u, "PositionId"))) throw new ApiError(30701, "无权限");
        return u;
    }

    /** A clue of the manager's dealer; 40201 when there is none. */
    private JsonObject dealerClue(Req r, String id) {
        String dealer = s(manager(r), "DealerId");
        JsonObject c = store.find("SourceClues", "Id", id);
        if (c == null || !dealer.equals(s(c, "DealerId"))) throw new ApiError(40201, "线索不存在");
        return c;
    }

    private static JsonObject detail(JsonObject c) {
        JsonObject d = new JsonObject();
        d.add("SourceName1", c.get("SourceName1"));
        d.add("SourceName2", c.get("SourceName"));
        d.add("CustomerName", c.get("FullName"));
        d.add("CustomerPhone", c.get("PhoneNumber"));
        for (String k : new String[] {"ProvinceName", "CityName", "CarTypeName", "Remark"}) d.add(k, c.get(k));
        return d;
    }

    // ---- showroom flows

    private static boolean today(JsonObject o, String key) {
        String v = s(o, key);
        return v != null && Instant.ofEpochMilli(Long.parseLong(v)).atZone(ZoneId.systemDefault()).toLocalDate()
                .equals(LocalDate.now());
    }

    /** The user's customers built today and their shop visits (follow-up type 3) of today. */
    private Object todayCustomers(Req r) {
        String me = r.userId();
        JsonArray built = new JsonArray();
        for (JsonElement e : store.where("Customers", c -> me.equals(s(c, "UserId")) && today(c, "CreatedTime"))) {
            JsonObject row = flowRow(e.getAsJsonObject());
            row.add("CreateTime", e.getAsJsonObject().get("CreatedTime"));
            // the build's first record, as a visit row carries its own
            JsonObject first = null;
            for (JsonElement m : store.where("CustomerReminds", m -> s(row, "CustomerId").equals(s(m, "CustomerId")))) {
                if (first == null || ms(m.getAsJsonObject(), "RemindTime") < ms(first, "RemindTime")) first = m.getAsJsonObject();
            }
            row.addProperty("RemindId", s(first, "RemindId"));
            built.add(row);
        }
        JsonArray visits = new JsonArray();
        for (JsonElement e : store.where("CustomerReminds", m -> me.equals(s(m, "UserId")) && i(m, "FollowUpType") == 3
                && today(m, "RemindTime"))) {
            JsonObject m = e.getAsJsonObject();
            JsonObject c = store.find("Customers", "CustomerId", s(m, "CustomerId"));
            if (c == null) continue;
            JsonObject row = flowRow(c);
            row.addProperty("RemindId", s(m, "RemindId"));
            row.add("RemindTime", m.get("RemindTime"));
            visits.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("TodayBuild", built);
        out.add("TodayFollowUp", visits);
        return out;
    }

    private static JsonObject flowRow(JsonObject c) {
        JsonObject row = new JsonObject();
        for (String k : new String[] {"CustomerId", "CustomerName", "LinkmanName", "LinkmanGender", "CustomerLevel",
                "CustomerStatus"}) {
            row.add(k, c.get(k));
        }
        JsonObject car = c.get("FirstIntentionCarType") instanceof JsonObject o ? o : null;
        row.addProperty("FirstIntentionCarType", s(car, "CarTypeName"));
        row.add("DerivedDemand", demandNames(c));
        return row;
    }

    private static JsonArray demandNames(JsonObject c) {
        JsonArray names = new JsonArray();
        if (c.get("DerivedDemand") instanceof JsonArray a) {
            for (JsonElement d : a) names.add(d.isJsonObject() ? s(d.getAsJsonObject(), "Name") : d.getAsString());
        }
        return names;
    }

    /** The user's flow named by Id that is still waiting; 40201 / 30001 otherwise. */
    private JsonObject waitingFlow(Req r) {
        JsonObject f = store.find("Flows", "Id", r.required("Id"));
        if (f == null || !r.userId().equals(s(f, "UserId"))) throw new ApiError(40201, "客流不存在");
        if (s(f, "CustomerId") != null || s(f, "Sayc") != null) throw new ApiError(30001, "该客流已处理");
        return f;
    }

    private Object bindFlow(Req r) {
        JsonObject f = waitingFlow(r);
        JsonObject c = store.get("Customers", "CustomerId", r.required("CustomerId"), 40201, "客户不存在");
        if (!r.userId().equals(s(c, "UserId"))) throw new ApiError(30701, "无权限");
        f.addProperty("CustomerId", s(c, "CustomerId"));
        f.addProperty("FollowUpId", r.str("FollowUpId"));
        f.addProperty("FullName", s(c, "CustomerName"));
        f.addProperty("FlowLevel", s(c, "CustomerLevel"));
        f.addProperty("FlowStatus", i(c, "CustomerStatus"));
        f.addProperty("CarTypeName", s(flowRow(c), "FirstIntentionCarType"));
        StringBuilder demand = new StringBuilder();
        for (JsonElement d : demandNames(c)) demand.append(demand.length() > 0 ? "," : "").append(d.getAsString());
        f.addProperty("CustomerDemand", demand.toString());
        return null;
    }
}
