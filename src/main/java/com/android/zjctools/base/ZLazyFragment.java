/*
 * Defers a fragment's data loading until it is really shown. onResume, setUserVisibleHint and
 * onHiddenChanged each check the other two conditions and call lazyLoad, whose mLoaded flag lets
 * initData run once per view. onDestroyView clears the flag, so a recreated view loads again.
 */
package com.android.zjctools.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment that calls initView once its view exists and initData once per view, the first time
 * it is visible: resumed, not hidden and, in a pager, the current page (setUserVisibleHint).
 */
public abstract class ZLazyFragment extends Fragment {
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context mContext;
    private View mRootView;
    private boolean mLoaded;

    protected abstract int layoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected boolean isNeedLoading() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(layoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, and each lazyLoad path requires the fragment to be resumed,
        // so initData can rely on views set up here.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint defaults to true, so outside a pager only the hidden state matters
        // here.
        if (!isHidden() && getUserVisibleHint()) lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before the fragment is resumed; then this skips and onResume
        // loads later.
        if (isVisibleToUser && isResumed() && !isHidden()) lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && getUserVisibleHint()) lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view starts empty, so initData must run again the next time it is visible.
        mLoaded = false;
    }

    private void lazyLoad() {
        if (!mLoaded) {
            mLoaded = true;
            initData();
        }
    }

    /**
     * Searches the inflated root; before onCreateView mRootView is null and this throws.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
