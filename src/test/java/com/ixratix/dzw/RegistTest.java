/*
 * Checks that tapping the protocol row on the register screen starts the agreement screen, which
 * shows its title and loads the agreement page in its web view.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixratix.dzw.ui.activity.ProtocolActivity;
import com.ixratix.dzw.ui.activity.RegistActivity;

import org.junit.Test;

/** The register screen's protocol row opens the agreement. */
public class RegistTest extends AppTest {

    @Test
    public void protocolRowShowsTheAgreement() {
        RegistActivity regist = start(RegistActivity.class, new Intent());
        click(regist.findViewById(R.id.ll_protocol));
        Intent intent = next(regist);
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a new activity, so its title and last loaded address
        // can be checked.
        ProtocolActivity a = start(ProtocolActivity.class, intent);
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("http://wx.sample-site.example/wx/dzzw_yhxy.html", shadowOf(a.wv_answer).getLastLoadedUrl());
    }
}
