/*
 * Builds and sends the app's OkGo HTTP requests. Each public method resolves a path through
 * getUrl, then attaches data as multipart files, a JSON body or query parameters. It tags the
 * request with the given Context and runs it asynchronously, handing the response string to a
 * MyStringCallBack. The shared instance comes from getInstance, and the class keeps no other
 * state, so its methods can be called in any order. Reading the server result is left entirely to
 * the callback.
 */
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

    /**
     * Returns the single instance built when SingletonHolder is first initialized; the JVM's class
     * initialization creates it once without explicit locking.
     */
    public static HttpUtils getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {

        public static final HttpUtils instance = new HttpUtils();
    }


    /**
     * Uploads the file at fullPath as a multipart part named File; tagging with context lets OkGo
     * cancel the request by that tag.
     */
    public void postFile(Context context, String path,
                         String fullPath,
                         MyStringCallBack callback) {
        String url = getUrl(path);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.params("File", new File(fullPath));
        postRequest.tag(context).execute(callback);
    }

    /**
     * Same upload as the overload above, with a Type form field sent in the same multipart body as
     * the File part.
     */
    public void postFile(Context context, String path,
                         int type,
                         String fullPath,
                         MyStringCallBack callback) {
        String url = getUrl(path);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.params("Type", type);
        postRequest.params("File", new File(fullPath));
        postRequest.tag(context).execute(callback);
    }

    public void postFiles(Context context, String path,
                         List<File> files,
                         MyStringCallBack callback) {
        String url = getUrl(path);
        PostRequest<String> postRequest = OkGo.post(url);
        // Each file in the list becomes its own part under the same key File, so the server
        // receives repeated File parts.
        postRequest.addFileParams("File",files);
        postRequest.tag(context).execute(callback);
    }

    /**
     * 无参
     *
     * @param context
     * @param path
     * @param callback
     */
    public void postNoneParam(Context context, String path, MyStringCallBack callback) {
        String url = getUrl(path);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.tag(context).execute(callback);
    }


    /**
     * 一个参数的post请求
     *
     * @param context
     * @param path
     * @param key
     * @param value
     * @param callback
     */
    public void postOneParam(Context context, String path, String key, String value,
                             MyStringCallBack callback) {
        // The single pair is wrapped in a map so it goes out through postMap as a one-field JSON
        // body, not as a form field.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        postMap(context, path, map, callback);
    }

    /**
     * 两个参数的post请求
     *
     * @param context
     * @param path
     * @param key1
     * @param value1
     * @param key2
     * @param value2
     * @param callback
     */
    public void postTwoParam(Context context, String path, String key1, String value1,
                             String key2, String value2,
                             MyStringCallBack callback) {
        // Both pairs share one HashMap; if key1 equals key2, value2 replaces value1 and only one
        // field is sent.
        Map<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        postMap(context, path, map, callback);
    }

    /**
     * 解析map请求，发送
     *
     * @param context
     * @param path
     * @param map
     * @param callback
     */
    public void postMap(Context context, String path, Map map, MyStringCallBack callback) {
        String url = getUrl(path);
        // upJson sends the converted map as the request body with a JSON content type, so a map of
        // id to 5 arrives as {"id":"5"}.
        JSONObject jsonObject = new JSONObject(map);
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.tag(context).upJson(jsonObject).execute(callback);
    }

    /**
     * 发送对象bean
     *
     * @param context
     * @param path
     * @param bean
     * @param callback
     */
    public <T> void postClass(Context context, String path, T bean, Class<?> tClass, MyStringCallBack callback) {
        String url = getUrl(path);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Gson serializes bean using tClass as the declared type, and the result is posted as a
        // UTF-8 JSON body through upRequestBody.
        RequestBody requestBody = RequestBody.create(mediaType, new Gson().toJson(bean, tClass));
        PostRequest<String> postRequest = OkGo.post(url);
        postRequest.tag(context).upRequestBody(requestBody).execute(callback);
    }

    /**
     * get一个参数
     *
     * @param context
     * @param path
     * @param key
     * @param value
     * @param callback
     */
    public void getOneParam(Context context, String path, String key, String value,
                            MyStringCallBack callback) {
        String url = getUrl(path);
        GetRequest<String> getRequest = OkGo.get(url);
        // The pair is added as a query parameter on the URL rather than as a request body.
        getRequest.tag(context).params(key, value).execute(callback);
    }

    /**
     * get一个参数
     *
     * @param context
     * @param path
     * @param key
     * @param value
     * @param callback
     */
    public void getOneParam(Context context, String path, String key, int value,
                            MyStringCallBack callback) {
        String url = getUrl(path);
        GetRequest<String> getRequest = OkGo.get(url);
        // Same as the String overload; the int is sent as decimal text in the query.
        getRequest.tag(context).params(key, value).execute(callback);
    }

    /**
     * get两个参数
     *
     * @param context
     * @param path
     * @param key1
     * @param value1
     * @param callback
     */
    public void getTwoParam(Context context, String path, String key1, String value1,
                            String key2, String value2,
                            MyStringCallBack callback) {
        String url = getUrl(path);
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(context).params(key1, value1).params(key2, value2).execute(callback);
    }

    public void getThreeParam(Context context, String path, String key1, String value1,
                            String key2, String value2, String key3, String value3,
                            MyStringCallBack callback) {
        String url = getUrl(path);
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(context).params(key1, value1).params(key2, value2).params(key3, value3).execute(callback);
    }

    public void getNoneParam(Context context, String path, MyStringCallBack callback) {
        String url = getUrl(path);
        GetRequest<String> getRequest = OkGo.get(url);
        getRequest.tag(context).execute(callback);
    }


    /**
     * Null or empty gives an empty string, a value starting with http is kept, and anything else
     * is prefixed with BuildConfig.SERVER_URL; for example user/info becomes SERVER_URL directly
     * followed by user/info, with no slash inserted.
     */
    private String getUrl(String url) {
        // absolute URLs are used as they are
        String resultUrl = TextUtils.isEmpty(url) ? "" : url;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            resultUrl = BuildConfig.SERVER_URL + url;
        }
        return resultUrl;
    }
}
