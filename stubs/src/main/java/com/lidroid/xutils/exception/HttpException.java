// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception), which is not served: the
// failure HttpUtils.download hands to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
