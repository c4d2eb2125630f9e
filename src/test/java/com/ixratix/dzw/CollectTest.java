/*
 * Exercises the collection tab for user 1 against the backend, reading getCollectPic directly to
 * compare with the screen. The first test collects picture 10103 so that it heads the list,
 * deletes it from the tab, and opens the viewer from the last remaining row. The second makes a
 * refresh fail and then refreshes as a user with no collections. Constant.getCollectPic is changed
 * only inside try/finally.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.CollectEntity;
import com.ixratix.dzw.ui.activity.LookScPicActivity;
import com.ixratix.dzw.ui.fragment.CollectFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The 收藏 tab. */
public class CollectTest extends AppTest {

    private static CollectEntity collected() throws Exception {
        // Asks for uid 1's collections of type 2 with a limit of 10.
        return JSON.parseObject(get(Constant.getCollectPic, "uid", "1", "type", "2", "limit", "10"), CollectEntity.class);
    }

    @Test
    public void listsDeletesAndOpensCollectedPictures() throws Exception {
        login("13800000001");
        // a collection of this test's own goes first in the list, so the delete leaves the data as it was
        get(Constant.collectSupperPic, "uid", "1", "id", "10103", "type", "2");
        CollectEntity before = collected();
        int n = before.data.records.size();
        // The new collection must come first, or the delete below would remove some other record.
        assertEquals("10103", before.data.records.get(0).supperPic.id);
        MainssActivity a = launch();
        click(a.findViewById(R.id.rl_item4));
        RecyclerView rv = frag(a, CollectFragment.class).getView().findViewById(R.id.rv_main);
        // The tab shows every record that the direct request returned.
        waitFor("collections", () -> rv.getAdapter().getItemCount() == n);

        frame();
        // The row disappears at once, before the backend confirms the delete.
        click(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_del));
        assertEquals(n - 1, rv.getAdapter().getItemCount());
        // This request sets no limit, and the test waits until the response no longer contains
        // p10103.
        waitFor("deleted on the backend", () -> !get(Constant.getCollectPic, "uid", "1", "type", "2").contains("p10103"));

        frame();
        // After the delete, n - 1 rows remain and n - 2 is the last of them. It holds before's
        // record n - 1, because the first record was removed.
        int last = n - 2;
        click(rv.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.imv_bg));
        Intent next = next(a);
        assertEquals(LookScPicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(last, next.getBundleExtra("bun").getInt("index"));
        LookScPicActivity look = start(LookScPicActivity.class, next);
        assertEquals(last, look.vp_main.getCurrentItem());
        assertEquals(before.data.records.get(n - 1).supperPic.iconUrl, look.getIntent().getStringExtra("url"));
    }

    @Test
    public void refreshShowsAnEmptyListAndStopsOnFailure() throws Exception {
        login("13800000001");
        MainssActivity a = launch();
        click(a.findViewById(R.id.rl_item4));
        CollectFragment f = frag(a, CollectFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.rv_main);
        SwipeRefreshLayout sw = f.getView().findViewById(R.id.sw_main);
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(sw, "mListener");
        waitFor("collections", () -> rv.getAdapter().getItemCount() > 0);

        String address = Constant.getCollectPic;
        Constant.getCollectPic = REFUSED;
        try {
            // The spinner is turned on by hand, so only the failed refresh can stop it.
            sw.setRefreshing(true);
            refresh.onRefresh();
            waitFor("the spinner stopped", () -> !sw.isRefreshing());
            assertTrue(toasted("加载失败"));
        } finally {
            Constant.getCollectPic = address;
        }
        // another account, with no collections
        login("13800000002");
        // This refresh, after logging in as user 2, loads that user's empty list.
        refresh.onRefresh();
        waitFor("no collections", () -> rv.getAdapter().getItemCount() == 0);
    }
}
