package com.android.naveco.http;

import com.android.naveco.BuildConfig;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpUtils {

    public static HttpUtils getInstance() {
        return SingonTon.instance;
    }

    public static class SingonTon {

        public static final HttpUtils instance = new HttpUtils();
    }


    public void postFile(Context context, String urll,
                         String fullPath,
                         MyStringCallBack callback) {
        String url = getUrl(urll);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.params("File", new File(fullPath));
        postRequest.tag(context).execute(callback);
    }

    public void postFile(Context context, String urll,
                         int type,
                         String fullPath,
                         MyStringCallBack callback) {
        String url = getUrl(urll);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.params("Type", type);
        postRequest.params("File", new File(fullPath));
        postRequest.tag(context).execute(callback);
    }

    public void postFiles(Context context, String urll,
                         List<File> files,
                         MyStringCallBack callback) {
        String url = getUrl(urll);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.addFileParams("File",files);
        postRequest.tag(context).execute(callback);
    }

    /**
     * 无参
     *
     * @param context
     * @param urll
     * @param callback
     */
    public void postNoneParam(Context context, String urll, MyStringCallBack callback) {
        String url = getUrl(urll);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.tag(context).execute(callback);
    }


    /**
     * 一个参数的post请求
     *
     * @param context
     * @param urll
     * @param key1
     * @param param1
     * @param callback
     */
    public void postOneParam(Context context, String urll, String key1, String param1,
                             MyStringCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put(key1, param1);
        postMap(context, urll, map, callback);
    }

    /**
     * 两个参数的post请求
     *
     * @param context
     * @param urll
     * @param key1
     * @param param1
     * @param key2
     * @param param2
     * @param callback
     */
    public void postTwoParam(Context context, String urll, String key1, String param1,
                             String key2, String param2,
                             MyStringCallBack callback) {
        Map<String, String> map = new HashMap<>();
        map.put(key1, param1);
        map.put(key2, param2);
        postMap(context, urll, map, callback);
    }

    /**
     * 解析map请求，发送
     *
     * @param context
     * @param urll
     * @param map
     * @param callback
     */
    public void postMap(Context context, String urll, Map map, MyStringCallBack callback) {
        String url = getUrl(urll);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.tag(context).upJson(jsonObject).execute(callback);
    }

    /**
     * 发送对象bean
     *
     * @param context
     * @param urll
     * @param bean
     * @param callback
     */
    public <T> void postClass(Context context, String urll, T bean, Class<?> tClass, MyStringCallBack callback) {
        String url = getUrl(urll);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, new Gson().toJson(bean, tClass));
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.tag(context).upRequestBody(requestBody).execute(callback);
    }

    /**
     * get一个参数
     *
     * @param context
     * @param urll
     * @param key1
     * @param param1
     * @param callback
     */
    public void getOneParam(Context context, String urll, String key1, String param1,
                            MyStringCallBack callback) {
        String url = getUrl(urll);
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(context).params(key1, param1).execute(callback);
    }

    /**
     * get一个参数
     *
     * @param context
     * @param urll
     * @param key1
     * @param param1
     * @param callback
     */
    public void getOneParam(Context context, String urll, String key1, int param1,
                            MyStringCallBack callback) {
        String url = getUrl(urll);
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(context).params(key1, param1).execute(callback);
    }

    /**
     * get两个参数
     *
     * @param context
     * @param urll
     * @param key1
     * @param param1
     * @param callback
     */
    public void getTwoParam(Context context, String urll, String key1, String param1,
                            String key2, String param2,
                            MyStringCallBack callback) {
        String url = getUrl(urll);
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(context).params(key1, param1).params(key2, param2).execute(callback);
    }

    public void getThereParam(Context context, String urll, String key1, String param1,
                            String key2, String param2, String key3, String param3,
                            MyStringCallBack callback) {
        String url = getUrl(urll);
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(context).params(key1, param1).params(key2, param2).params(key3, param3).execute(callback);
    }

    public void getNoneParam(Context context, String urll, MyStringCallBack callback) {
        String url = getUrl(urll);
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(context).execute(callback);
    }


    private String getUrl(String url) {
        // absolute URLs are used as they are
        String resultUrl = TextUtils.isEmpty(url) ? "" : url;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            resultUrl = BuildConfig.SERVER_URL + url;
        }
        return resultUrl;
    }
}
