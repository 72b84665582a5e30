package com.example.aituzhuang.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** 网络请求：表单 POST，结果按接口 key 回调 */
public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Result of one request. Both methods run on OkHttp's thread;
     * callers read the body here and post to a main-thread Handler.
     */
    public interface MyCallback {
        void success(String apiKey, Response response) throws IOException;

        void failed(String apiKey, IOException e);
    }

    public static OkHttpClient getClient() {
        return client;
    }

    //POST 表单（UTF-8），null 值按空字符串发送
    public static void post(String url, Map<String, String> params, final String apiKey, final MyCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failed(apiKey, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    callback.success(apiKey, r);
                } catch (IOException e) {
                    callback.failed(apiKey, e);
                }
            }
        });
    }
}
