/*
 * Logs in through the me tab of MainssActivity and checks which screen each row opens. A missing
 * password, a wrong one and the right one are tried in that order. Only the last sets
 * MyApplication.user and swaps the login form for the user panel showing the phone number and
 * score.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.ui.activity.RechargeScoreActivity;
import com.ixratix.dzw.ui.activity.RegistActivity;
import com.ixratix.dzw.ui.activity.ScoreLogActivity;
import com.ixratix.dzw.ui.fragment.MinesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The me tab. */
public class MineTest extends AppTest {

    @Test
    public void loginShowsTheUserAndRowsOpenTheirScreens() {
        MainssActivity a = start(MainssActivity.class, new Intent(Intent.ACTION_MAIN));
        // The agreement dialog that opens on start is accepted first.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ty));
        click(a.findViewById(R.id.rl_item5));
        View v = null;
        // The me page is found by type among the activity's fragments, and its view is copied to a
        // final local so the wait lambda can use it.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MinesFragment) v = f.getView();
        }
        final View page = v;
        click(page.findViewById(R.id.rl_regist));
        assertEquals(RegistActivity.class.getName(), next(a).getComponent().getClassName());
        EditText user = page.findViewById(R.id.et_username), pass = page.findViewById(R.id.et_password);
        user.setText("13800000001");
        click(page.findViewById(R.id.btn_login));
        // A missing password is refused with a toast.
        assertTrue(toasted("请输入用户名和密码"));
        pass.setText("654321");
        click(page.findViewById(R.id.btn_login));
        waitFor("refusal", () -> toasted("用户名或密码错误"));
        // A refused login leaves no user set.
        assertNull(MyApplication.user);
        pass.setText("123456");
        click(page.findViewById(R.id.btn_login));
        waitFor("login", () -> page.findViewById(R.id.ll_user).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.ll_login).getVisibility());
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());
        // The score shown is the one that the login stored in MyApplication.user.
        assertEquals(MyApplication.user.data.score, ((TextView) page.findViewById(R.id.tv_score)).getText().toString());
        click(page.findViewById(R.id.rl_recharge));
        assertEquals(RechargeScoreActivity.class.getName(), next(a).getComponent().getClassName());
        click(page.findViewById(R.id.rl_scorelog));
        assertEquals(ScoreLogActivity.class.getName(), next(a).getComponent().getClassName());
    }
}
