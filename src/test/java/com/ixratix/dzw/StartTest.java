/*
 * Checks the launcher screen's first start. The agreement dialog shows, its link starts the web
 * screen titled with the agreement, accepting hides it and stores YES under showXy, and declining
 * finishes the screen and stores nothing. It also checks that the fourth tab selects page 3 and
 * highlights only its own icon and label, and that back needs two presses to finish.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.ixratix.dzw.ui.activity.PubLicWebViewActivity;
import com.ixratix.dzw.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The launcher screen. */
public class StartTest extends AppTest {

    /**
     * Starts the screen with a launcher intent, as it is started when the app opens.
     */
    private MainssActivity launchFirstStart() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(MainssActivity.class, launcher);
    }

    @Test
    public void tabsSelectTheirPageAndAgreementIsSaved() {
        MainssActivity activity = launchFirstStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_yhxy));
        Intent web = next(activity);
        assertEquals(PubLicWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        click(dialog.findViewById(R.id.btn_ty));
        assertFalse(dialog.isShowing());
        assertEquals("YES", SPUtils.getValue(activity, "showXy", ""));

        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewPager);
        click(activity.findViewById(R.id.rl_item4));
        assertEquals(3, pager.getCurrentItem());
        assertTrue(activity.imv_item4.isSelected() && activity.tv_item4.isSelected());
        assertFalse(activity.imv_item1.isSelected() || activity.tv_item1.isSelected());

        // The first back press only shows the toast; a second press straight after finishes the
        // screen.
        activity.onBackPressed();
        assertTrue(toasted("再次点击退出应用"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningTheAgreementCloses() {
        MainssActivity activity = launchFirstStart();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bty));
        assertTrue(activity.isFinishing());
        // The empty default comes back, so declining wrote nothing under showXy.
        assertEquals("", SPUtils.getValue(activity, "showXy", ""));
    }
}
