/*
 * Abstract base activity that adds a shared progress dialog, a soft-keyboard helper and a
 * title-bar background setter on top of ZBActivity. showLoading creates the PDialog the first time
 * it is needed and reuses it on later calls. dismissDialog closes the dialog and clears the field,
 * so the next showLoading builds a new one. onDestroy calls dismissDialog after the superclass
 * teardown, so a dialog that is still open closes with the activity.
 */
package com.android.naveco.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.naveco.ui.widet.dialog.PDialog;
import com.android.zjctools.base.ZBActivity;
import com.android.zjctools.widget.dialog.ZPDialog;

public abstract class AppActivity extends ZBActivity{

    /**
     * Null until the first showLoading call, and null again after each dismissDialog.
     */
    protected PDialog mDialog;
    public ZPDialog mZDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the concrete subclass instance under the devlog tag at error level each time any
        // subclass is created.
        Log.e("devlog","AppActivity:"+this.toString());
    }

    @Override
    public void setHeaderBackColor(int color) {
        // Does nothing if the title bar is absent or not yet attached to a parent; otherwise it
        // colours the parent view that wraps the bar, not the bar itself.
        if(getTitleBar() != null && getTitleBar().getParent() != null){
            View mHeadView = (View)getTitleBar().getParent();
            mHeadView.setBackgroundColor(color);
        }
    }

    public void showLoading(){
        if(mDialog == null){
            mDialog = new PDialog(mActivity,PDialog.Type.PROGRESS);
        }
        mDialog.show();
    }

    public void showLoading(String loadingText) {
        if (mDialog == null) {
            mDialog = new PDialog(mActivity,PDialog.Type.PROGRESS);
        }
        // The message is set on a reused dialog too, so a later showLoading() with no text shows
        // this text until dismissDialog drops the instance.
        mDialog.setMessage(loadingText);
        mDialog.show();
    }

    public void dismissDialog(){
        if(mDialog != null){
            mDialog.dismiss();
            // Clearing the reference makes a repeated dismissDialog a no-op and lets showLoading
            // create a new dialog.
            mDialog=null;
        }
    }

    public void hideSoftKeyboard(final View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 passes no extra hide options; the view supplies both the context for the service
        // lookup and the window token.
        imm.hideSoftInputFromWindow (view.getWindowToken(),0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog that is still showing, so it does not outlive the activity.
        dismissDialog();
    }
}
