/*
 * Checks the category tab and ChilldCategoryActivity against the backend. The first test goes from
 * a category cell to its activity, then through the tag header and its records, paging to a tag's
 * end, switching tags, copying, liking and opening the picture viewer. The second covers
 * overlapping refreshes, a refresh whose record request fails, a stopped spinner, a failed and
 * then retried next page, and a tag with no records. Private fields of ChildItemFragment and
 * SwipeRefreshLayout are read with ReflectionHelpers to see state the screen doesn't show.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.LikePicEntity;
import com.ixratix.dzw.ui.activity.ChilldCategoryActivity;
import com.ixratix.dzw.ui.activity.LookPicActivity;
import com.ixratix.dzw.ui.fragment.ChildItemFragment;
import com.ixratix.dzw.ui.fragment.PicCategoryFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 分类 tab and ChilldCategoryActivity. */
public class CategoryTest extends AppTest {

    @Test
    public void categoryTagsRecordsAndTheirActions() throws Exception {
        MainssActivity main = launch();
        // rl_item2 switches to the category tab, whose grid then loads three categories.
        click(main.findViewById(R.id.rl_item2));
        GridView gv = frag(main, PicCategoryFragment.class).getView().findViewById(R.id.gv_main);
        waitFor("categories", () -> gv.getAdapter().getCount() == 3);
        View cell = gv.getAdapter().getView(0, null, gv);
        assertEquals("头像", text(cell, R.id.tv_title));
        click(cell.findViewById(R.id.ll_main));
        Intent open = next(main);
        assertEquals(ChilldCategoryActivity.class.getName(), open.getComponent().getClassName());
        // The category id travels as the string "cid" inside the "bun" bundle.
        assertEquals("1", open.getBundleExtra("bun").getString("cid"));

        ChilldCategoryActivity a = start(ChilldCategoryActivity.class, open);
        assertEquals("头像", a.title.getText().toString());
        ListView lv = frag(a, ChildItemFragment.class).getView().findViewById(R.id.lv_main);
        // The count is 11: one header row holding the tags plus a page of ten records. The empty
        // tag at the end of the second test leaves just that one row.
        waitFor("first tag's records", () -> lv.getAdapter().getCount() == 11);
        // The tag list sits inside the list's header row, so it is found through lv.
        RecyclerView tags = lv.findViewById(R.id.rv_main);
        // The RecyclerView needs a layout pass before findViewHolderForAdapterPosition returns
        // holders.
        frame();
        assertEquals(3, tags.getAdapter().getItemCount());
        assertEquals("男生头像", text(tags.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        // Row 1 is the first record, and its picture opens the viewer with the whole page as
        // "bean".
        click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.imv_like));
        LikePicEntity bean = (LikePicEntity) next(a).getBundleExtra("bun").getSerializable("bean");
        assertEquals("10101", bean.data.records.get(0).id);

        scrollToEnd(lv);
        // The second page adds two records, giving 13 rows.
        waitFor("first tag's second page", () -> lv.getAdapter().getCount() == 13);
        // the end of the tag: its empty third page, after which another tag's records replace these
        ChildItemFragment f = frag(a, ChildItemFragment.class);
        scrollToEnd(lv);
        // The list shows no change for an empty page, so the private data field holding the raw
        // response is read instead.
        waitFor("the empty third page", () -> ("" + ReflectionHelpers.<String>getField(f, "data")).contains("\"records\":[]"));
        // The sleep and frame let the fragment finish handling that response before the tag is
        // clicked.
        Thread.sleep(100);
        frame();
        login("13800000001");
        click(tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_main));
        // The second tag has six records, so the list holds 7 rows with the header.
        waitFor("second tag's records", () -> lv.getAdapter().getCount() == 7);
        View text = lv.getAdapter().getView(3, null, lv);
        assertEquals("女生头像：今天也要好好生活。", text(text, R.id.tv_title));
        click(text.findViewById(R.id.ll_copy));
        assertEquals("女生头像：今天也要好好生活。", clip());
        click(text.findViewById(R.id.ll_dz));
        assertTrue(text.findViewById(R.id.imv_dz).isSelected());
        // A newly built row is also selected, so the like is held in the adapter's data and not
        // only in the tapped view.
        assertTrue(lv.getAdapter().getView(3, null, lv).findViewById(R.id.imv_dz).isSelected());
        // The third record of that listing, 10203, carries remark 1 once the backend holds the
        // like for uid 1.
        waitFor("liked on the backend", () -> {
            JSONObject r = JSON.parseObject(get(Constant.getAllSupperPic, "pid", "102", "uid", "1"))
                    .getJSONObject("data").getJSONArray("records").getJSONObject(2);
            return "10203".equals(r.getString("id")) && "1".equals(r.getString("remark"));
        });

