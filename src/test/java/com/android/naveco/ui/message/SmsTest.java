package com.android.naveco.ui.message;

import static com.android.naveco.AppDriver.awaitStarted;
import static com.android.naveco.AppDriver.click;
import static com.android.naveco.AppDriver.follow;
import static com.android.naveco.AppDriver.launch;
import static com.android.naveco.AppDriver.login;
import static com.android.naveco.AppDriver.server;
import static com.android.naveco.AppDriver.toast;
import static com.android.naveco.AppDriver.type;
import static com.android.naveco.AppDriver.waitFor;
import static com.android.naveco.ui.main_sale.CustomerListTest.confirmDialog;
import static com.android.naveco.ui.main_sale.CustomerListTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.zjctools.utils.ZSPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/** Sending SMS to customers, the SMS templates and groups, the leave-store message and the system messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SmsTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row of rv whose TextView id shows text. */
    private static View row(RecyclerView rv, int id, String text) {
        idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (text.equals(((TextView) v.findViewById(id)).getText().toString())) return v;
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MainActivity salesMain() {
        login("13800000001", "sale123456");
        return launch(MainActivity.class);
    }

    /** The Me tab's button id opens its screen, whose controller this returns. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> fromMeTab(MainActivity a, int button) throws Exception {
        a.switchTab(R.id.rbUser);
        waitFor("the Me tab", () -> a.findViewById(button) != null);
        click(a, button);
        Intent i = awaitStarted("the screen of the Me tab");
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        idle();
        return c;
    }

    private static JsonArray groups() {
        return server.store.list("SmsTemplateGroups");
    }

    private static JsonObject group(String name) {
        return server.store.find("SmsTemplateGroups", "GroupName", name);
    }

    @Test
    public void sendsOneDeviceSmsPerPickedReceiverWithThePlaceholdersFilled() throws Exception {
        MainActivity a = salesMain();
        click(a, R.id.ibtnSms);
        SendSmsActivity send = (SendSmsActivity) follow(awaitStarted("the sender"));
        waitFor("the user's profile", () -> com.android.naveco.ui.sign.UserHelper.getFullName() != null);
        assertFalse(send.findViewById(R.id.btnSend).isEnabled());

        click(send, R.id.layoutReceivers);
        Intent pick = awaitStarted("the customer picker");
        Activity picker = follow(pick);
        RecyclerView rv = picker.findViewById(R.id.rvCustomers);
        waitFor("the customers", () -> rv.getAdapter().getItemCount() == 3);
        row(rv, R.id.tvName, "张三").findViewById(R.id.chkSelect).performClick();
        row(rv, R.id.tvName, "李四").findViewById(R.id.chkSelect).performClick();
        click(picker, R.id.zjcEndTv);
        assertTrue(picker.isFinishing());
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("张三,李四", text(send, R.id.tvReceive));
        assertEquals("2位", text(send, R.id.tvCount));
        // The picker opens again with the chosen ones checked.
        click(send, R.id.layoutReceivers);
        Activity again = follow(awaitStarted("the customer picker again"));
        RecyclerView rv2 = again.findViewById(R.id.rvCustomers);
        waitFor("the customers", () -> rv2.getAdapter().getItemCount() == 3);
        assertTrue(((android.widget.CheckBox) row(rv2, R.id.tvName, "李四").findViewById(R.id.chkSelect)).isChecked());
        assertFalse(((android.widget.CheckBox) row(rv2, R.id.tvName, "合肥运通物流有限公司").findViewById(R.id.chkSelect)).isChecked());
        // Receivers but no text yet: sending stays off.
        assertFalse(send.findViewById(R.id.btnSend).isEnabled());

        type(send, R.id.etContent, "");
        RecyclerView chips = send.findViewById(R.id.rvSmsFlag);
        row(chips, R.id.tvSmsFlag, "#客户称谓#").performClick();
        row(chips, R.id.tvSmsFlag, "#客户性别#").performClick();
        ((TextView) send.findViewById(R.id.etContent)).append("您好，我是");
        row(chips, R.id.tvSmsFlag, "#我的姓名#").performClick();
        assertEquals("#客户称谓##客户性别#您好，我是#我的姓名#", text(send, R.id.etContent));
        assertTrue(send.findViewById(R.id.btnSend).isEnabled());

        click(send, R.id.btnSend);
        Intent asked = awaitStarted("the permission request");
        assertEquals(Manifest.permission.SEND_SMS, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        android.app.Fragment ask = send.getFragmentManager().findFragmentByTag("zjc_permission");
        ask.onRequestPermissionsResult(1, new String[] {Manifest.permission.SEND_SMS}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000002", sent.getDestinationAddress());
        assertEquals("李四女士您好，我是王小明", sent.getText());
        sent.getSentIntent().send(Activity.RESULT_OK);
        idle();
        assertEquals("短信发送成功", toast());
        assertTrue(send.isFinishing());
    }

    @Test
    public void aTemplatePickedInItsGroupFillsTheSender() throws Exception {
        MainActivity a = salesMain();
        click(a, R.id.ibtnSms);
        SendSmsActivity send = (SendSmsActivity) follow(awaitStarted("the sender"));
        click(send, R.id.zjcEndTv);
        Activity templates = follow(awaitStarted("the templates"));
        RecyclerView rvGroups = templates.findViewById(R.id.rvTemplate);
        waitFor("the groups", () -> rvGroups.getAdapter().getItemCount() == 2);
        // Picking, not managing: no group offers rename or delete.
        assertEquals(View.GONE, row(rvGroups, R.id.tv_ContentTitle, "节日问候").findViewById(R.id.view_delete).getVisibility());

        row(rvGroups, R.id.tv_ContentTitle, "常用").findViewById(R.id.tv_ContentTitle).performClick();
        Activity items = follow(awaitStarted("the group's templates"));
        RecyclerView rvSms = items.findViewById(R.id.rvSmsItem);
        idle();
        assertEquals(1, rvSms.getAdapter().getItemCount());
        assertEquals(View.GONE, rvSms.getChildAt(0).findViewById(R.id.edit_tv).getVisibility());
        rvSms.getChildAt(0).performClick();
        idle();
        assertTrue(items.isFinishing());
        assertEquals("1|11", ZSPUtil.get("sms_temp", ""));
        assertEquals("#客户称谓##客户性别#您好，我是#我的姓名#，电话#我的电话#，欢迎来店看车。", text(send, R.id.etContent));
    }

    @Test
    public void groupsAreAddedRenamedAndDeletedAndTheFixedOneKept() throws Exception {
        MainActivity a = salesMain();
        ActivityController<SmsTemplateActivity> c = fromMeTab(a, R.id.btnSmsTemp);
        SmsTemplateActivity t = c.get();
        RecyclerView rv = t.findViewById(R.id.rvTemplate);
        waitFor("the groups", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, row(rv, R.id.tv_ContentTitle, "常用").findViewById(R.id.view_rename).getVisibility());

        click(t, R.id.zjcEndTv);
        Activity name = follow(awaitStarted("new group"));
        click(name, R.id.zjcEndTv);
        assertEquals("组名不能为空", toast());
        type(name, R.id.etGroupName, "一二三四五六七八九");
        assertEquals("一二三四五六七八 8/8", text(name, R.id.etGroupName) + " " + text(name, R.id.tvLenght));
        type(name, R.id.etGroupName, "回访客户");
        assertEquals("4/8", text(name, R.id.tvLenght));
        click(name, R.id.zjcEndTv);
        waitFor("the new group", () -> name.isFinishing());
        assertTrue(group("回访客户").get("IsDeletable").getAsBoolean());
        c.pause().stop().restart().start().resume();
        idle();
        assertEquals(3, rv.getAdapter().getItemCount());

        row(rv, R.id.tv_ContentTitle, "节日问候").findViewById(R.id.view_rename).performClick();
        Activity rename = follow(awaitStarted("rename"));
        assertEquals("节日问候", text(rename, R.id.etGroupName));
        type(rename, R.id.etGroupName, "春节问候");
        click(rename, R.id.zjcEndTv);
        waitFor("the rename", () -> rename.isFinishing());
        assertEquals(2, server.store.find("SmsTemplateGroups", "GroupName", "春节问候").get("Id").getAsInt());
        c.pause().stop().restart().start().resume();

        row(rv, R.id.tv_ContentTitle, "春节问候").findViewById(R.id.view_delete).performClick();
        confirmDialog();
        waitFor("the delete", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(null, group("春节问候"));
        List<String> names = new ArrayList<>();
        groups().forEach(g -> names.add(g.getAsJsonObject().get("GroupName").getAsString()));
        assertEquals(List.of("常用", "新人分组", "回访客户"), names);
    }

    @Test
    public void aTemplateIsEditedInPlaceAndANewOneAdded() throws Exception {
        MainActivity a = salesMain();
        ActivityController<SmsTemplateActivity> c = fromMeTab(a, R.id.btnSmsTemp);
        RecyclerView rv = c.get().findViewById(R.id.rvTemplate);
        waitFor("the groups", () -> rv.getAdapter().getItemCount() == 2);
        row(rv, R.id.tv_ContentTitle, "节日问候").findViewById(R.id.tv_ContentTitle).performClick();
        Intent itemsIntent = awaitStarted("the group's templates");
        ActivityController<SmsItemInfoActivity> ic = Robolectric.buildActivity(SmsItemInfoActivity.class, itemsIntent).setup();
        RecyclerView rvSms = ic.get().findViewById(R.id.rvSmsItem);
        View only = row(rvSms, R.id.sms_content, "新春快乐，万事如意！");
        assertEquals(View.VISIBLE, only.findViewById(R.id.edit_tv).getVisibility());

        only.findViewById(R.id.edit_tv).performClick();
        Activity edit = follow(awaitStarted("the editor"));
        assertEquals("编辑短信", text(edit, R.id.zjcCenterTitle));
        assertEquals("节日问候", text(edit, R.id.tvGroupName));
        assertEquals("新春快乐，万事如意！", text(edit, R.id.etContent));
        type(edit, R.id.etContent, "元宵快乐！");
        click(edit, R.id.zjcEndTv);
        waitFor("the edit", () -> edit.isFinishing());
        JsonArray sms = group("节日问候").getAsJsonArray("SMS");
        assertEquals(1, sms.size());
        assertEquals("21 元宵快乐！", sms.get(0).getAsJsonObject().get("Id").getAsInt() + " "
                + sms.get(0).getAsJsonObject().get("SMSTemplateContent").getAsString());

        click(ic.get(), R.id.zjcEndTv);
        Activity add = follow(awaitStarted("the new template"));
        assertEquals("节日问候", text(add, R.id.tvGroupName));
        click(add, R.id.zjcEndTv);
        assertEquals("短信内容不能为空", toast());
        type(add, R.id.etContent, "中秋快乐！");
        click(add, R.id.zjcEndTv);
        waitFor("the new one", () -> add.isFinishing());
        assertEquals(2, group("节日问候").getAsJsonArray("SMS").size());
        ic.pause().stop().restart().start().resume();
        idle();
        assertEquals(2, rvSms.getAdapter().getItemCount());
    }

    @Test
    public void theLeaveStoreMessageIsKeptForTheLeaveStoreSender() throws Exception {
        MainActivity a = salesMain();
        ActivityController<SmsLeaveStoreMsgActivity> c = fromMeTab(a, R.id.btnOffLine);
        SmsLeaveStoreMsgActivity m = c.get();
        assertEquals(m.getString(R.string.auto_msg), text(m, R.id.etContent));
        type(m, R.id.etContent, "  ");
        click(m, R.id.zjcEndTv);
        assertEquals("短信内容不能为空", toast());
        type(m, R.id.etContent, "#客户称谓##客户性别#，感谢光临！");
        click(m, R.id.zjcEndTv);
        assertEquals("保存成功", toast());
        assertTrue(m.isFinishing());
        assertEquals("#客户称谓##客户性别#，感谢光临！", ZSPUtil.get("sms_exit", ""));

        com.android.naveco.router.Router.goSendLevelMsgs(a, new com.android.naveco.bean.SMSReceiveBean("c1", "张三", 1, "13900000001"));
        SendSmsActivity send = (SendSmsActivity) follow(awaitStarted("the leave-store sender"));
        assertEquals("#客户称谓##客户性别#，感谢光临！", text(send, R.id.etContent));
        assertEquals("张三", text(send, R.id.tvReceive));
    }

    private static void message(String user, String title, long at) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", user);
        o.addProperty("MsgTitle", title);
        o.addProperty("MsgContent", title + "的内容");
        o.addProperty("CreatedTime", at);
        server.store.list("PushMessages").add(o);
    }

    @Test
    public void systemMessagesShowTheUsersNewestFirstAndRefreshOnPull() throws Exception {
        message("u3162", "审批结果", 1799000000000L);
        message("u3162", "较早通知", 1700000000000L);
        message("u3159", "店总通知", 1799500000000L);
        int mine = server.store.where("PushMessages", o -> "u3162".equals(o.get("UserId").getAsString())).size();
        MainActivity a = salesMain();
        click(a, R.id.ibtnMessage);
        Activity m = follow(awaitStarted("the messages"));
        RecyclerView rv = m.findViewById(R.id.rvMessage);
        waitFor("the messages", () -> rv.getAdapter().getItemCount() == mine);
        idle();
        assertEquals("审批结果", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("审批结果的内容", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
        assertEquals("较早通知", ((TextView) rv.getChildAt(mine - 1).findViewById(R.id.tv_type)).getText().toString());

        message("u3162", "新消息", 1799100000000L);
        SwipeRefreshLayout pull = m.findViewById(R.id.refreshLayout);
        drag(pull, 600);
        assertTrue(pull.isRefreshing());
        // The pull is taken; the library calls the screen's listener when its spinner animation ends,
        // which needs drawn frames that Robolectric does not make: call that listener as it would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor("the refresh", () -> rv.getAdapter().getItemCount() == mine + 1 && !pull.isRefreshing());
        idle();
        assertEquals("新消息", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
    }
}
