// Stand-in for the OkHttpUtils library (com.zhy.http.okhttp), which is not served: keeps only the
// get()/post() builders and the request call the app uses, and hands every request on to okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    /** The one client every request goes through. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
    }

    /** A GET request: its params go into the query string. */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /** A POST request: its params are sent form-encoded in the body. */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** A null name or value is left out of the request. */
        public RequestBuilder addParams(String key, String value) {
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        /** A null name or value is left out of the request. */
        public RequestBuilder addHeader(String key, String value) {
            if (key != null && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class RequestCall {
        private final RequestBuilder spec;

        RequestCall(RequestBuilder spec) {
            this.spec = spec;
        }

        private Request request() throws IOException {
            HttpUrl httpUrl = spec.url == null ? null : HttpUrl.parse(spec.url);
            if (httpUrl == null) {
                throw new IOException("bad url: " + spec.url);
            }
            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> header : spec.headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            if (spec.post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : spec.params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                builder.url(httpUrl).post(form.build());
            } else {
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> param : spec.params.entrySet()) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
                builder.url(urlBuilder.build()).get();
            }
            return builder.build();
        }

        /** Runs the request on the calling thread; the caller closes the response (body().string() does). */
        public Response execute() throws IOException {
            return CLIENT.newCall(request()).execute();
        }

        /**
         * Runs the request on okhttp's threads and delivers the body text to onResponse, or the
         * failure (including an HTTP status other than 2xx) to onError, on the main looper.
         */
        public void execute(final StringCallback callback) {
            final Request request;
            try {
                request = request();
            } catch (final IOException e) {
                deliverError(callback, null, e);
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, HTTP " + response.code());
                        }
                        final String body = response.body() == null ? "" : response.body().string();
                        if (callback != null) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(body);
                                }
                            });
                        }
                    } catch (Exception e) {
                        deliverError(callback, call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
            if (callback == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e);
                }
            });
        }
    }
}
