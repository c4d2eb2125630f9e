// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which is not served.
// Billing stand-in with no WeChat app behind it: sendReq starts the calling app's
// <package>.wxapi.WXPayEntryActivity with the request's fields as extras, and handleIntent answers
// "not paid" (errCode -2, cancelled) unless a test has called answerPaidForTest(true).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile boolean paidForTest = false;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    /** For tests only: true makes every later pay answer errCode 0 (paid); false restores "not paid". */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private static class StandInApi implements IWXAPI {
        private static final String TAG = "WXAPIStandIn";

        private final Context context;

        StandInApi(Context context, String appId) {
            this.context = context;
        }

        /** Nothing to register with: there is no WeChat app behind this stand-in. */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (context == null || req == null || !req.checkArgs()) {
                Log.w(TAG, "sendReq refused: missing context or request fields");
                return false;
            }
            String packageName = context.getPackageName();
            Bundle extras = new Bundle();
            req.toBundle(extras);
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                Log.w(TAG, "sendReq could not start " + intent.getComponent(), e);
                return false;
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            BaseResp resp = new BaseResp(intent.getIntExtra(BaseResp.EXTRA_TYPE, PayReq.TYPE));
            if (paidForTest) {
                resp.errCode = 0;
                resp.errStr = null;
            } else {
                resp.errCode = -2;
                resp.errStr = "用户取消";
            }
            handler.onResp(resp);
            return true;
        }
    }
}
