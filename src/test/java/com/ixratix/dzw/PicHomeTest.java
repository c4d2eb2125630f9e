/*
 * Covers the wallpaper feed fragment of MainssActivity: paging, refresh through the header button,
 * copy, like with and without a login, a failed refresh, and its two loops stopping and restarting
 * with the activity. PIDS lists the thirteen home pids. pidOf finds which pid served a text so
 * that the backend can be checked, and the last test checks that getRandNum draws every one of
 * them.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.ui.fragment.PicHomeFragment;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The 壁纸 tab. Its static helpers serve the other picture tests too. */
public class PicHomeTest extends AppTest {

    /**
     * The thirteen pids, separated by spaces, that getRandNum must produce.
     */
    static final String PIDS = "8001 8002 8003 8004 8005 7001 7002 7003 7004 7005 7006 7007 7008";

    /** The home pid whose first page holds the text. */
    static String pidOf(String content) throws Exception {
        // Returns the first pid whose first ten records contain the text, and fails the test if
        // none of them does.
        for (String p : PIDS.split(" ")) {
            if (get(Constant.getAllSupperPic, "pid", p, "limit", "10").contains(content)) return p;
        }
        throw new AssertionError("not from getAllSupperPic: " + content);
    }

    @Test
    public void feedPagesRefreshesCopiesAndLikes() throws Exception {
        MainssActivity a = launch();
        ListView lv = frag(a, PicHomeFragment.class).getView().findViewById(R.id.lv_main);
        // The count is 11: the header row plus ten records.
        waitFor("first page", () -> lv.getAdapter().getCount() == 11);
        String first = text(lv.getAdapter().getView(1, null, lv), R.id.tv_title);
        // The test cannot tell which pid the feed drew, so it finds it from the first record.
        String pid = pidOf(first);
        // The page's last record must come from that same pid.
        assertTrue(get(Constant.getAllSupperPic, "pid", pid, "limit", "10").contains(
                text(lv.getAdapter().getView(10, null, lv), R.id.tv_title)));

        scrollToEnd(lv);
        waitFor("next page appended", () -> lv.getAdapter().getCount() == 13);
        // Appending the next page leaves the first record in place.
        assertEquals(first, text(lv.getAdapter().getView(1, null, lv), R.id.tv_title));
        // The header's ll_refresh reloads page 1 alone, bringing the list back to 11 rows.
        click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_refresh));
        waitFor("page 1 again", () -> lv.getAdapter().getCount() == 11);

        View row = lv.getAdapter().getView(1, null, lv);
        click(row.findViewById(R.id.ll_copy));
        assertTrue(toasted("已复制!"));
        assertEquals(text(row, R.id.tv_title), clip());
        click(row.findViewById(R.id.ll_dz));
        // Without a login the like is refused and the icon stays unselected.
        assertTrue(toasted("请先登录!"));
        assertFalse(row.findViewById(R.id.imv_dz).isSelected());

        login("13800000001");
        String content = text(row, R.id.tv_title);
        // The pid is looked up again because the refresh may have drawn another one.
        String page = pidOf(content);
        click(row.findViewById(R.id.ll_dz));
        assertTrue(row.findViewById(R.id.imv_dz).isSelected());
        // Up to 20 records are searched for the liked content, and remark 1 shows the like
        // recorded for uid 1.
        waitFor("liked on the backend", () -> {
            for (Object o : JSON.parseObject(get(Constant.getAllSupperPic, "pid", page, "uid", "1", "limit", "20"))
                    .getJSONObject("data").getJSONArray("records")) {
                if (content.equals(((JSONObject) o).getString("content"))) return "1".equals(((JSONObject) o).getString("remark"));
            }
            return false;
        });
    }

    @Test
    public void failedRefreshStopsAndTheLoopsStopWithThePage() {
        // A controller is kept so that the test can pause, stop, start and resume the activity.
        ActivityController<MainssActivity> c = Robolectric.buildActivity(MainssActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ty));
        PicHomeFragment f = frag(c.get(), PicHomeFragment.class);
        ListView lv = f.getView().findViewById(R.id.lv_main);
        SwipeRefreshLayout sw = f.getView().findViewById(R.id.sw_main);
        waitFor("first page", () -> lv.getAdapter().getCount() == 11);
        String address = Constant.getAllSupperPic;
        Constant.getAllSupperPic = REFUSED;
        try {
            click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_refresh));
            waitFor("the spinner stopped", () -> !sw.isRefreshing());
            assertTrue(toasted("加载失败"));
        } finally {
            Constant.getAllSupperPic = address;
        }

        // vp_han and notice_han are private, and each keeps message 0 queued while the page runs.
        Handler carousel = ReflectionHelpers.getField(f, "vp_han");
        Handler notice = ReflectionHelpers.getField(f, "notice_han");
        assertTrue(carousel.hasMessages(0) && notice.hasMessages(0));
        // Pausing and stopping removes both messages, and starting and resuming queues them again.
        c.pause().stop();
        assertFalse(carousel.hasMessages(0) || notice.hasMessages(0));
        c.start().resume();
        assertTrue(carousel.hasMessages(0) && notice.hasMessages(0));
    }

    @Test
    public void randomPidDrawsOverTheWholeArray() {
        Set<Integer> seen = new HashSet<>();
        PicHomeFragment f = new PicHomeFragment();
        // Each of the 13 values is all but sure to appear in 2000 draws.
        for (int i = 0; i < 2000; i++) seen.add(f.getRandNum());
        // There are exactly 13 distinct values and each one is in PIDS, so no value outside the
        // array is drawn.
        assertEquals(13, seen.size());
        for (String p : PIDS.split(" ")) assertTrue(p, seen.contains(Integer.valueOf(p)));
    }
}