        click(lv.getAdapter().getView(5, null, lv).findViewById(R.id.imv_like));
        Intent look = next(a);
        Bundle b = look.getBundleExtra("bun");
        // Row 5 maps to record index 4 because row 0 is the header.
        assertEquals(4, b.getInt("index"));
        assertEquals("10205", ((LikePicEntity) b.getSerializable("bean")).data.records.get(4).id);
        // text records have no page: the viewer opens on the tapped picture, the fourth of four
        assertEquals(3, start(LookPicActivity.class, look).vp_main.getCurrentItem());
    }

    /** Waits for a worker thread while the main looper stands still. */
    private static void until(String what, Callable<Boolean> condition) throws Exception {
        // Polls up to 1500 times at 10 ms, about 15 seconds, and then checks once more so that the
        // assertion reports the final state.
        for (int i = 0; i < 1500 && !condition.call(); i++) Thread.sleep(10);
        assertTrue(what, condition.call());
    }

    @Test
    public void failedAndEmptyLoads() throws Exception {
        ChilldCategoryActivity a = start(ChilldCategoryActivity.class,
                bun(ChilldCategoryActivity.class, "cid", "1", "c_name", "头像"));
        ChildItemFragment f = frag(a, ChildItemFragment.class);
        ListView lv = f.getView().findViewById(R.id.lv_main);
        SwipeRefreshLayout sw = f.getView().findViewById(R.id.sw_main);
        // mListener is private in SwipeRefreshLayout, and calling it directly refreshes without a
        // swipe gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(sw, "mListener");
        waitFor("first page", () -> lv.getAdapter().getCount() == 11);
        refresh.onRefresh();
        Handler update = ReflectionHelpers.getField(f, "updateHan");
        // The first refresh's page waits as message 0 on updateHan, not yet handled, when the
        // second refresh starts.
        until("the refreshed page posted", () -> update.hasMessages(0));
        String address = Constant.getAllSupperPic;
        Constant.getAllSupperPic = REFUSED;
        try {
            // a second refresh fails after fetching the tags, before the first one's page is shown
            refresh.onRefresh();
            // data holds the tags response, a JSON array, between the tags request and the failing
            // record request.
            until("the tags fetched", () -> ("" + ReflectionHelpers.<String>getField(f, "data")).startsWith("["));
            waitFor("the failure shown", () -> toasted("加载失败"));
            // The page from the first refresh is not shown in place of the current one: the list
            // keeps its 11 rows.
            assertEquals(11, lv.getAdapter().getCount());

            // The spinner is turned on by hand, so only the failing refresh can stop it.
            sw.setRefreshing(true);
            refresh.onRefresh();
            waitFor("the spinner stopped", () -> !sw.isRefreshing());
            int toasts = ShadowToast.shownToastCount();
            scrollToEnd(lv);
            // The only visible sign of a failed next page is one more toast.
            waitFor("the next page failed", () -> ShadowToast.shownToastCount() > toasts);
        } finally {
            Constant.getAllSupperPic = address;
        }
        scrollToEnd(lv);
        // With the address restored, the same scroll now appends the second page.
        waitFor("the next page after all", () -> lv.getAdapter().getCount() == 13);

        // a tag with no records yet empties the list
        a = start(ChilldCategoryActivity.class, bun(ChilldCategoryActivity.class, "cid", "3", "c_name", "文字"));
        ListView texts = frag(a, ChildItemFragment.class).getView().findViewById(R.id.lv_main);
        // Category 3's first tag has five records, giving 6 rows with the header.
        waitFor("first tag's records", () -> texts.getAdapter().getCount() == 6);
        RecyclerView tags = texts.findViewById(R.id.rv_main);
        frame();
        // The tag at position 3 has no records, so only the header row remains.
        click(tags.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_main));
        waitFor("the empty tag", () -> texts.getAdapter().getCount() == 1);
    }
}
