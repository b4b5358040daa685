/*
 * Tests creating a customer: the phone check screen, which leads to an existing customer's detail
 * or on to the build form, the voice-input popup, a full personal-customer build whose stored
 * record, month-list entry and leave-store SMS are checked, and the company-customer rules. Each
 * test logs in through CustomerSteps and drives screens with the AppDriver helpers, opening
 * sub-screens with open and handing their results back with back. Save checks the form in a fixed
 * order, so each failing save asserts the toast for the first item still missing.
 */
package com.android.naveco.ui.customer;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.customer.CustomerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.ui.customer.detail.CustomerDetailActivity;
import com.android.naveco.ui.main_sale.MainActivity;
import com.android.naveco.utils.CommonRequestUtils;
import com.google.gson.JsonObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class CustomerBuildTest {

    @Rule
    public final TestRule backend = AppDriver.backend();

    @Test
    public void checkingAPhoneRefusesShortNumbersAndShowsKnownCustomers() throws Exception {
        loginSales();
        Activity a = launch(CustomerPrepareBuildActivity.class);
        // Ten digits: the next button stays disabled.
        type(a, R.id.etPhone, "1390000000");
        assertFalse(a.findViewById(R.id.btnNext).isEnabled());

        // A number held by another consultant's customer shows the exists panel but lists no
        // customer.
        type(a, R.id.etPhone, "13900000004");
        click(a, R.id.btnNext);
        waitFor("another consultant's customer", () -> a.findViewById(R.id.layoutHasExistCustomer).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.ll_customerInfo)).getChildCount());

        // The user's own customer is listed as one entry and the exists panel stays hidden.
        type(a, R.id.etPhone, "13900000001");
        click(a, R.id.btnNext);
        waitFor("the user's own customer", () -> ((ViewGroup) a.findViewById(R.id.ll_customerInfo)).getChildCount() == 1);
        assertShown(a, R.id.layoutHasExistCustomer, false);
        assertTrue(shows(a, "张三"));
        // A tap opens that customer's detail and closes the check screen.
        tap(a, "张三");
        Intent detail = awaitStarted("the customer's detail");
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theVoiceWindowListensOnTheSpeechStandIn() throws Exception {
        loginSales();
        // Granted before the tap so the voice popup's recorder can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity a = launch(CustomerPrepareBuildActivity.class);
        click(a, R.id.ibtnVoice);
        PopupWindow voice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(voice.isShowing());
        View recorder = voice.getContentView().findViewById(R.id.btn_recorder);
        // A long click starts recording; idle runs the posted work and the 800 ms sleep lets
        // recording run in real time before ACTION_UP ends it.
        recorder.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(800);
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0);
        recorder.dispatchTouchEvent(up);
        // The text the popup shows when nothing is recognised; the check screen meanwhile stays as
        // it was.
        waitFor("the recognition", () -> "(T＿T)没能明白您的意思~".contentEquals(
                ((TextView) voice.getContentView().findViewById(R.id.tv_result)).getText()));
        assertShown(a, R.id.layoutHasExistCustomer, false);
    }

    @Test
    public void buildingACustomerStoresItListsItAndSendsTheLeaveStoreSms() throws Exception {
        MainActivity main = loginSales();
        main.switchTab(R.id.rbUser);
        waitFor("the me tab", () -> main.findViewById(R.id.btnOffLine) != null);
        // Saves the leave-store template with two placeholders; the sender screen later shows it
        // raw, while the sent SMS replaces them with the name and a form of address.
        Activity leave = open(main, R.id.btnOffLine);
        type(leave, R.id.etContent, "#客户称谓##客户性别#，感谢光临！");
        click(leave, R.id.zjcEndTv);
        assertEquals("保存成功", toast());

        Activity p = launch(CustomerPrepareBuildActivity.class);
        type(p, R.id.etPhone, "13912345678");
        click(p, R.id.btnNext);
        Activity b = follow(awaitStarted("the build screen"));
        assertTrue(b instanceof CustomerBuildActivity);
        assertTrue(p.isFinishing());
        assertEquals("13912345678", desc(b, R.id.svPhone));

        // Saving an empty form first asks for the customer type.
        click(b, R.id.btnBottomSave);
        assertEquals("请选择客户类型", toast());
        tap(b, "个人客户");
        assertShown(b, R.id.companyLv, false);
        input(b, R.id.svCustomerName, R.id.etCustomerName, "周七");
        Activity source = open(b, R.id.svCustomerSource);
        tap(source, "展厅");
        tap(source, "自然到店");
        back(b, source);
        fillFollowContactAndCar(b, "13912345678", "2");
        Activity competitive = open(b, R.id.svCarSeries);
        tap(competitive, "顺达");
        back(b, competitive);
        tap(b, "贷款");
        assertTrue(checked(b, "贷款"));
        input(b, R.id.svFirstReceive, R.id.etWord, "客户关注载重和油耗月底来店试驾");
        // The contact name is copied from the customer name.
        assertEquals("周七", desc(b, R.id.svContactName));
        assertEquals("2", desc(b, R.id.svAllCarCounts));

        click(b, R.id.btnBottomSave);
        // After the success toast the form closes and the leave-store sender opens for the new
        // customer.
        waitFor("the build", () -> toasted("建档完成"));
        assertTrue(b.isFinishing());
        Activity send = follow(awaitStarted("the leave-store sender"));
        assertEquals("周七 #客户称谓##客户性别#，感谢光临！", ((TextView) send.findViewById(R.id.tvReceive)).getText() + " "
                + ((TextView) send.findViewById(R.id.etContent)).getText());
        // SEND_SMS is granted only now, right before the send tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        click(send, R.id.btnSend);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13912345678 周七女士，感谢光临！", sms.getDestinationAddress() + " " + sms.getText());
        JsonObject c = server.store.find("Customers", "Phone", "13912345678");
        assertEquals("周七", c.get("CustomerName").getAsString());
        assertEquals("u3162", c.get("UserId").getAsString());
        // A personal customer is stored with type Id 2 and level "H".
        assertEquals(2, c.getAsJsonObject("CustomerType").get("Id").getAsInt());
        assertEquals("H", c.get("CustomerLevel").getAsString());
        assertEquals("自然到店", c.getAsJsonObject("CustomerSource").get("SourceName").getAsString());
        assertEquals("A系列厢式车", c.getAsJsonObject("FirstIntentionCarType").get("CarTypeName").getAsString());
        assertEquals("顺达", c.getAsJsonArray("CompetitiveCarSeries").get(0).getAsJsonObject().get("Name").getAsString());
        assertEquals("贷款", c.getAsJsonArray("DerivedDemand").get(0).getAsJsonObject().get("Name").getAsString());
        // A personal customer has no company city and an empty contract date.
        assertTrue(c.get("CompanyCity").isJsonNull());
        assertEquals(0, c.get("EstimateContractDate").getAsString().length());

        // Tab status 1 of the month screen lists the month's new customers.
        Activity month = launch(CustomerMonthActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerMonthActivity.class).putExtra("month_total_tab_status", 1));
        waitFor("the month's new customers", () -> shows(month, "周七"));
    }

    @Test
    public void aCompanyCustomerNeedsItsFullNameAndCity() throws Exception {
        loginSales();
        Activity b = launch(CustomerBuildActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerBuildActivity.class).putExtra("customer_msg_phone", "13912345679"));
        tap(b, "单位客户");
        // Picking a company customer shows the company block.
        assertShown(b, R.id.companyLv, true);
        Activity name = open(b, R.id.svCustomerName);
        assertEquals("单位全称", ((TextView) name.findViewById(R.id.zjcCenterTitle)).getText().toString());
        // Four characters is under the five-character minimum for a full company name; the
        // six-character name is taken.
        type(name, R.id.etCustomerName, "运通物流");
        click(name, R.id.zjcEndTv);
        assertEquals("单位全称不得少于5位", toast());
        type(name, R.id.etCustomerName, "合肥运通物流");
        click(name, R.id.zjcEndTv);
        back(b, name);
        Activity source = open(b, R.id.svCustomerSource);
        tap(source, "网络");
        tap(source, "汽车网站");
        back(b, source);
        // With type, name and source set, save next asks for the province and city.
        click(b, R.id.btnBottomSave);
        assertEquals("请选择单位所在省市", toast());
        // Waits for the two provinces to load so the area picker has data to show.
        waitFor("the provinces", () -> CommonRequestUtils.INSTANCE.getProvinces().size() == 2);
        click(b, R.id.svCompanyCity);
        PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming without scrolling takes the first province and city shown.
        area.getContentView().findViewById(R.id.areaConfirmTv).performClick();
        assertEquals("安徽省-合肥市", desc(b, R.id.svCompanyCity));
        click(b, R.id.btnBottomSave);
        // With the city set, save next asks for the follow-up time.
        assertEquals("请选择跟进时间", toast());

        // Choosing rbThird brings up the channel-name row, whose screen is titled for an
        // intermediary's name.
        click(b, R.id.rbThird);
        Activity channel = open(b, R.id.svChannelName);
        assertEquals("中间商名称", ((TextView) channel.findViewById(R.id.zjcCenterTitle)).getText().toString());

        // Switching back to personal hides the company block and clears the name, and nothing has
        // been saved for this phone.
        tap(b, "个人客户");
        assertShown(b, R.id.companyLv, false);
        assertEquals("", desc(b, R.id.svCustomerName));
        assertNull(server.store.find("Customers", "Phone", "13912345679"));
    }
}
