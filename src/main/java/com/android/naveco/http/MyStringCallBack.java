/*
 * Turns an OkGo string response into a typed result for subclasses. The body is read as text and
 * parsed as a result envelope. On code SUCCESS, it is parsed again as CommonResult of the
 * subclass's type argument T, and the entity goes to onSuccess(T). Any other code goes through
 * SpecialCode for redirects, dialogs or toasts, then onError runs, followed by onOtherCode for
 * three specific codes. A loading view shown in the constructor is dismissed in onFinish.
 */
package com.android.naveco.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.naveco.base.AppActivity;
import com.android.naveco.bean.CommonResult;
import com.android.naveco.bean.NoEntityResult;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 描述：一般的回调
 */
public abstract class MyStringCallBack<T> extends AbsCallback<String> {

    private StringConvert convert;
    private boolean isShowDialog;
    private Context mContext;

    public MyStringCallBack(Context context) {
        this(context, true);
    }

    /**
     * The loading view appears at construction, only for a live AppActivity; closeDialog applies
     * the same checks when the request finishes.
     */
    public MyStringCallBack(Context context, boolean isShowDialog) {
        this.mContext = context;
        this.isShowDialog = isShowDialog;
        if (isShowDialog && context != null) {
            if (context instanceof AppActivity) {//对象拿出来，使用
                AppActivity appActivity = (AppActivity) context;
                if (!appActivity.isFinishing())
                    appActivity.showLoading();
            }
        }
        convert = new StringConvert();
    }

    @Override
    public String convertResponse(Response response) throws Throwable {
        // The body is read into a string and the response is closed immediately, before any
        // parsing.
        String s = convert.convertResponse(response);
        response.close();
        return s;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        closeDialog();
    }

    private void closeDialog() {
        if (isShowDialog && mContext != null) {
            if (mContext instanceof AppActivity) {
                AppActivity appActivity = (AppActivity) mContext;
                if (!appActivity.isFinishing())
                    appActivity.dismissDialog();
            }
        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
        Log.e("httplog", "url:" + response.getRawCall().request().url()
                + "--------respond:" + response.body());
        NoEntityResult noEntityResult = NoEntityResult.objectFromData(response.body());
        if (isSuccess(noEntityResult.Code, noEntityResult.Msg)) {
            if (noEntityResult.Code == SpecialCode.SUCCESS) {
                // T is read from the subclass's generic superclass, so it resolves only when a
                // subclass names a concrete type. For example, new MyStringCallBack<UserBean>(ctx)
                // {...} gives Gson the type CommonResult<UserBean>; otherwise the untyped
                // objectFromData path is used.
                Type type = this.getClass().getGenericSuperclass();
                CommonResult commonResult;
                if (type instanceof ParameterizedType) {
                    Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
                    Type argType = new ParameterizedTypeImpl(CommonResult.class, new Type[]{typeArguments[0]});
                    commonResult = new Gson().fromJson(response.body(), argType);
                } else {
                    commonResult = CommonResult.objectFromData(response.body());
                }
                convertObject(commonResult);
            }
        } else {
            // onError runs before onOtherCode, which is reached only for DMS_FAILED, LEVEL_ERROR
            // and USER_FIRST_LOGIN.
            onError();
            if (noEntityResult.Code == SpecialCode.DMS_FAILED
                    || noEntityResult.Code == SpecialCode.LEVEL_ERROR
                    || noEntityResult.Code == SpecialCode.USER_FIRST_LOGIN) {
                onOtherCode(noEntityResult.Code);
            }
        }

    }


    private void convertObject(CommonResult<T> result) {
        onSuccess(result.getEntity());
    }

    protected abstract void onSuccess(T entity);


    public void onError() {
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<String> response) {
        onError();
    }


    /**
     * True only for SUCCESS; other codes trigger SpecialCode.is200's side effects when the context
     * is an Activity, and the result stays false whatever is200 returns.
     */
    private boolean isSuccess(int code, String msg) {
        if (code == SpecialCode.SUCCESS) {
            return true;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            SpecialCode.is200(activity, code, msg);
        }
        return false;
    }

    public void onOtherCode(int code) {

    }

}
