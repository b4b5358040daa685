/*
 * Lays out the home screen as groups of the GroupedRecyclerViewAdapter library, with one group per
 * HomeBaseModel, one child each and no footer. A group's viewType is itself a layout id: it names
 * the child layout. Table and web groups also get a header, and the table header is chosen by the
 * user's position. onCreateViewHolder turns the four home layouts into dedicated holders, and
 * onBindChildViewHolder hands each one its group's model. Headers are bound here, and their date,
 * area and tab taps go to the shared HomeInterface.
 */
package com.android.naveco.ui.main_dealer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.naveco.R;
import com.android.naveco.bean.HomeBaseModel;
import com.android.naveco.bean.HomeTableBean;
import com.android.naveco.bean.HomeWebBean;
import com.android.naveco.ui.main_dealer.home_holder.DelearHeaderHolder;
import com.android.naveco.ui.main_dealer.home_holder.HeadHeaderHolder;
import com.android.naveco.ui.main_dealer.home_holder.HomeInterface;
import com.android.naveco.ui.main_dealer.home_holder.TabRecycleHolder;
import com.android.naveco.ui.main_dealer.home_holder.WebHolder;
import com.android.naveco.ui.sign.UserHelper;
import com.android.naveco.utils.HomeViewUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

public class GroupedHomeGroupsAdapter extends GroupedRecyclerViewAdapter {

    /**
     * A single helper serves every chart header; each header binding hands it that header's views
     * before switching the tab.
     */
    HomeViewUtils homeViewUtils;
    /**
     * The caller's list itself, so changes made through the caller's reference appear once the
     * adapter is notified.
     */
    private ArrayList<HomeBaseModel> mGroups;

    HomeInterface mHomeInterface;

    public GroupedHomeGroupsAdapter(Context context, ArrayList<HomeBaseModel> groups, HomeInterface homeInterface) {
        super(context);
        mGroups = groups;
        homeViewUtils = new HomeViewUtils(mContext);
        mHomeInterface = homeInterface;
    }


    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whose layout is the group's viewType.
        return 1;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Only table and web groups have a header; every other group shows just its child.
        return mGroups.get(groupPosition).viewType == R.layout.item_home_table_recycleview || mGroups.get(groupPosition).viewType == R.layout.item_home_webview;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // Header view types are already layout ids, so the same value is returned as the layout to
        // inflate.
        return viewType;
    }


    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).viewType;
    }

    @Override
    public int getHeaderViewType(int groupPosition) {
        //区分经销商和小区经理的header
        if (mGroups.get(groupPosition).viewType == R.layout.item_home_table_recycleview) {
            if (UserHelper.loadUser().getPositionId().equals("3159")) {
                return R.layout.home_header_dealer_date;
            } else {
                return R.layout.home_header_date;
            }
        } else if (mGroups.get(groupPosition).viewType == R.layout.item_home_webview) {
            return R.layout.home_header_chart;
        }

        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        // As with headers, the child view type is returned unchanged as its layout.
        return viewType;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Table groups bind the date header; a null startTime leaves the header as inflated, with
        // no texts or listeners set.
        if (mGroups.get(groupPosition) instanceof HomeTableBean) {
            HomeTableBean tableBean = (HomeTableBean) mGroups.get(groupPosition);
            if (tableBean.startTime == null) {
                return;
            }
            // The area view is null-checked below, so a date header layout without it still binds.
            TextView tvSelectArea = holder.get(R.id.tvSelectArea);


            TextView tvStartTime = holder.get(R.id.tvStartTime);
            tvStartTime.setText(tableBean.startTime);
            TextView tvEndTime = holder.get(R.id.tvEndTime);
            tvEndTime.setText(tableBean.endTime);
            if (tableBean.areaName != null && tvSelectArea != null) {
                tvSelectArea.setText(tableBean.areaName);
            }

            // The start tap passes an empty second argument, while the end tap passes the current
            // start time as the second argument.
            tvStartTime.setOnClickListener(v -> {
                if (mHomeInterface != null)
                    mHomeInterface.selectTime(tableBean.startTime, "");
            });

            tvEndTime.setOnClickListener(v -> {
                if (mHomeInterface != null)
                    mHomeInterface.selectTime(tableBean.endTime, tableBean.startTime);
            });

            //选择区域
            if (tvSelectArea != null) {
                tvSelectArea.setOnClickListener(v -> {
                    if (mHomeInterface != null)
                        mHomeInterface.selectArea();
                });
            }

        } else if (mGroups.get(groupPosition) instanceof HomeWebBean) {

            // Web groups bind the chart/forms tab strip; the chosen tab is kept in the model's
            // tabIndex, so it survives rebinding.
            HomeWebBean webBean = (HomeWebBean) mGroups.get(groupPosition);


            homeViewUtils.setViews(holder.get(R.id.tvChart), holder.get(R.id.tvChartFloat), holder.get(R.id.lineChart),
                    holder.get(R.id.lineChartFloat), holder.get(R.id.tvForms), holder.get(R.id.tvFormsFloat),
                    holder.get(R.id.lineForms), holder.get(R.id.lineFormsFloat));
            // The highlight is restored from the model on every bind, because the header view may
            // have been recycled from another group.
            homeViewUtils.switchTab(webBean.tabIndex);
            holder.get(R.id.rvChart).setOnClickListener(v -> {
                // A tap on the already active tab does nothing. Otherwise the model is updated
                // first, so a later rebind shows the same tab, and then the host is told to
                // switch, with 1 for chart and 2 for forms.
                if (webBean.tabIndex == 1) return;
                webBean.tabIndex = 1;
                homeViewUtils.switchTab(webBean.tabIndex);
                if (mHomeInterface != null) {
                    mHomeInterface.switchWebTab(1);
                }
            });

            holder.get(R.id.rvForms).setOnClickListener(v -> {
                if (webBean.tabIndex == 2) return;
                webBean.tabIndex = 2;
                homeViewUtils.switchTab(webBean.tabIndex);
                if (mHomeInterface != null) {
                    mHomeInterface.switchWebTab(2);
                }
            });
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only these four layouts get custom holders that carry the context and the HomeInterface.
        // Header layouts fall through to the library's holder, which is why onBindHeaderViewHolder
        // reads views by id.
        if (viewType == R.layout.item_home_delear_header) {
            return new DelearHeaderHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), mContext, mHomeInterface);
        } else if (viewType == R.layout.item_home_head_header) {
            return new HeadHeaderHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), mContext, mHomeInterface);
        } else if (viewType == R.layout.item_home_table_recycleview) {
            return new TabRecycleHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), mContext, mHomeInterface);

        } else if (viewType == R.layout.item_home_webview) {
            return new WebHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), mContext, mHomeInterface);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Dispatch goes by holder class, and each holder receives its group's model; a holder of
        // any other class is left unbound here.
        if (holder instanceof DelearHeaderHolder) {
            ((DelearHeaderHolder) holder).onBindView(mGroups.get(groupPosition), childPosition);
        } else if (holder instanceof HeadHeaderHolder) {
            ((HeadHeaderHolder) holder).onBindView(mGroups.get(groupPosition), childPosition);
        } else if (holder instanceof TabRecycleHolder) {
            ((TabRecycleHolder) holder).onBindView(mGroups.get(groupPosition), childPosition);
        } else if (holder instanceof WebHolder) {
            ((WebHolder) holder).onBindView(mGroups.get(groupPosition), groupPosition);
        }
    }
}
