/*
 * Tests the one-tag picture grid for pid 101. open() starts the screen and waits for its first ten
 * pictures, and tap() clicks a picture and returns the records handed to the viewer after checking
 * the index. The tests cover the title, paging to twelve pictures and the records passed on a tap.
 * They also cover a swipe refresh that drops back to the first page, and failed loads that stop
 * the spinner without ending paging.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.LikePicEntity;
import com.ixratix.dzw.ui.activity.LookPicActivity;
import com.ixratix.dzw.ui.activity.SupperPicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** SupperPicActivity, one tag's pictures. */
public class SupperPicTest extends AppTest {

    /**
     * Set by open(), which every test calls first.
     */
    private SupperPicActivity a;
    private GridView gv;

    private void open() {
        a = start(SupperPicActivity.class, bun(SupperPicActivity.class, "pid", "101", "c_name", "男生头像"));
        gv = a.findViewById(R.id.gv_main);
        // This tag has twelve pictures in all: ten on the first page and two on the second.
        waitFor("first page", () -> gv.getAdapter().getCount() == 10);
    }

    /** Taps the picture and returns the viewer's records, checking the index it was given. */
    private LikePicEntity tap(int pos) {
        click(gv.getAdapter().getView(pos, null, gv).findViewById(R.id.imv_like));
        Intent next = next(a);
        assertEquals(LookPicActivity.class.getName(), next.getComponent().getClassName());
        Bundle b = next.getBundleExtra("bun");
        // The viewer's index is the tapped grid position, so it opens on that very picture.
        assertEquals(pos, b.getInt("index"));
        return (LikePicEntity) b.getSerializable("bean");
    }

    @Test
    public void titlePicturesPagingAndTap() {
        open();
        assertEquals("男生头像", ((TextView) a.findViewById(R.id.title)).getText().toString());
        scrollToEnd(gv);
        waitFor("page 2 appended", () -> gv.getAdapter().getCount() == 12);
        LikePicEntity bean = tap(11);
        assertEquals(12, bean.data.records.size());
        for (int i = 0; i < 12; i++) {
            // The records arrive in grid order, with ids 10101 to 10112 for i from 0 to 11.
            assertEquals(String.valueOf(10101 + i), bean.data.records.get(i).id);
        }
    }

    @Test
    public void swipeRefreshReloadsTheSamePid() {
        open();
        SwipeRefreshLayout sw = a.findViewById(R.id.sw_main);
        scrollToEnd(gv);
        // Once page 2 is in, the refresh below is run through the layout's private mListener
        // field, as a swipe would run it but without a touch.
        waitFor("page 2 appended", () -> gv.getAdapter().getCount() == 12);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(sw, "mListener")).onRefresh();
        // A reload drops back to the first page, so the count moves away from 12, and the tap then
        // hands over only ten records, all of this tag.
        waitFor("reloaded", () -> gv.getAdapter().getCount() != 12);
        LikePicEntity bean = tap(0);
        assertEquals(10, bean.data.records.size());
        for (LikePicEntity.Data.Records r : bean.data.records) {
            assertEquals("男生头像", r.cNameChild);
        }
    }

    @Test
    public void failedLoadsStopTheSpinnerAndPagingGoesOn() {
        open();
        SwipeRefreshLayout sw = a.findViewById(R.id.sw_main);
        String address = Constant.getAllSupperPic;
        // With REFUSED as the address, both the refresh and the next page load must fail, until
        // the finally restores the address.
        Constant.getAllSupperPic = REFUSED;
        try {
            // The spinner is set by hand because the listener is called directly, so the wait
            // proves that the failure path turns it off.
            sw.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(sw, "mListener")).onRefresh();
            waitFor("the spinner stopped", () -> !sw.isRefreshing());
            assertTrue(toasted("加载失败"));
            // The toast count is taken first, so the failed page load shows up as a new toast even
            // if its text matches the last one.
            int toasts = ShadowToast.shownToastCount();
            scrollToEnd(gv);
            waitFor("the next page failed", () -> ShadowToast.shownToastCount() > toasts);
        } finally {
            Constant.getAllSupperPic = address;
        }
        // The failed loads changed nothing: the grid still has ten pictures, and the next scroll
        // still fetches page 2.
        assertEquals(10, gv.getAdapter().getCount());
        scrollToEnd(gv);
        waitFor("page 2 after all", () -> gv.getAdapter().getCount() == 12);
    }
}
