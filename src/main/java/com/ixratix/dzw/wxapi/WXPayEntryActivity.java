package com.ixratix.dzw.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixratix.dzw.application.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: the WeChat API hands this screen the pay result, shown in a dialog. Dismissing
 * the dialog closes the screen and tells the listener set by the screen that asked for the pay.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface WXDismissListener {
        void dismiss();
    }

    private static WXDismissListener listener;

    /**
     * The last screen to set it is told; BuyGoodsActivity and RechargeScoreActivity reload the user
     * then.
     */
    public static void setOnWXDismissListener(WXDismissListener l) {
        listener = l;
    }

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(resp.errCode == 0 ? "支付成功" : "支付失败")
                .setPositiveButton("确定", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
        dialog.show();
    }
}
