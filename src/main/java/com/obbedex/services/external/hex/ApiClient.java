package com.obbedex.services.external.hex;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obbedex.services.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's API at https://{host}/sdk/api/...; answers come on the UI thread.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    private static final String NETWORK_ERROR = "网络异常，请稍后重试";

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    static String url(String path) {
        return "https://" + SdkConfig.getInstance().getHost() + path;
    }

    static <T extends BaseResponse> void post(String path, JSONObject body, Class<T> type, RequestCallback<T> cb) {
        send("POST", path, body, type, answer(cb));
    }

    static <T extends BaseResponse> void get(String path, Class<T> type, RequestCallback<T> cb) {
        send("GET", path, null, type, answer(cb));
    }

    static <T extends BaseResponse> void get(String path, Class<T> type, final ResponseHandler<T> handler) {
        send("GET", path, null, type, new Answer<T>() {
            @Override
            public void deliver(T response, String error) {
                if (response != null) {
                    handler.onResult(response);
                } else {
                    handler.onFailure(error);
                }
            }
        });
    }

    private static <T extends BaseResponse> void send(String method, String path, JSONObject body,
                                                      final Class<T> type, final Answer<T> answer) {
        HttpClient.HttpRequestBuilder builder = HttpClient.builder();
        builder.method = method;
        builder.url = url(path);
        builder.tag = path;
        if (body != null) {
            builder.body(body.toString());
        }
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(UserSession.token)) {
            headers.put("X-Login-Token", UserSession.token);
        }
        builder.headers(headers);
        builder.responseHandler = new HttpResponseHandler() {
            @Override
            public boolean onResponse(String response, String url) {
                T parsed = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        parsed = BaseResponse.parse(response, type);
                    } catch (JSONException e) {
                        SdkLog.w(url + " bad answer: " + e.getMessage());
                    }
                }
                final T result = parsed;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.deliver(result, NETWORK_ERROR);
                    }
                });
                return result != null;
            }
        };
        HttpClient.forName("MuMuApi").execute(builder);
    }

    private static <T> Answer<T> answer(final RequestCallback<T> cb) {
        return new Answer<T>() {
            @Override
            public void deliver(T response, String error) {
                if (response != null) {
                    cb.onSuccess(response);
                } else {
                    cb.onError(-1, error);
                }
            }
        };
    }

    private interface Answer<T> {
        void deliver(T response, String error);
    }
}
