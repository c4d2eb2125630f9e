package com.ixratix.dzw.utils.aliutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ixratix.dzw.entity.AliPayRechargeEntity;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AliUtils {

    /**
     * The what of the Message that carries a pay result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Pays the entity's order string (its data) with PayTask.payV2 on a worker thread, since it
     * blocks, then sends the result map to handler as a Message with what 1 and obj the map.
     */
    public static void surePay(final Activity activity, final AliPayRechargeEntity entity, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(entity.data, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
