/*
 * Shows a popup panel for filtering customers and keeps the chosen values in a working copy of a
 * CustomerFilterBean. The caller passes an inflated layout to the constructor, then calls setDatas
 * with the host fragment and the current filter. setDatas copies the bean, fills the widgets and
 * wires the listeners. Radio buttons write into that copy directly. The date, car, source and
 * series widgets open Router screens with distinct request codes, and the public setters write
 * picked values into the copy and onto the matching label. Done hands the copy to ConfirmListener
 * and closes; Reset clears both the widgets and the copy. setDatas must run before any setter,
 * because the copy is null until then.
 */
package com.android.naveco.ui.widet.popwindow;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.R;
import com.android.naveco.app.BaseDataHelper;
import com.android.naveco.base.AppLazyFragment;
import com.android.naveco.bean.CarModelInfo;
import com.android.naveco.bean.CarSeriesInfo;
import com.android.naveco.bean.ChannelBean;
import com.android.naveco.bean.ContactAgeInfo;
import com.android.naveco.bean.CustomerFilterBean;
import com.android.naveco.router.Router;
import com.android.naveco.ui.customer.CustomerProBinder;
import com.android.naveco.ui.main_sale.AgeBinder;
import com.android.naveco.utils.TimeUtils;
import com.android.zjctools.widget.ZSettingView;
import com.google.gson.Gson;

import me.drakeet.multitype.MultiTypeAdapter;

public class CustomerFilterWindow extends PopupWindow {


    Button btnDateStart;
    Button btnDateEnd;
    ZSettingView svFirstCar;
    ZSettingView svSecondCar;
    ZSettingView svThirdCar;
    ZSettingView svCarSeries;
    ZSettingView svCustomerSource;

    RadioButton rbtnMan;
    RadioButton rbtnWoman;
    RadioButton rbtnIsStar;
    RadioButton rbtnUnStar;


    RecyclerView rvCustomerPro;
    RecyclerView rvAgeBound;


    View mView;

    CustomerFilterBean customerFilterBean;

    CustomerProBinder mProBinder;
    AgeBinder mAgeBinder;

    private AppLazyFragment fragment;
    ConfirmListener mConfirmListener;

    /**
     * The constructor only binds views. Listeners are attached in setDatas, so clicks before that
     * call do nothing.
     */
    public CustomerFilterWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        mView = contentView;

