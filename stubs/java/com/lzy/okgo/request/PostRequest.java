// Stand-in for OkGo 3's PostRequest: a set body, else multipart when files are added, else a form
// of the params (empty when there are none); written for this project.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        files.remove(key);
        List<File> one = new ArrayList<>();
        one.add(file);
        return addFileParams(key, one);
    }

    public PostRequest<T> addFileParams(String key, List<File> list) {
        List<File> l = files.get(key);
        if (l == null) files.put(key, l = new ArrayList<>());
        l.addAll(list);
        return this;
    }

    public PostRequest<T> upJson(JSONObject json) {
        body = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
        return this;
    }

    public PostRequest<T> upRequestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build() {
        RequestBody b = body;
        // Multipart is used here only when files were added. OkGo's isMultipart(true) can also
        // send plain params as multipart, and this stub has no such switch.
        if (b == null && !files.isEmpty()) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> p : params.entrySet()) {
                for (String v : p.getValue()) m.addFormDataPart(p.getKey(), v);
            }
            for (Map.Entry<String, List<File>> f : files.entrySet()) {
                for (File file : f.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    m.addFormDataPart(f.getKey(), file.getName(),
                            RequestBody.create(file, MediaType.get(type == null ? "application/octet-stream" : type)));
                }
            }
            b = m.build();
        } else if (b == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> p : params.entrySet()) {
                for (String v : p.getValue()) form.add(p.getKey(), v);
            }
            b = form.build();
        }
        return new okhttp3.Request.Builder().url(url).post(b);
    }
}
