/*
 * Tests the SMS sender, the SMS template groups and their templates, and the system message list
 * against the stub backend, reusing CustomerListTest's row, text, drag, idle and confirmDialog
 * helpers. Each test signs in as the sales user and opens screens from MainActivity. It then uses
 * awaitStarted with follow to build whatever activity the app starts. A picker's answer is handed
 * back to the sender through shadowOf(sender).receiveResult, using the picker's result intent.
 * Sends are checked on ShadowSmsManager's last sent message and its sent PendingIntent. The
 * qualifiers give a 400dp × 3000dp screen, tall enough for longer lists to lay out their rows.
 */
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
import static com.android.naveco.ui.main_sale.CustomerListTest.idle;
import static com.android.naveco.ui.main_sale.CustomerListTest.row;
import static com.android.naveco.ui.main_sale.CustomerListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.bean.SMSReceiveBean;
import com.android.naveco.router.Router;
import com.android.naveco.ui.main_sale.CustomerListTest;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.naveco.ui.sign.UserHelper;
import com.android.zjctools.utils.ZSPUtil;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/** Sending SMS to customers, the SMS templates and groups and the system messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SmsTest {

    /**
     * The rule from AppDriver.backend() wraps every test, and the stub's data is reached through
     * AppDriver.server.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    private static String tv(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /**
     * Login must come first; the main screen is launched only after the sales account is signed
     * in.
     */
    private static MainActivity salesMain() {
        login("13800000001", "sale123456");
        return launch(MainActivity.class);
    }

    /** The Me tab's button id opens its screen, whose controller this returns. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> fromMeTab(MainActivity a, int button) throws Exception {
        // The Me tab's buttons may not exist right after the switch, so the test waits until the
        // given id is found before clicking.
        a.switchTab(R.id.rbUser);
        waitFor("the Me tab", () -> a.findViewById(button) != null);
        click(a, button);
        Intent i = awaitStarted("the screen of the Me tab");
        // Builds the started screen's class from the intent's component and passes the intent
        // itself, so its extras reach the screen. The unchecked cast holds only if the caller's T
        // matches that class.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        idle();
        return c;
    }

    private static JsonObject group(String name) {
        // Returns null when no group has that name; the delete test relies on this.
        return server.store.find("SmsTemplateGroups", "GroupName", name);
    }

    @Test
    public void sendsOneDeviceSmsPerPickedReceiverFromATemplateAndChips() throws Exception {
        MainActivity a = salesMain();
        click(a, R.id.ibtnSms);
        SendSmsActivity send = (SendSmsActivity) follow(awaitStarted("the sender"));
        waitFor("the user's profile", () -> UserHelper.getFullName() != null);
        // With no receivers and no text, sending starts disabled.
        assertFalse(send.findViewById(R.id.btnSend).isEnabled());

        click(send, R.id.layoutReceivers);
        Intent pick = awaitStarted("the customer picker");
        Activity picker = follow(pick);
        RecyclerView rv = picker.findViewById(R.id.rvCustomers);
        waitFor("the customers", () -> rv.getAdapter().getItemCount() == 3);
        row(rv, "张三").findViewById(R.id.chkSelect).performClick();
        row(rv, "李四").findViewById(R.id.chkSelect).performClick();
        click(picker, R.id.zjcEndTv);
        // Feeds the picker's result intent back as the answer to the pick intent, as
        // onActivityResult would receive it.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Picked names are joined with a comma, followed by the count with 位.
        assertEquals("张三,李四 2位", tv(send, R.id.tvReceive) + " " + tv(send, R.id.tvCount));
        // Receivers but no text yet: sending stays off.
        assertFalse(send.findViewById(R.id.btnSend).isEnabled());

        // A template picked in its group (no rename or delete while picking), then a chip.
        click(send, R.id.zjcEndTv);
        RecyclerView groups = follow(awaitStarted("the templates")).findViewById(R.id.rvTemplate);
        waitFor("the groups", () -> groups.getAdapter().getItemCount() == 2);
        // While picking, the groups list hides delete and, for the template below, edit.
        assertEquals(View.GONE, row(groups, "节日问候", R.id.tv_ContentTitle).findViewById(R.id.view_delete).getVisibility());
        row(groups, "常用", R.id.tv_ContentTitle).findViewById(R.id.tv_ContentTitle).performClick();
        Activity items = follow(awaitStarted("the group's templates"));
        View only = row(items.findViewById(R.id.rvSmsItem), "#客户称谓##客户性别#您好，我是#我的姓名#，电话#我的电话#，欢迎来店看车。", R.id.sms_content);
        assertEquals(View.GONE, only.findViewById(R.id.edit_tv).getVisibility());
        only.performClick();
        idle();
        assertTrue(items.isFinishing());
        // The chosen template is remembered under sms_temp as the string shown.
        assertEquals("1|11", ZSPUtil.get("sms_temp", ""));
        android.widget.EditText content = send.findViewById(R.id.etContent);
        // With the caret at the end, the chip's token is appended after the template text.
        content.setSelection(content.length());
        row(send.findViewById(R.id.rvSmsFlag), "#客户称谓#", R.id.tvSmsFlag).performClick();
        assertEquals("#客户称谓##客户性别#您好，我是#我的姓名#，电话#我的电话#，欢迎来店看车。#客户称谓#", tv(send, R.id.etContent));

        click(send, R.id.btnSend);
        Intent asked = awaitStarted("the permission request");
        // The permission request intent lists SEND_SMS first among its requested names.
        assertEquals(Manifest.permission.SEND_SMS, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Robolectric does not answer the request itself. The test hands the grant to the
        // permission fragment tagged zjc_permission with request code 1, and the send goes ahead.
        android.app.Fragment ask = send.getFragmentManager().findFragmentByTag("zjc_permission");
        ask.onRequestPermissionsResult(1, new String[] {Manifest.permission.SEND_SMS}, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // Only the last send is checked. Its number is the second picked receiver's, so each
        // picked receiver gets a message, sent in pick order.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000002", sent.getDestinationAddress());
        // The name, title, sender name and sender phone placeholders are all filled, and the
        // appended chip becomes the name again.
        assertEquals("李四女士您好，我是王小明，电话13800000001，欢迎来店看车。李四", sent.getText());
        // Firing the sent PendingIntent with RESULT_OK produces the success toast and closes the
        // sender.
        sent.getSentIntent().send(Activity.RESULT_OK);
        idle();
        assertEquals("短信发送成功", toast());
        assertTrue(send.isFinishing());
    }

    @Test
    public void eachReceiversTextTakesItsNameAsWrittenAndItsSendStatusCarriesItsPhone() throws Exception {
        MainActivity a = salesMain();
        ArrayList<SMSReceiveBean> to = new ArrayList<>();
        to.add(new SMSReceiveBean("c8", "张三", 1, "13900000008"));
        // A name containing '$' guards the substitution: passed as a replacement string to
        // String.replaceAll, '$' would be read as a group reference. The expected text keeps it
        // literally.
        to.add(new SMSReceiveBean("c9", "王$", 2, "13900000009"));
        Router.goSendNormalMsgs(a, to);
        SendSmsActivity send = (SendSmsActivity) follow(awaitStarted("the sender"));
        waitFor("the user's profile", () -> UserHelper.getFullName() != null);
        type(send, R.id.etContent, "#客户称谓##客户性别#，感谢光临！");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        click(send, R.id.btnSend);
        idle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("王$女士，感谢光临！", sent.getText());
        // The sent PendingIntent's saved intent carries this receiver's number under phones.
        assertEquals("13900000009", shadowOf(sent.getSentIntent()).getSavedIntent().getStringExtra("phones"));
    }

    /** Opens the sender's customer picker, checks the last row (after loading page 2 if asked) and saves. */
    private static void pickLast(SendSmsActivity send, boolean nextPage) throws Exception {
        click(send, R.id.layoutReceivers);
        Intent pick = awaitStarted("the customer picker");
        Activity picker = follow(pick);
        RecyclerView rv = picker.findViewById(R.id.rvCustomers);
        // The picker first loads a page of ten customers.
        waitFor("the first page", () -> rv.getAdapter().getItemCount() == 10);
        if (nextPage) {
            rv.scrollToPosition(9);
            idle();
            // Scrolled to the last row, an upward drag of 600 loads the next page. That gives 14
            // rows: the three seeded ones plus the eleven added.
            drag(picker.findViewById(R.id.refreshLayout), -600);
            waitFor("the next page", () -> rv.getAdapter().getItemCount() == 14);
            rv.scrollToPosition(13);
            idle();
            // Checks row 13, the last customer, which exists only on page 2.
            rv.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.chkSelect).performClick();
        }
        // When nextPage is false, nothing is checked; the picker saves whatever it holds as
        // picked.
        click(picker, R.id.zjcEndTv);
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void aReceiverOnAPageThePickerDidNotLoadStaysPicked() throws Exception {
        // Adds eleven customers, so the picker needs two pages to show them all.
        CustomerListTest.addCustomers("客户", 11);
        MainActivity a = salesMain();
        click(a, R.id.ibtnSms);
        SendSmsActivity send = (SendSmsActivity) follow(awaitStarted("the sender"));
        pickLast(send, true);
        String picked = tv(send, R.id.tvReceive) + " " + tv(send, R.id.tvCount);
        assertTrue(picked, picked.endsWith(" 1位"));
        // Reopening the picker loads only page 1. The receiver picked from page 2 must survive
        // this unchanged save.
        pickLast(send, false);
        assertEquals(picked, tv(send, R.id.tvReceive) + " " + tv(send, R.id.tvCount));
    }

    @Test
    public void groupsAndTheirTemplatesAreAddedRenamedEditedAndDeleted() throws Exception {
        ActivityController<SmsTemplateActivity> c = fromMeTab(salesMain(), R.id.btnSmsTemp);
        RecyclerView rv = c.get().findViewById(R.id.rvTemplate);
        waitFor("the groups", () -> rv.getAdapter().getItemCount() == 2);
        // The 常用 group cannot be renamed.
        assertEquals(View.GONE, row(rv, "常用", R.id.tv_ContentTitle).findViewById(R.id.view_rename).getVisibility());

        click(c.get(), R.id.zjcEndTv);
        Activity name = follow(awaitStarted("new group"));
        click(name, R.id.zjcEndTv);
        // An empty name is refused with a toast and the screen stays open.
        assertEquals("组名不能为空", toast());
        type(name, R.id.etGroupName, "一二三四五六七八九");
        // Nine characters typed are cut to eight, and the counter reads 8/8.
        assertEquals("一二三四五六七八 8/8", tv(name, R.id.etGroupName) + " " + tv(name, R.id.tvLenght));
        type(name, R.id.etGroupName, "回访客户");
        click(name, R.id.zjcEndTv);
        waitFor("the new group", () -> name.isFinishing());
        assertTrue(group("回访客户").get("IsDeletable").getAsBoolean());
        // The restart cycle makes the list reload and show the new third group.
        c.pause().stop().restart().start().resume();
        assertEquals(3, rv.getAdapter().getItemCount());

        row(rv, "节日问候", R.id.tv_ContentTitle).findViewById(R.id.view_rename).performClick();
        Activity rename = follow(awaitStarted("rename"));
        assertEquals("节日问候", tv(rename, R.id.etGroupName));
        type(rename, R.id.etGroupName, "春节问候");
        click(rename, R.id.zjcEndTv);
        waitFor("the rename", () -> rename.isFinishing());
        // Renaming keeps the group's Id 2, so the group is renamed in place and not recreated.
        assertEquals(2, group("春节问候").get("Id").getAsInt());
        c.pause().stop().restart().start().resume();

        // The group's templates: the editor shows the one there, a new one is added.
        row(rv, "春节问候", R.id.tv_ContentTitle).findViewById(R.id.tv_ContentTitle).performClick();
        // The templates screen is built here with its started intent so that the test can later
        // restart it to reload.
        ActivityController<SmsItemInfoActivity> ic = Robolectric.buildActivity(SmsItemInfoActivity.class, awaitStarted("templates")).setup();
        RecyclerView rvSms = ic.get().findViewById(R.id.rvSmsItem);
        row(rvSms, "新春快乐，万事如意！", R.id.sms_content).findViewById(R.id.edit_tv).performClick();
        Activity edit = follow(awaitStarted("the editor"));
        assertEquals("编辑短信 春节问候 新春快乐，万事如意！",
                tv(edit, R.id.zjcCenterTitle) + " " + tv(edit, R.id.tvGroupName) + " " + tv(edit, R.id.etContent));

        click(ic.get(), R.id.zjcEndTv);
        Activity add = follow(awaitStarted("the new template"));
        assertEquals("春节问候", tv(add, R.id.tvGroupName));
        click(add, R.id.zjcEndTv);
        // Empty content is refused with a toast before any save.
        assertEquals("短信内容不能为空", toast());
        type(add, R.id.etContent, "中秋快乐！");
        click(add, R.id.zjcEndTv);
        waitFor("the new one", () -> add.isFinishing());
        ic.pause().stop().restart().start().resume();
        // After the reload the group holds its original template and the new one.
        assertEquals(2, rvSms.getAdapter().getItemCount());

        row(rv, "春节问候", R.id.tv_ContentTitle).findViewById(R.id.view_delete).performClick();
        // Deleting waits on the confirm dialog; the row goes only after confirmation.
        confirmDialog();
        waitFor("the delete", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals(null, group("春节问候"));
        assertEquals(3, server.store.list("SmsTemplateGroups").size());
    }

    /**
     * Adds a PushMessages row whose content is the title followed by 的内容.
     */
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
        // Counts every u3162 message in the store, seeded or added. The u3159 message must stay
        // out of this user's list.
        int mine = server.store.where("PushMessages", o -> "u3162".equals(o.get("UserId").getAsString())).size();
        MainActivity a = salesMain();
        click(a, R.id.ibtnMessage);
        Activity m = follow(awaitStarted("the messages"));
        RecyclerView rv = m.findViewById(R.id.rvMessage);
        waitFor("the messages", () -> rv.getAdapter().getItemCount() == mine);
        idle();
        // Sorted newest first, the latest of the user's own messages is on top and the oldest
        // last. The other user's newer message is absent.
        assertEquals("审批结果", text(rv.getChildAt(0).findViewById(R.id.tv_type)));
        assertEquals("审批结果的内容", text(rv.getChildAt(0).findViewById(R.id.tv_info)));
        assertEquals("较早通知", text(rv.getChildAt(mine - 1).findViewById(R.id.tv_type)));

        // Its time falls after the user's previous newest, so after the refresh it appears first.
        message("u3162", "新消息", 1799100000000L);
        SwipeRefreshLayout pull = m.findViewById(R.id.refreshLayout);
        // Dragging down 600 starts the refresh spinner.
        drag(pull, 600);
        assertTrue(pull.isRefreshing());
        // The pull is taken; the library calls the screen's listener when its spinner animation ends,
        // which needs drawn frames that Robolectric does not make: call that listener as it would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The test waits for the added message to arrive and for the spinner to stop.
        waitFor("the refresh", () -> rv.getAdapter().getItemCount() == mine + 1 && !pull.isRefreshing());
        idle();
        assertEquals("新消息", text(rv.getChildAt(0).findViewById(R.id.tv_type)));
    }
}
