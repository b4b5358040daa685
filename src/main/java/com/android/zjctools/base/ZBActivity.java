package com.android.zjctools.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.naveco.R;
import com.android.zjctools.toorbar.StatusBarUtil;
import com.android.zjctools.widget.ZTopBar;

/**
 * Base activity: transparent status bar with dark icons, and the optional header of
 * layout/zjc_layout_header (back icon, centre title, end text and end image). Without that header
 * the title-bar getters return null.
 */
public abstract class ZBActivity extends AppCompatActivity {
    protected AppCompatActivity mActivity;
    private ZTopBar mTitleBar;
    private TextView mCenterTitleView;
    private TextView mEndTvView;
    private ImageView mEndIvView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        StatusBarUtil.setTransparent(this);
        setDarkTextStatusBar(true);
        setContentView(layoutId());
        mTitleBar = findViewById(R.id.zjcTopBar);
        if (mTitleBar != null) {
            mTitleBar.setNavigationOnClickListener(v -> onBackPressed());
            mCenterTitleView = findViewById(R.id.zjcCenterTitle);
            mEndTvView = findViewById(R.id.zjcEndTv);
            mEndIvView = findViewById(R.id.zjcEndIv);
        }
        getValues();
        initUI();
        initData();
        initListener();
    }

    protected abstract int layoutId();

    /** Reads the Intent's extras; runs before initUI. */
    protected void getValues() {
    }

    protected abstract void initUI();

    protected abstract void initData();

    protected void initListener() {
    }

    public ZTopBar getTitleBar() {
        return mTitleBar;
    }

    public TextView getCenterTitleView() {
        return mCenterTitleView;
    }

    /** GONE until the caller shows it. */
    public TextView getEndTvView() {
        return mEndTvView;
    }

    /** GONE until the caller shows it. */
    public ImageView getEndIvView() {
        return mEndIvView;
    }

    /** Paints the whole header, the status-bar strip included. */
    public void setHeaderBackColor(int color) {
        View header = findViewById(R.id.zjcHeader);
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }

    public void setDarkTextStatusBar(boolean dark) {
        StatusBarUtil.setStatusBarDarkTheme(this, dark);
    }
}
