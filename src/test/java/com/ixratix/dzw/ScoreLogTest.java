/*
 * Checks the score log screen against the server's own log. The helpers fetch a log page directly,
 * place an order that adds an entry, and turn a list row or a record into the texts it should
 * show. The test fills the log to at least 21 entries, opens the screen, then places one more
 * order and pulls down to see it first. Finally it loads pages 2 and 3, first by scrolling and
 * then by pulling up.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.ScoreEntity;
import com.ixratix.dzw.ui.activity.ScoreLogActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The score log, its refresh and paging. */
public class ScoreLogTest extends AppTest {

    /**
     * offset is a 1-based page number, not a row offset: log(2, 10) gives records 11 to 20.
     */
    static List<ScoreEntity.Data.Records> log(int page, int limit) throws Exception {
        return JSON.parseObject(get(Constant.getScoreLog, "user_id", "1", "offset", "" + page, "limit", "" + limit),
                ScoreEntity.class).data.records;
    }

    /**
     * Each accepted order puts a new entry at the head of user 1's log; the body is read only so
     * the call waits for the answer.
     */
    static void order(String itemId) throws Exception {
        OkHttpUtils.post().url(Constant.createOrder).addParams("userId", "1").addParams("goodsItemId", itemId)
                .addParams("remark", "x###").build().execute().body().string();
    }

    static List<String> row(ListView lv, int pos) {
        return texts(lv.getAdapter().getView(pos, null, lv));
    }

    static List<String> shown(ScoreEntity.Data.Records r) {
        return Arrays.asList(r.content, r.creatorTime, r.rechargeNum + "积分");
    }

    @Test
    public void logShowsANewOrderAfterPullToRefreshAndPagesOnScroll() throws Exception {
        login("13800000001");
        // Orders until the log holds at least 21 entries, so that pages 1 to 3 of ten each all
        // have a first record to compare.
        for (int n = log(1, 100).size(); n < 21; n++) order("11");
        ScoreLogActivity a = start(ScoreLogActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScoreLogActivity.class));
        PullToRefreshListView ptr = a.findViewById(R.id.lv_main);
        ListView lv = ptr.getRefreshableView();
        // Twelve rows hold ten records because the list adds one row before them and one after, so
        // record i sits at row i + 1.
        waitFor("page 1", () -> lv.getAdapter().getCount() == 12);
        ScoreEntity.Data.Records first = log(1, 10).get(0);
        assertEquals(shown(first), row(lv, 1));

        // Orders an item other than the one now first in the log, so the new entry can be told
        // apart once the refresh shows it.
        order("说说点赞100个".equals(first.content) ? "21" : "11");
        ScoreEntity.Data.Records placed = log(1, 10).get(0);
        // pull(ptr, false) is the pull-down refresh and pull(ptr, true) the pull-up load, as the
        // waits that follow them show.
        pull(ptr, false);
        waitFor("refresh", () -> shown(placed).equals(row(lv, 1)));

        scrollToEnd(lv);
        waitFor("page 2", () -> lv.getAdapter().getCount() > 12);
        assertEquals(shown(log(2, 10).get(0)), row(lv, 11));
        pull(ptr, true);
        waitFor("page 3", () -> lv.getAdapter().getCount() > 22);
        assertEquals(shown(log(3, 10).get(0)), row(lv, 21));
    }
}
