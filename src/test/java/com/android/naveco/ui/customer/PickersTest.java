/*
 * Robolectric tests of the selection and text-entry screens that Router opens from the sales main
 * screen: car series and car types, customer type, age, common base data, industry, demands and
 * the text area. Each test calls a Router method with the main activity and a request code. It
 * then uses started() to launch the activity the main screen asked for, works the picker, and uses
 * result() to read what it hands back. Results are never delivered to the main activity; the tests
 * check only the picker's own result intent, plus toasts and visibility for the cases where the
 * input is refused.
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
import android.view.View;
import android.widget.TextView;
import com.android.naveco.AppDriver;
import com.android.naveco.R;
import com.android.naveco.bean.CarModelInfo;
import com.android.naveco.bean.ChannelBean;
import com.android.naveco.bean.CommonBaseInfo;
import com.android.naveco.bean.ContactAgeInfo;
import com.android.naveco.bean.CustomerDemandInfo;
import com.android.naveco.bean.CustomerType;
import com.android.naveco.router.Router;
import com.android.naveco.ui.main_sale.MainActivity;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * JUnit wraps every test in the backend rule, so the pickers load their lists from the seeded
     * store.
     */
    @Rule
    public final TestRule backend = AppDriver.backend();

    /**
     * awaitStarted waits for the intent the main screen started, and follow launches the activity
     * it names; the checked exception comes from those helpers.
     */
    private static Activity started() throws ClassNotFoundException {
        return follow(awaitStarted("the picker"));
    }

    /**
     * Fails unless the picker has already called finish with RESULT_OK, so a picker that closes
     * without a result, or stays open, fails here before its data is read.
     */
    private static Intent result(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void carPickersListTheSeriesAndTypesAndReturnTheTappedOne() throws Exception {
        MainActivity main = loginSales();
        Router.goSelectSeries(main, 1);
        Activity series = started();
        // The seed data holds two series, and the test waits until both rows are shown.
        waitFor("the series", () -> rows(series, R.id.carSeriesRecycle) == 2);
        tap(series, "轻卡B系列");
        // The returned carModel parcel carries the series id of the tapped row, 12.
        assertEquals(12, ((CarModelInfo) result(series).getParcelableExtra("carModel")).getSeriesId());

        Router.goSelectIntentCar(main, 2);
        Activity types = started();
        waitFor("the car types", () -> shows(types, "轻卡A系列"));
        // Typing "自卸" into etSearch narrows the type list to a single row.
        type(types, R.id.etSearch, "自卸");
        assertEquals(1, rows(types, R.id.rvCarModel));
        tap(types, "B系列自卸车");
        // The type picker sets TypeId on the returned model, here 121 for the tapped type.
        assertEquals(121, ((CarModelInfo) result(types).getParcelableExtra("carModel")).TypeId);
    }

    @Test
    public void baseDataPickersReturnTheTappedEntry() throws Exception {
        MainActivity main = loginSales();
        Router.goSelectCustomerType(main, null, 1);
        Activity type = started();
        tap(type, "单位客户");
        // Each base-data picker returns the tapped entry as a parcel under its own extra key.
        assertEquals(1, ((CustomerType) result(type).getParcelableExtra("customer_type")).getId());

        Router.goSelectAge(main, null, 2);
        Activity age = started();
        tap(age, "45岁以上");
        assertEquals(3, ((ContactAgeInfo) result(age).getParcelableExtra("contact_age")).getId());

        Router.goSelectCommonBaseData(main, null, 2, 3);
        Activity income = started();
        tap(income, "10万以上");
        assertEquals("10万以上", ((CommonBaseInfo) result(income).getParcelableExtra("common_base_data")).getName());

        // Choosing "其他" as the industry needs text in evOther: confirming without it gives a toast
        // and keeps the picker open.
        Router.goSelectCustomerPro(main, null, "", 4);
        Activity pro = started();
        tap(pro, "其他");
        click(pro, R.id.zjcEndTv);
        assertEquals("请填写其他行业", toast());
        type(pro, R.id.evOther, "环卫");
        click(pro, R.id.zjcEndTv);
        // After text is typed, the result carries both the chosen entry and the typed text, under
        // "content".
        Intent p = result(pro);
        assertEquals("其他", ((ChannelBean) p.getParcelableExtra("customer_pro")).getName());
        assertEquals("环卫", p.getStringExtra("content"));
    }

    @Test
    public void demandPickerKeepsThePreselectedDemands() throws Exception {
        MainActivity main = loginSales();
        // The JSON string lists the demands already chosen, and the picker must show them checked
        // on arrival.
        Router.goSelectDamends(main, "[{\"Id\":1,\"DemandName\":\"贷款\"}]", 1);
        Activity a = started();
        assertTrue(checked(a, "贷款"));
        click(a, R.id.zjcEndTv);
        // Confirming with no change returns the one preselected demand as JSON.
        List<CustomerDemandInfo> kept = CustomerDemandInfo.arrayCustomerDemandBeanFromData(result(a).getStringExtra("demand_infos_json"));
        assertEquals(1, kept.size());

        Router.goSelectDamends(main, "[{\"Id\":1,\"DemandName\":\"贷款\"}]", 1);
        Activity b = started();
        // Tapping a preselected entry unchecks it, so adding "上牌" and tapping "贷款" leaves exactly
        // one demand, the new one.
        tap(b, "上牌");
        tap(b, "贷款");
        click(b, R.id.zjcEndTv);
        List<CustomerDemandInfo> now = CustomerDemandInfo.arrayCustomerDemandBeanFromData(result(b).getStringExtra("demand_infos_json"));
        assertEquals(1, now.size());
        assertEquals("上牌", now.get(0).getDemandName());
    }

    @Test
    public void textAreaAsksForTenChineseCharactersOnlyWhenTheCallerDoes() throws Exception {
        MainActivity main = loginSales();
        // With true, the text must contain ten distinct Chinese characters, so four characters are
        // refused and the screen stays open.
        Router.goTextArea(main, "跟进情况", "", true, 1);
        Activity strict = started();
        type(strict, R.id.etWord, "资料不全");
        click(strict, R.id.zjcEndTv);
        assertEquals("至少包含10个不同汉字", toast());
        assertFalse(strict.isFinishing());

        // With false, the same short text is accepted and returned unchanged under "content".
        Router.goTextArea(main, "驳回理由", "", false, 2);
        Activity free = started();
        type(free, R.id.etWord, "资料不全");
        click(free, R.id.zjcEndTv);
        assertEquals("资料不全", result(free).getStringExtra("content"));

        // With the overload taking 2 and true, the rule becomes a minimum of two characters, so a
        // single character is refused with its own toast.
        Router.goTextArea(main, "其他原因", "", 2, true, 3);
        Activity twoChars = started();
        type(twoChars, R.id.etWord, "贵");
        click(twoChars, R.id.zjcEndTv);
        assertEquals("不少于2个字", toast());
    }

    @Test
    public void textAreaVoiceInputListensOnTheSpeechStandIn() throws Exception {
        MainActivity main = loginSales();
        // RECORD_AUDIO is granted on the shadow application first, so the screen finds the
        // permission already held when voice input starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Router.goTextArea(main, "跟进情况", "", true, 1);
        Activity a = started();
        click(a, R.id.chkShowVoiceMenu);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutVoice).getVisibility());
        click(a, R.id.chkVoice);
        assertEquals("现在开始语音输入，请说话", ((TextView) a.findViewById(R.id.tvSpeechTip)).getText().toString());
        // Advances the main looper's clock by 11 seconds with no real waiting; by then listening
        // has ended, the voice layout is hidden and the tip is reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, a.findViewById(R.id.layoutVoice).getVisibility());
        assertEquals("点击说话", ((TextView) a.findViewById(R.id.tvSpeechTip)).getText().toString());
    }
}
