/*
 * Follows a 说说 tile from the main screen into its record list and checks its paging. Pull-up
 * appends page 2, pull-down returns to page 1, and a load that fails on a dead address still
 * leaves the list able to load. Scrolling to the end then appends page 2. The expand toggle, the
 * copy button and a row click are checked on the first rows.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.ShuoShuoTypeEntity;
import com.ixratix.dzw.ui.activity.ShuoShuoListActivity;
import com.ixratix.dzw.ui.fragment.ShuoShuoListFragment;


import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** A 说说 tile's list of records. */
public class ShuoShuoListTest extends AppTest {

    /** Pulls as the list's touch handling does on release: hands the pull to its OnRefreshListener2. */
    @Test
    public void tileListPagesExpandsAndCopies() throws Exception {
        MainsActivity main = start(MainsActivity.class, new Intent());
        waitFor("说说 page", () -> main.findViewById(R.id.imv1).isShown());
        click(main.findViewById(R.id.imv1));
        Intent intent = next(main);
        assertEquals(ShuoShuoListActivity.class.getName(), intent.getComponent().getClassName());
        // The tile passes its type inside the "bun" bundle, and the first tile's type is KXYK.
        assertEquals("KXYK", ((ShuoShuoTypeEntity) intent.getBundleExtra("bun").get("bean")).stype);

        ShuoShuoListActivity a = start(ShuoShuoListActivity.class, intent);
        assertEquals("搞笑时分", ((TextView) a.findViewById(R.id.title)).getText().toString());
        PullToRefreshListView ptr = a.findViewById(R.id.lv_main);
        ListView lv = ptr.getRefreshableView();
        // Counts come from the wrapped adapter, because the list's own adapter also counts the
        // added header and footer rows.
        Adapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first page holds 20 records and the second adds 5, giving 25 in all.
        waitFor("page 1", () -> rows.getCount() == 20);
        pull(ptr, true);
        waitFor("page 2 appended", () -> rows.getCount() == 25);
        assertEquals("开心一刻 25：一杯茶，一本书，一个下午。", text(rows.getView(24, null, lv), R.id.tv_content));
        pull(ptr, false);
        waitFor("page 1 again", () -> rows.getCount() == 20);
        ShuoShuoListFragment f = frag(a, ShuoShuoListFragment.class);
        String log = Constant.getShuoShuoLog;
        Constant.getShuoShuoLog = "http://127.0.0.1:1/"; // nothing listens there: the scroll's load fails
        try {
            scrollToEnd(lv);
            // isLoading is private and read by reflection; waiting for it to clear shows that the
            // failed load released the fragment's loading guard, so the next scroll can load
            // again.
            waitFor("failed load over", () -> !ReflectionHelpers.<Boolean>getField(f, "isLoading"));
        } finally {
            // Restored in finally because the address is a shared static field, and a failed wait
            // must not leave the dead address for later tests.
            Constant.getShuoShuoLog = log;
        }
        scrollToEnd(lv);
        waitFor("page 2 by scroll", () -> rows.getCount() == 25);
        assertEquals("开心一刻 21：努力的人运气不会太差。", text(rows.getView(20, null, lv), R.id.tv_content));

        View row = rows.getView(0, null, lv);
        TextView content = row.findViewById(R.id.tv_content), zk = row.findViewById(R.id.tv_zk);
        click(zk);
        // Expanding raises the content's limit to 100 lines and collapsing brings it back to 4,
        // with the label switching each time.
        assertEquals("收起|100", zk.getText() + "|" + content.getMaxLines());
        click(zk);
        assertEquals("展开|4", zk.getText() + "|" + content.getMaxLines());
        click(row.findViewById(R.id.tv_copy));
        assertEquals("开心一刻 1：愿你被这个世界温柔以待。", clip());
        assertTrue(toasted("内容已复制!"));
        lv.performItemClick(row, 2, 0); // the header takes position 0
        // A plain row click copies that row's content too, just as the copy button does.
        assertEquals("开心一刻 2：慢慢来，一切都来得及。", clip());
    }
}
