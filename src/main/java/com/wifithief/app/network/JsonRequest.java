package com.wifithief.app.network;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends one request as soon as it is made: method 0 is GET, 1 is POST with the params as a form
 * body. The reply's text or the failure reaches its listener on the main thread.
 * <p>
 * When the system property wifithief.serviceUrl is set (for example http://127.0.0.1:8080), it
 * replaces the scheme, host and port of every request URL.
 */
public class JsonRequest {

    public static final String SERVICE_URL_PROPERTY = "wifithief.serviceUrl";

    private static final OkHttpClient client = new OkHttpClient();

    public interface Listener {
        void onResponse(String response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    public JsonRequest(Context context, int method, String url, Map<String, String> params,
                       Listener listener, ErrorListener errorListener) {
        Handler mainHandler = new Handler(context.getMainLooper());
        Request.Builder request = new Request.Builder().url(serviceUrl(url));
        if (method == 1) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            request.post(form.build());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> errorListener.onErrorResponse(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + call.request().url());
                    }
                    String body = response.body().string();
                    mainHandler.post(() -> listener.onResponse(body));
                } catch (IOException e) {
                    mainHandler.post(() -> errorListener.onErrorResponse(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static HttpUrl serviceUrl(String url) {
        HttpUrl requestUrl = HttpUrl.get(url);
        String service = System.getProperty(SERVICE_URL_PROPERTY);
        if (service == null || service.isEmpty()) {
            return requestUrl;
        }
        HttpUrl serviceUrl = HttpUrl.get(service);
        return requestUrl.newBuilder().scheme(serviceUrl.scheme()).host(serviceUrl.host()).port(serviceUrl.port()).build();
    }
}