        initViews(contentView);
    }

    /**
     * Both bounds are stored even when they are zero. A zero bound leaves the button's current
     * text untouched, so passing 0 does not blank a date already on screen.
     */
    public void setDate(long start, long end) {
        customerFilterBean.BuildStartTime = start;
        customerFilterBean.BuildEndTime = end;
        if (start != 0) {
            btnDateStart.setText(TimeUtils.timeStampToStringWithOutHMS(start));
        }
        if (end != 0) {
            btnDateEnd.setText(TimeUtils.timeStampToStringWithOutHMS(end));
        }
    }

    /**
     * A null model, or one without a name, is still stored in the copy but leaves the old label
     * visible. The other car, source and series setters follow the same rule.
     */
    public void setFirstCar(CarModelInfo carModelInfo) {
        customerFilterBean.firstCar = carModelInfo;
        if (carModelInfo != null && carModelInfo.getSName() != null) {
            svFirstCar.setDesc(carModelInfo.getSName());
        }
    }

    public void setSecondCar(CarModelInfo carModelInfo) {
        customerFilterBean.secondCar = carModelInfo;
        if (carModelInfo != null && carModelInfo.getSName() != null) {
            svSecondCar.setDesc(carModelInfo.getSName());
        }
    }

    public void setThirdCar(CarModelInfo carModelInfo) {

        customerFilterBean.thirdCar = carModelInfo;
        if (carModelInfo != null && carModelInfo.getSName() != null) {
            svThirdCar.setDesc(carModelInfo.getSName());
        }
    }

    public void setCustomerSource(ChannelBean channelBean) {
        customerFilterBean.customerSource = channelBean;
        if (channelBean != null && channelBean.getName() != null) {
            svCustomerSource.setDesc(channelBean.getName());
        }

    }

    public void setCarSeries(CarSeriesInfo carSeriesInfo) {
        customerFilterBean.carSeries = carSeriesInfo;
        if (carSeriesInfo != null && carSeriesInfo.getSeriesName() != null) {
            svCarSeries.setDesc(carSeriesInfo.getSeriesName());
        }
    }

    private void initViews(View contentView) {


        btnDateStart = contentView.findViewById(R.id.btnDateStart);
        btnDateEnd = contentView.findViewById(R.id.btnDateEnd);
        svFirstCar = contentView.findViewById(R.id.svFirstCar);
        svSecondCar = contentView.findViewById(R.id.svSecondCar);
        svThirdCar = contentView.findViewById(R.id.svThirdCar);
        svCarSeries = contentView.findViewById(R.id.svCarSeries);
        svCustomerSource = contentView.findViewById(R.id.svCustomerSource);
        rbtnMan = contentView.findViewById(R.id.rbtnMan);
        rbtnWoman = contentView.findViewById(R.id.rbtnWoman);
        rbtnIsStar = contentView.findViewById(R.id.rbtnIsStar);
        rbtnUnStar = contentView.findViewById(R.id.rbtnUnStar);
        rvCustomerPro = contentView.findViewById(R.id.rvCustomerPro);
        rvAgeBound = contentView.findViewById(R.id.rvAgeBound);

        // 　需要抢焦点
        rvCustomerPro.setFocusableInTouchMode(false);
        rvCustomerPro.requestFocus();
        rvAgeBound.setFocusableInTouchMode(false);
        rvAgeBound.requestFocus();
    }

    /**
     * The Gson round trip (to JSON and back) builds a separate object, so the caller's bean stays
     * unchanged while the user edits. Only Done passes the edited copy back.
     */
    public void setDatas(final AppLazyFragment fragment, CustomerFilterBean customerFilterBean) {
        this.fragment = fragment;
        Gson gson = new Gson();
        this.customerFilterBean = gson.fromJson(gson.toJson(customerFilterBean), CustomerFilterBean.class);

        if (this.customerFilterBean.BuildStartTime != 0) {
            btnDateStart.setText(TimeUtils.timeStampToStringWithOutHMS(this.customerFilterBean.BuildStartTime));
        }
        if (this.customerFilterBean.BuildEndTime != 0) {
            btnDateEnd.setText(TimeUtils.timeStampToStringWithOutHMS(this.customerFilterBean.BuildEndTime));
        }
        if (this.customerFilterBean.firstCar != null && this.customerFilterBean.firstCar.getSName() != null) {
            svFirstCar.setDesc(this.customerFilterBean.firstCar.getSName());
        }
        if (this.customerFilterBean.secondCar != null && this.customerFilterBean.secondCar.getSName() != null) {
            svSecondCar.setDesc(this.customerFilterBean.secondCar.getSName());
        }
        if (this.customerFilterBean.thirdCar != null && this.customerFilterBean.thirdCar.getSName() != null) {
            svThirdCar.setDesc(this.customerFilterBean.thirdCar.getSName());
        }
        if (this.customerFilterBean.customerSource != null && this.customerFilterBean.customerSource.getName() != null) {
            svCustomerSource.setDesc(this.customerFilterBean.customerSource.getName());
        }

        // Gender 1 checks Man and 2 checks Woman; any other value, such as 0 after Reset, leaves
        // both unchecked. Star 1 checks starred and 0 checks unstarred, while -1 leaves neither
        // checked.
        rbtnMan.setChecked(this.customerFilterBean.LinkmanGender == 1);
        rbtnWoman.setChecked(this.customerFilterBean.LinkmanGender == 2);
        rbtnIsStar.setChecked(this.customerFilterBean.IsStar == 1);
        rbtnUnStar.setChecked(this.customerFilterBean.IsStar == 0);
        if (this.customerFilterBean.carSeries != null && this.customerFilterBean.carSeries.getSeriesName() != null) {
            svCarSeries.setDesc(this.customerFilterBean.carSeries.getSeriesName());
        }
        // The grids are built after the copy exists, because each binder takes the copy's current
        // customerPro or ageBound as its initial selection.
        showCustomerPro();

        showContactAgeView();
        // setOnClickListener replaces any earlier listener, so calling setDatas again does not
        // stack handlers.
        initListener();
    }


    private void initListener() {
        mView.findViewById(R.id.tvReset).setOnClickListener(v -> {
            // clear all value
            resetFilterMenu();
        });

        // The listener receives the same instance this window edits, not a further copy.
        mView.findViewById(R.id.btnDone).setOnClickListener(v -> {
            if (mConfirmListener != null) {
                mConfirmListener.getValues(customerFilterBean);
            }
            dismiss();
        });

        // Both date buttons open the same range calendar, seeded with the current bounds and
        // request code 5. setDate is the method that writes a range into the copy and onto these
        // buttons.
        btnDateStart.setOnClickListener(v ->
                Router.goAreaCalender(fragment,
                        customerFilterBean.BuildStartTime, customerFilterBean.BuildEndTime,
                        5));

        btnDateEnd.setOnClickListener(v ->
                Router.goAreaCalender(fragment,
                        customerFilterBean.BuildStartTime, customerFilterBean.BuildEndTime,
                        5));

        // The three car slots use request codes 1, 2 and 16, and they map to setFirstCar,
        // setSecondCar and setThirdCar.
        svFirstCar.setOnClickListener(v ->
                Router.goSelectSeries(fragment,
                        1));

        svSecondCar.setOnClickListener(v ->
                Router.goSelectSeries(fragment, 2));

        svThirdCar.setOnClickListener(v ->
                Router.goSelectSeries(fragment,
                        16));

        // The source picker receives the current source as a preselection and uses code 3. The
        // series picker below uses code 4 and gets no current value.
        svCustomerSource.setOnClickListener(v ->
                Router.goSelectCustomerSource(fragment, customerFilterBean.customerSource, 3));

        svCarSeries.setOnClickListener(v -> {
            Router.goSelectCompetitive(fragment, 4);
        });

        // These clicks write into the copy immediately. Apart from Reset, no path sets gender back
        // to 0 or star back to -1.
        rbtnMan.setOnClickListener(v -> customerFilterBean.LinkmanGender = 1);
        rbtnWoman.setOnClickListener(v -> customerFilterBean.LinkmanGender = 2);
        rbtnIsStar.setOnClickListener(v -> customerFilterBean.IsStar = 1);
        rbtnUnStar.setOnClickListener(v -> customerFilterBean.IsStar = 0);
    }

    /**
     * Reset writes the "no filter" values: gender 0, star -1, dates 0 and every object field null.
     * With these values setDatas would show nothing selected. It neither dismisses nor notifies
     * the listener; only Done does that.
     */
    private void resetFilterMenu() {
        btnDateStart.setText("");
        btnDateEnd.setText("");
        svFirstCar.setDesc("");
        svSecondCar.setDesc("");
        svThirdCar.setDesc("");
        svCustomerSource.setDesc("");
        svCarSeries.setDesc("");
        rbtnMan.setChecked(false);
        rbtnWoman.setChecked(false);
        rbtnIsStar.setChecked(false);
        rbtnUnStar.setChecked(false);

        customerFilterBean.LinkmanGender = 0;
        customerFilterBean.IsStar = -1;
        customerFilterBean.ageBound = null;
        customerFilterBean.customerPro = null;
        customerFilterBean.customerSource = null;
        customerFilterBean.firstCar = null;
        customerFilterBean.secondCar = null;
        customerFilterBean.thirdCar = null;
        customerFilterBean.carSeries = null;
        customerFilterBean.BuildStartTime = 0;
        customerFilterBean.BuildEndTime = 0;
        // binders only exist when their lists had data
        if (mAgeBinder != null) {
            // Passing the now-null value clears the binder's selected item.
            mAgeBinder.setAgeBinder(customerFilterBean.ageBound);
        }
        if (mProBinder != null) {
            mProBinder.setCustomerPro(customerFilterBean.customerPro);
        }
    }

    /**
     * Builds a 3-column grid of professions. When the list is null or empty the block is skipped
     * and mProBinder stays null. The block uses fragment.getContext(), so it relies on setDatas
     * having set the fragment first.
     */
    private void showCustomerPro() {
        if (BaseDataHelper.getAllCustomerProfession() != null && BaseDataHelper.getAllCustomerProfession().size() > 0) {
            int spanCount = 3; // 3 columns
            rvCustomerPro.setLayoutManager(new GridLayoutManager(fragment.getContext(), spanCount));
            mProBinder = new CustomerProBinder(customerFilterBean.customerPro);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.setItems(BaseDataHelper.getAllCustomerProfession());
            adapter.register(ChannelBean.class, mProBinder);
            // Each tap replaces customerPro with the tapped item and pushes it to the binder.
            // Nothing here removes a selection by tapping the same item again.
            mProBinder.setOnItemClickListener((action, item) -> {
                customerFilterBean.customerPro = item;
                mProBinder.setCustomerPro(customerFilterBean.customerPro);
            });
            rvCustomerPro.setAdapter(adapter);
        }

    }

    /**
     * Builds the age grid the same way as the professions, with 4 columns and ContactAgeInfo
     * items. If the age list is empty, mAgeBinder stays null.
     */
    private void showContactAgeView() {
        if (BaseDataHelper.getAllAgePeriod() != null && BaseDataHelper.getAllAgePeriod().size() > 0) {
            int spanCount = 4; // 4 columns
            rvAgeBound.setLayoutManager(new GridLayoutManager(fragment.getContext(), spanCount));
            mAgeBinder = new AgeBinder(fragment.getContext(), customerFilterBean.ageBound);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.setItems(BaseDataHelper.getAllAgePeriod());
            adapter.register(ContactAgeInfo.class, mAgeBinder);
            mAgeBinder.setOnItemClickListener((action, item) -> {
                customerFilterBean.ageBound = item;
                mAgeBinder.setAgeBinder(customerFilterBean.ageBound);
            });
            rvAgeBound.setAdapter(adapter);
        }
    }

    /**
     * Callback fired by Done with the edited filter copy.
     */
    public interface ConfirmListener {
        void getValues(CustomerFilterBean bean);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.mConfirmListener = confirmListener;
    }
}
