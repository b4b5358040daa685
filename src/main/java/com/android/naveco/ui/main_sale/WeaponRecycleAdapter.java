/*
 * Renders a RecyclerView list of weapon intelligence items in one of three layouts chosen by image
 * count, with a title, a time or counter line, a collected tag and up to three images. The action
 * type given to the constructor (home, search, weapon, collect) decides how the time line is
 * filled, whether items are dimmed by read state, and which server calls a tap fires before the
 * detail screen opens. initViews looks views up into fields of the adapter, and setUI reads those
 * same fields.
 */
package com.android.naveco.ui.main_sale;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.naveco.R;
import com.android.naveco.bean.WeaponMessageInfo;
import com.android.naveco.glide.IMGLoader;
import com.android.naveco.http.HttpUtils;
import com.android.naveco.http.MyStringCallBack;
import com.android.naveco.router.Router;
import com.android.naveco.utils.TimeUtils;
import com.android.zjctools.adapter.ZBaseRecycleAdapter;
import com.android.zjctools.adapter.ZRecycleViewHolder;
import com.android.zjctools.utils.ZColor;

import java.util.List;

public class WeaponRecycleAdapter extends ZBaseRecycleAdapter {

    /**
     * Layout resource ids double as view-type values: getItemViewType returns one of them and
     * getLayoutId hands it straight back as the layout to inflate.
     */
    private final int NONE_PHOTO = R.layout.item_weaponitem_nopic;
    private final int SINGLE_PHOTO = R.layout.item_weaponitem_singlepic;
    private final int MANY_PHOTO = R.layout.item_weaponitem_lotspic;
    TextView tv_content;
    TextView tv_time;
    View itemView;
    TextView tv_isCollect;
    ImageView iv_single;
    ImageView iv_first;
    ImageView iv_second;
    ImageView iv_third;
    List<WeaponMessageInfo> infos;
    Context mContext;
    public final int HOME_TYPE = 0;
    public final int SEARCH_TYPE = 1;
    public final int WEAPON_TYPE = 2;
    public final int COLLECT_TYPE = 3;
    /**
     * Compared against the four type constants; a value matching none of them behaves like search,
     * with counters shown, no dimming and a read-count call on tap.
     */
    private int type = -1;

    public WeaponRecycleAdapter(List<WeaponMessageInfo> list, Context context, int actiontype) {
        super(list);
        infos = list;
        type = actiontype;
        mContext = context;
    }

    /**
     * Picks the layout by image count: null or 0 URLs give NONE_PHOTO, exactly 1 gives
     * SINGLE_PHOTO, and 2 or more give MANY_PHOTO, so an item with 3 URLs uses the three-image
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (infos.get(position).getContentImageUrl() == null
                || infos.get(position).getContentImageUrl().length == 0) {
            return NONE_PHOTO;

        } else {
            if (infos.get(position).getContentImageUrl().length == 1) {
                return SINGLE_PHOTO;
            } else {
                return MANY_PHOTO;
            }
        }
    }

    /**
     * Only the image views present in the chosen layout are looked up; the no-image layout leaves
     * all four image fields unchanged.
     */
    @Override
    protected void initViews(ZRecycleViewHolder holder, int viewType) {

        tv_content = (TextView) holder.getView(R.id.tv_content);
        tv_time = (TextView) holder.getView(R.id.tv_time);
        tv_isCollect = (TextView) holder.getView(R.id.tv_isCollect);
        if (viewType == SINGLE_PHOTO) {
            iv_single = (ImageView) holder.getView(R.id.img_pic);
        } else if (viewType == MANY_PHOTO) {
            iv_first = (ImageView) holder.getView(R.id.img_pic1);
            iv_third = (ImageView) holder.getView(R.id.img_pic3);
            iv_second = (ImageView) holder.getView(R.id.img_pic2);
        }
        itemView = holder.getItemView();

    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType;
    }

