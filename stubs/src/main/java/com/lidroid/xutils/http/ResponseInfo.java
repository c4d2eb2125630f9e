// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils.http), which is not served: carries a
// finished request's result (for HttpUtils.download, the saved file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
