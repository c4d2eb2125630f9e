// Stand-in for OkHttpUtils' StringCallback (com.zhy.http.okhttp.callback), which is not served:
// receives an asynchronous request's body text, or its failure, on the main looper.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** call is null when the request could not be built (a bad url). */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
