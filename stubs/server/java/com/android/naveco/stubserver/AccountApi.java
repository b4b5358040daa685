// The backend stand-in's account, start-up and base-data endpoints (see StubServer).
package com.android.naveco.stubserver;

import static com.android.naveco.stubserver.Store.s;

import com.android.naveco.stubserver.StubServer.ApiError;
import com.android.naveco.stubserver.StubServer.Req;
import com.android.naveco.stubserver.StubServer.Upload;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.UUID;

final class AccountApi {
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountApi(StubServer srv) {
        store = srv.store;
        srv.openRoute("api/Account/Login", this::login);
        srv.openRoute("api/Account/ResetPassword/SendCode", this::sendCode);
        srv.openRoute("api/Account/Password/Reset", this::reset);
        srv.openRoute("api/Account/Password/Change", this::change);
        srv.openRoute("api/AppVersion/DownVersion", r -> store.obj("AppVersion"));
        srv.openRoute("api/AppManage/GetStarPage", r -> store.get("StartPages", "Id", r.str("id", "1"), 30001, "无启动页"));
        srv.route("api/Account/LogOut", r -> {
            store.sessions.remove(r.header("Token"));
            return null;
        });
        srv.route("api/Account/UserInfo/Get", r -> profile(r.login()));
        srv.route("api/Account/RegistrationId/Update", r -> {
            r.login().addProperty("RegistrationId", r.required("registrationId"));
            return null;
        });
        srv.route("api/Account/Avatar/Upload", r -> {
            String url = upload(r);
            r.login().addProperty("AvatarUrl", url);
            return url;
        });
        srv.route("api/DataBase/AllDataBase/Get", r -> store.obj("BaseData"));
        srv.route("api/DataBase/BaseArea/Get", r -> store.list("Provinces"));
    }

    private Object login(Req r) {
        JsonObject u = byPhone(r.required("PhoneNumber"));
        if (!r.required("Password").equals(s(u, "Password"))) throw new ApiError(30101, "用户密码错误");
        if (u.get("FirstLogin").getAsBoolean()) throw new ApiError(30107, "首次登录，请修改密码");
        u.addProperty("RegistrationId", r.str("RegistrationId", ""));
        String token = UUID.randomUUID().toString();
        store.sessions.put(token, s(u, "UserId"));
        JsonObject info = new JsonObject();
        info.addProperty("Token", token);
        info.addProperty("TokenExpiredDate", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        info.addProperty("UserId", s(u, "UserId"));
        info.addProperty("PositionId", s(u, "PositionId"));
        info.add("UserPower", u.get("UserPower"));
        info.add("FuncIds", u.get("FuncIds"));
        return info;
    }

    private Object sendCode(Req r) {
        String phone = r.required("PhoneNumber");
        byPhone(phone);
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.codes.put(phone, code);
        System.out.println("StubServer: verification code for " + phone + " is " + code);
        return null;
    }

    private Object reset(Req r) {
        String phone = r.required("PhoneNumber");
        JsonObject u = byPhone(phone);
        if (!r.required("VerifyCode").equals(store.codes.get(phone))) throw new ApiError(30401, "验证码校验失败");
        store.codes.remove(phone);
        setPassword(u, r.required("Password"));
        return null;
    }

    private Object change(Req r) {
        JsonObject u = byPhone(r.required("PhoneNumber"));
        if (!r.required("OriPassword").equals(s(u, "Password"))) throw new ApiError(30102, "原密码错误");
        setPassword(u, r.required("Password"));
        return null;
    }

    private void setPassword(JsonObject u, String password) {
        u.addProperty("Password", password);
        u.addProperty("FirstLogin", false);
        store.sessions.values().removeIf(id -> id.equals(s(u, "UserId")));
    }

    private JsonObject byPhone(String phone) {
        return store.get("Users", "PhoneNumber", phone, 40101, "用户不存在");
    }

    static JsonObject profile(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[] {"PositionName", "PhoneNumber", "AvatarUrl", "FullName", "City", "CityCode",
                "CarBrands", "DealerCode", "DealerName"}) {
            p.add(k, u.get(k));
        }
        return p;
    }

    /** Stores the request's one file part and returns its URL. */
    String upload(Req r) {
        if (r.files.isEmpty()) throw new ApiError(30001, "参数验证失败: File");
        Upload f = r.files.get(0);
        return store.putFile(f.fileName(), f.bytes());
    }
}