    @Override
    protected void setUI(int position) {
        //0:首页;1:搜索;2:兵器情报首页;3:收藏列表
        if (type == WEAPON_TYPE || type == COLLECT_TYPE) {
            // In weapon and collect lists a marked item gets dark text and an unmarked one gray;
            // once requestReaded clears the mark, the refresh redraws it gray.
            if (infos.get(position).isMark()) {
                tv_content.setTextColor(ZColor.byRes(R.color.black33));
            } else {
                tv_content.setTextColor(ZColor.byRes(R.color.gray_a));
            }
        }

        tv_content.setText(infos.get(position).getContentTitle());
        // Home shows the creation date without hours, minutes and seconds; every other type shows
        // the click and read counters with their labels.
        if (type == HOME_TYPE){
            tv_time.setText(TimeUtils.timeStampToStringWithOutHMS(infos.get(position).getCreateContentDate()));
        }else {
            tv_time.setText(infos.get(position).getClickNumber() + "阅读量 " + infos.get(position).getReadNumber() + "转发");
        }

        // The collected tag shows only when the status text contains 已收藏; a null status hides it.
        if (infos.get(position).getCollectStatus() != null && infos.get(position).getCollectStatus().contains("已收藏")) {
            tv_isCollect.setVisibility(View.VISIBLE);

        } else {
            tv_isCollect.setVisibility(View.GONE);
        }


        // Image loading follows the same counts as getItemViewType, so iv_single is used only for
        // single-image rows and iv_first, iv_second and iv_third only for rows with two or more
        // URLs.
        if (infos.get(position).getContentImageUrl() != null && infos.get(position).getContentImageUrl().length == 1) {

            IMGLoader.load(mContext, iv_single, infos.get(position).getContentImageUrl()[0]);


        } else if (infos.get(position).getContentImageUrl() != null && infos.get(position).getContentImageUrl().length > 1) {
            IMGLoader.load(mContext, iv_first, infos.get(position).getContentImageUrl()[0]);
            IMGLoader.load(mContext, iv_second, infos.get(position).getContentImageUrl()[1]);
            // With exactly 2 URLs the first two slots are filled and the third is hidden; URLs
            // after the third are never shown.
            if (infos.get(position).getContentImageUrl().length > 2) {
                iv_third.setVisibility(View.VISIBLE);
                IMGLoader.load(mContext, iv_third, infos.get(position).getContentImageUrl()[2]);
            } else {
                iv_third.setVisibility(View.GONE);
            }
        }

        // The listener captures the bound position and reads infos at that index when tapped.
        itemView.setOnClickListener(v -> {
            if ((type == WEAPON_TYPE || type == COLLECT_TYPE) && infos.get(position).isMark()) {
                requestReaded(infos.get(position));
            }
            // Order on tap: a mark-read request for marked weapon or collect items, then a
            // read-count request for any non-home list, then navigation, which does not wait for
            // either request.
            if (type != HOME_TYPE) {
                requestReadCount(infos.get(position));
            }
            Router.goWeaponDetail(mContext, infos.get(position));
        });
    }

    // 话题 阅读量统计
    private void requestReadCount(WeaponMessageInfo info) {

        // The response body is ignored; only the server-side count matters.
        HttpUtils.getInstance().postOneParam(mContext, "api/Information/ADDClickNumber",
                "ContentId", info.getContentId() + "", new MyStringCallBack<Object>(mContext, false) {
            @Override
            protected void onSuccess(Object o) {

            }
        });
    }

    //兵器情报-已读接口
    private void requestReaded(WeaponMessageInfo info) {

        HttpUtils.getInstance().postOneParam(mContext, "api/Information/Arsenal/Read",
                "ContentId", info.getContentId() + "", new MyStringCallBack<Object>(mContext, false) {
            @Override
            protected void onSuccess(Object o) {

                // Clears the mark on the same object held in infos, so the refresh redraws the row
                // with the gray read color.
                info.setMark(false);
                if (null != mContext) {
                    notifyDataSetChanged();
                }
            }
        });
    }
}
