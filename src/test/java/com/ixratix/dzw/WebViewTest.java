/*
 * Opens the privacy link from the first-start agreement dialog and checks the web screen. It
 * checks the title and loaded page, that a progress report of 60 from the web client moves the bar
 * to 60, and that the back row finishes the screen.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixratix.dzw.ui.activity.PubLicWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The web page screen, as the agreement dialog's link opens it. */
public class WebViewTest extends AppTest {

    @Test
    public void showsTitleLoadsAddressProgressesAndCloses() {
        MainssActivity main = start(MainssActivity.class, new Intent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yszc));
        PubLicWebViewActivity a = start(PubLicWebViewActivity.class, next(main));
        assertEquals("隐私政策", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("http://wx.sample-site.example/wx/dzzw_yszc.html", shadowOf(a.wv_answer).getLastLoadedUrl());
        // Calls the screen's own chrome client directly with 60, so the bar's update comes from
        // the app's callback.
        shadowOf(a.wv_answer).getWebChromeClient().onProgressChanged(a.wv_answer, 60);
        assertEquals(60, a.pb_jingdu.getProgress());
        click(a.findViewById(R.id.rl_back));
        assertTrue(a.isFinishing());
    }
}
