/*
 * Abstract lazy-loading fragment base that turns off the parent's loading hook and adds helpers
 * for the top bar title, a progress dialog and short toasts. The dialog follows the same cycle as
 * the activity base: it is created when first shown, set to null on dismiss, and dismissed again
 * in onDestroy. hideLoading is only another name for dismissDialog.
 */
package com.android.naveco.base;

import android.widget.Toast;

import com.android.naveco.ui.widet.dialog.PDialog;
import com.android.zjctools.base.ZLazyFragment;
import com.android.zjctools.widget.ZTopBar;

public abstract class AppLazyFragment extends ZLazyFragment{
    protected ZTopBar mTopBar;
    public PDialog mDialog;

    @Override
    protected boolean isNeedLoading() {
        // Subclasses get false here unless they override it.
        return false;
    }

    protected void setTopTitle(int id) {
        // Both title setters do nothing until a subclass assigns mTopBar.
        if (mTopBar == null)
            return;

        mTopBar.setTitle(id);
    }

    protected void setTopTitle(String value) {
        if (mTopBar == null)
            return;

        mTopBar.setTitle(value);
    }

    public void showLoading(){
        if(mDialog == null){
            // Built with the fragment's mContext rather than an activity reference.
            mDialog = new PDialog(mContext,PDialog.Type.PROGRESS);
        }
        mDialog.show();
    }
    public void hideLoading(){
        dismissDialog();
    }

    public void dismissDialog(){
        if(mDialog != null){
            mDialog.dismiss();
            mDialog=null;
        }
    }

    public void showToast(String message) {
        // A null message, or a context that is not set, makes this a silent no-op instead of a
        // crash.
        if(message == null||mContext==null)
            return;
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
}
