/*
 * Walks a score recharge from logged out to paid. The helpers open the recharge screen and wait
 * for its three packages, build a grid cell to read its texts, and reach the private package list
 * so a price or id can be changed in place. The single test covers the login prompt, cell texts,
 * the single selected package and the switch between the two pay rows. It also covers the failed
 * Alipay path, the WeChat result dialog that closes both screens and replaces the user, a forced
 * successful Alipay answer, and a refusal for a package id the server lacks.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.ScoreGoodsEntity;
import com.ixratix.dzw.entity.UserInfoEntity;
import com.ixratix.dzw.ui.activity.RechargeScoreActivity;
import com.ixratix.dzw.wxapi.WXPayEntryActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Recharging score by Alipay or WeChat. */
public class RechargeTest extends AppTest {

    static RechargeScoreActivity open() {
        RechargeScoreActivity a = start(RechargeScoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeScoreActivity.class));
        // Every screen opened here must list exactly three packages before the test touches it.
        waitFor("score goods", () -> a.gv_main.getAdapter().getCount() == 3);
        return a;
    }

    /**
     * Passing no view to recycle makes the adapter build a fresh cell, so it reflects the package
     * list as it is now, including changes made through goods().
     */
    static View cell(GridView gv, int pos) {
        return gv.getAdapter().getView(pos, null, gv);
    }

    static List<ScoreGoodsEntity.Data.ScoreGoods> goods(RechargeScoreActivity a) {
        // Reads the activity's private field by name, so renaming scoreGoods breaks these tests at
        // run time rather than at compile time.
        return ReflectionHelpers.getField(a, "scoreGoods");
    }

    static void toastSays(String text) {
        waitFor(text, () -> toasted(text));
    }

    @Test
    public void rechargeReachesTheUnpaidStandInsAndTheWechatResultClosesTheScreen() throws Exception {
        // logged out first: a logged-in screen reloads the user on a thread of its own, which may end after a logout
        click(open().findViewById(R.id.btn_recharge));
        assertTrue(toasted("请登录!"));
        login("13800000001");
        RechargeScoreActivity a = open();
        assertEquals(Arrays.asList("100积分", "10元"), texts(cell(a.gv_main, 0)));
        // Changed after loading to check that the cell renders the new price as given: 9.9 shows
        // as "9.9元", with no rounding or trailing zero.
        goods(a).get(2).price = 9.9;
        assertEquals(Arrays.asList("1200积分", "9.9元"), texts(cell(a.gv_main, 2)));
        // Tapping cell 1 must select it and clear cell 0, while Alipay stays the selected pay row
        // by default.
        click(cell(a.gv_main, 1).findViewById(R.id.ll_main));
        assertTrue(cell(a.gv_main, 1).findViewById(R.id.ll_main).isSelected());
        assertFalse(cell(a.gv_main, 0).findViewById(R.id.ll_main).isSelected());
        assertTrue(a.imv_alipay.isSelected());
        click(a.ll_wxpay);
        assertTrue(a.imv_wxpay.isSelected() && !a.imv_alipay.isSelected());
        click(a.ll_alipay);
        assertTrue(a.imv_alipay.isSelected() && !a.imv_wxpay.isSelected());
        // Left to its default answer, the Alipay path ends in the failure toast and the screen
        // stays open.
        click(a.findViewById(R.id.btn_recharge));
        toastSays("支付失败");
        assertFalse(a.isFinishing());

        click(a.ll_wxpay);
        click(a.findViewById(R.id.btn_recharge));
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] wx = {null};
        waitFor("WeChat pay screen", () -> (wx[0] = next(a)) != null);
        assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());
        WXPayEntryActivity w = start(WXPayEntryActivity.class, wx[0]);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Kept so the test can show that confirming the dialog puts a different user object in
        // MyApplication.user.
        UserInfoEntity before = MyApplication.user;
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(w.isFinishing());
        waitFor("recharge screen closed", a::isFinishing);
        assertNotSame(before, MyApplication.user);

        // Forces the Alipay answer for this block only; the finally resets it to null so later
        // code gets the default again.
        PayTask.answerForTest("9000");
        try {
            RechargeScoreActivity p = open();
            click(p.findViewById(R.id.btn_recharge));
            toastSays("恭喜!支付成功");
            waitFor("paid screen closed", p::isFinishing);
        } finally {
            PayTask.answerForTest(null);
        }

        RechargeScoreActivity r = open();
        // Changing the id after loading makes the request carry an id the server has no package
        // for, and its refusal message must reach a toast.
        goods(r).get(0).id = "99"; // withdrawn on the server since: a refusal without data
        click(r.ll_wxpay);
        click(r.findViewById(R.id.btn_recharge));
        toastSays("充值套餐不存在");
    }
}
