// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which is not served. Billing
// stand-in with no WeChat app behind it; WXAPIFactory makes the only implementation.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Starts the calling app's wxapi.WXPayEntryActivity with the request; false when its fields are missing. */
    boolean sendReq(BaseReq req);

    /** Hands the not-paid answer to handler.onResp (paid only when a test asked for it). */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
