/*
 * Drives the customer detail and edit screens against the stub backend, checking each effect both
 * on screen and in the server's store. Each test logs in as the sales consultant first. It then
 * reaches a customer through the test-drive list, or by launching the edit screen with a
 * customer_id extra. Pickers and input screens are stepped through with CustomerSteps, whose back
 * hands a finished picker's result to the screen that opened it. Writes are asserted on the store
 * records that customer(id) finds, so a wait ends only once the app's request has reached the
 * stub.
 */
package com.android.naveco.ui.customer;

import static com.android.naveco.AppDriver.*;
import static com.android.naveco.ui.customer.CustomerSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.ui.customer.detail.CustomerDetailActivity;
import com.android.naveco.ui.customer.detail.DeliverCarDetailActivity;
import com.android.naveco.stubserver.Store;
import com.android.naveco.utils.CommonRequestUtils;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.android.naveco.ui.message.SMSManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

    /**
     * Every test runs inside this rule; customer(id) reads the store of the AppDriver server it
     * provides.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /** The total list of customers with test drives (李四 dealt, 合肥运通物流有限公司 ordered), as the home screen opens it. */
    private static Activity testDriveList() {
        // The extras copy the home screen's launch of the test-drive list, which the wait below
        // expects to hold exactly two customers.
        Activity list = launch(CustomerTotalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerTotalActivity.class).putExtra("title", "试驾").putExtra("type", 2));
        // The rows are counted before any tap by name, so openRow never searches a list that has
        // not loaded yet.
        waitFor("the customers with test drives", () -> rows(list, R.id.rvCustomer) == 2);
        return list;
    }

    @Test
    public void detailShowsTheCustomerStarsItAndEditsItsBaseInformation() throws Exception {
        loginSales();
        // openRow follows the intent the row tap started, so d is the newly built detail screen.
        Activity d = openRow(testDriveList(), "李四");
        assertTrue(d instanceof CustomerDetailActivity);
        assertEquals("李四", ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());

        // The star is confirmed in the store (IsStar of c2), not on screen, so the request must
        // have reached the stub.
        click(d, R.id.ivDetailStar);
        waitFor("the star", () -> customer("c2").get("IsStar").getAsBoolean());
        // The permission is granted first so the call button starts its intent, which awaitStarted
        // returns with c2's number as a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(d, R.id.btnCallPhone);
        assertEquals("tel:13900000002", awaitStarted("the call").getDataString());
        click(d, R.id.btnSendSms);
        // c2's number becomes the first receiver in the SMS manager's list; the screen the SMS
        // button started is then taken off with nextStarted.
        assertEquals("13900000002", SMSManager.getInstance().receiveBeans.get(0).Phone);
        nextStarted();

        // The base information arrives after the screen opens, so its rows are read only after
        // this wait.
        waitFor("the base information", () -> "李四".equals(desc(d, R.id.svCustomerName)));
        assertEquals("个人", desc(d, R.id.svCustomerType));
        // input opens the count row's input screen, types 3, saves and hands the result back; the
        // store then holds it as the string 3.
        input(d, R.id.svFirstCarCounts, R.id.etCustomerName, "3");
        waitFor("the update", () -> "3".equals(Store.s(customer("c2"), "FirstIntentionCarBuyNum")));
        // The rename counts as done only when the title and the stored CustomerName have both
        // changed.
        input(d, R.id.svCustomerName, R.id.etCustomerName, "李四海");
        waitFor("the new name", () -> "李四海".contentEquals(((TextView) d.findViewById(R.id.tvTitle)).getText())
                && "李四海".equals(Store.s(customer("c2"), "CustomerName"))); // the car count's answer also sets the title

        // Pages are 0 base information, 1 follow records, 2 deal records and 3 time axis, as the
        // waits below show.
        ViewPager pager = d.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        // The stub holds one follow record for c2, so the indicator reads record 1 of 1.
        waitFor("the follow records", () -> "1 / 1".contentEquals(((TextView) d.findViewById(R.id.tvIndicator)).getText()));
        pager.setCurrentItem(2);
        waitFor("the deal records", () -> rows(d, R.id.rvOrder) == 1);
        // The deal keeps the buyer name it was stored with, so its detail still shows 李四 after the
        // rename.
        Activity deal = openRow(d, "B系列自卸车");
        assertTrue(deal instanceof DeliverCarDetailActivity);
        waitFor("the deal's detail", () -> "李四".contentEquals(((TextView) deal.findViewById(R.id.tvBuyName)).getText()));
        // The time axis holds two entries, one under each heading checked below.
        pager.setCurrentItem(3);
        waitFor("the time axis", () -> rows(d, R.id.rvTime) == 2);
        assertTrue(shows(d, "成交流向"));
        assertTrue(shows(d, "跟进记录"));
    }

    @Test
    public void aUnitCustomersChannelFormIsCheckedInItsPickerAndItsChannelCityIsAskedFor() throws Exception {
        // c3 is changed in the store before login, so the detail loads it with status 1 and these
        // channel, estimate and count fields.
        JsonObject c3 = customer("c3");
        c3.addProperty("CustomerStatus", 1);
        c3.addProperty("TerminalName", "合肥城建集团");
        c3.addProperty("EstimateContractDate", "2027/01/01");
        c3.addProperty("EstimateOrderDate", "2027/02/01");
        c3.addProperty("EstimateDealDate", "2027/03/01");
        c3.addProperty("FirstIntentionCarBuyNum", "3");
        loginSales();
        Activity d = openRow(testDriveList(), "合肥运通物流有限公司");
        waitFor("the base information", () -> "合肥城建集团".equals(desc(d, R.id.svChannelName)));
        // The channel picker opens with the customer's form, 终端客户, already checked. Tapping it and
        // handing the result back makes the detail ask for the channel city in a toast.
        Activity channels = open(d, R.id.svChannelType);
        assertTrue(checked(channels, "终端客户"));
        tap(channels, "终端客户");
        back(d, channels);
        assertEquals("请选择渠道省市", toast());
    }

    @Test
    public void anEditScreenSubmitsItsOwnCustomerAfterAnotherOneOpened() throws Exception {
        loginSales();
        Activity first = edit("c1", "张三");
        edit("c2", "李四");
        input(first, R.id.svContactName, R.id.etContactName, "王六");
        click(first, R.id.submit);
        // confirm answers the submit dialog; the success toast shows the update's answer came.
        confirm();
        waitFor("the update", () -> toasted("提交成功"));
        assertEquals("王六", customer("c1").get("LinkmanName").getAsString());
        assertEquals("李四", customer("c2").get("CustomerName").getAsString());
    }

    @Test
    public void aGenderChosenBeforeTheCustomerLoadedSendsNothing() {
        loginSales();
        // With the server stopped, the load of c1 fails, and settled waits until that failure has
        // been handled.
        AppDriver.stopServer(); // the customer's details never come
        Activity e = launch(CustomerEditInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerEditInfoActivity.class).putExtra("customer_id", "c1"));
        waitFor("the failed load", AppDriver::settled);
        click(e, R.id.svContactGender);
        // The dialog's first item is 男; choosing it must still update the row although no customer
        // ever loaded.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("男", desc(e, R.id.svContactGender));
    }

    @Test
    public void remindersThatComeAfterTheDetailClosedAreDropped() throws Exception {
        loginSales();
        tap(testDriveList(), "李四");
        // The detail is built through its controller rather than followed, so the test can pause,
        // stop and destroy it itself.
        ActivityController<CustomerDetailActivity> c = Robolectric.buildActivity(CustomerDetailActivity.class, awaitStarted("the detail")).setup();
        ((ViewPager) c.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor("the follow records", () -> "1 / 1".contentEquals(((TextView) c.get().findViewById(R.id.tvIndicator)).getText()));
        // The reminder is posted while the detail is open; destroying it right after leaves the
        // refresh's answers to arrive after it closed, and settled waits for them.
        LiveEventBus.get("refresh_by_update_follow", Integer.class).post(1); // as a saved follow-up does
        c.pause().stop().destroy();
        waitFor("the late answers", AppDriver::settled);
    }

    @Test
    public void editingAnOrderedCustomerKeepsTheNameRuleOfItsType() throws Exception {
        loginSales();
        Activity list = testDriveList();
        // openIn taps the edit button inside the customer's row, not the row itself.
        Activity e = openIn(list, "合肥运通物流有限公司", R.id.btnEditUserInfo);
        assertTrue(e instanceof CustomerEditInfoActivity);
        waitFor("the customer", () -> "合肥运通物流有限公司".equals(desc(e, R.id.svCustomerName)));
        // c3 is a company customer, so its city row shows province and city joined by a hyphen.
        assertEquals("安徽省-合肥市", desc(e, R.id.svCompanyCity));

        input(e, R.id.svContactName, R.id.etContactName, "王六");
        click(e, R.id.submit);
        confirm();
        waitFor("the update", () -> toasted("提交成功"));
        assertEquals("王六", customer("c3").get("LinkmanName").getAsString());

        // Switching the type to 个人客户 clears the company name, and the submit is then refused with
        // a toast.
        Activity type = open(e, R.id.svCustomerType);
        tap(type, "个人客户");
        back(e, type);
        assertEquals("", desc(e, R.id.svCustomerName));
        click(e, R.id.submit);
        assertEquals("请输入正确的客户姓名", toast());
        // The stored type Id is still 1, so the refused submit sent nothing.
        assertEquals(1, customer("c3").getAsJsonObject("CustomerType").get("Id").getAsInt());
    }

    @Test
    public void editingAPersonalCustomerIntoACompanyNeedsItsCity() throws Exception {
        loginSales();
        Activity e = launch(CustomerEditInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerEditInfoActivity.class).putExtra("customer_id", "c1"));
        waitFor("the customer", () -> "张三".equals(desc(e, R.id.svCustomerName)));
        // A personal customer's city row is hidden; choosing 单位客户 shows it.
        assertShown(e, R.id.svCompanyCity, false);
        Activity type = open(e, R.id.svCustomerType);
        tap(type, "单位客户");
        back(e, type);
        assertShown(e, R.id.svCompanyCity, true);
        input(e, R.id.svCustomerName, R.id.etCustomerName, "合肥张三物流");
        click(e, R.id.submit);
        // The submit is refused until a city has been chosen.
        assertEquals("请选择单位所在省市", toast());
        // The area popup lists CommonRequestUtils' provinces, so it is opened only after both of
        // the stub's provinces have loaded.
        waitFor("the provinces", () -> CommonRequestUtils.INSTANCE.getProvinces().size() == 2);
        click(e, R.id.svCompanyCity);
        // Confirming the popup at once keeps its first selection, which ends up in the store as
        // 合肥市.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.areaConfirmTv).performClick();
        click(e, R.id.submit);
        confirm();
        waitFor("the update", () -> toasted("提交成功"));
        assertEquals("合肥市", customer("c1").getAsJsonObject("CompanyCity").get("CityName").getAsString());
    }

    /** The edit screen of customer id, once its name has come. */
    private static Activity edit(String id, String name) {
        // The helper returns only once the customer's name shows, so a later input cannot race
        // with the load.
        Activity e = launch(CustomerEditInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerEditInfoActivity.class).putExtra("customer_id", id));
        waitFor("the customer " + name, () -> name.equals(desc(e, R.id.svCustomerName)));
        return e;
    }

    /**
     * The positive button is clicked, then the main looper is idled so the work the click posted
     * runs before the next step.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
