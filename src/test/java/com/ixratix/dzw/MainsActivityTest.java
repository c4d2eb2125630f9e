/*
 * Drives MainsActivity against the backend. Its first page opens ShuoShuoListActivity from two
 * type tiles and lists the ARTICLE articles with like, copy and comment actions, and its tabs
 * switch to a like page and a video page. VideoFragment exposes its overlay, cover and VideoView
 * as static fields, and Robolectric's ShadowVideoView on that view shows whether playing started
 * or paused. Two backs in a row finish the activity.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.ArticleEntity;
import com.ixratix.dzw.entity.ShuoShuoTypeEntity;
import com.ixratix.dzw.ui.activity.ShuoShuoListActivity;
import com.ixratix.dzw.ui.activity.ZanDetailActivity;
import com.ixratix.dzw.ui.fragment.VideoFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** MainsActivity's 说说 page, its articles, the 点赞 and video tabs, and back. */
public class MainsActivityTest extends AppTest {

    static List<ArticleEntity.Data> articles() throws Exception {
        // Returns the ARTICLE articles in the backend's order, which the list must match row for
        // row.
        return JSON.parseObject(get(Constant.getArticleList, "articleType", "ARTICLE"), ArticleEntity.class).data;
    }

    /** Visibility of the play overlay and the cover. */
    static String cover() {
        // Returns values such as 0/0. View.VISIBLE is 0 and View.GONE is 8, so 0/0 means both are
        // shown and 8/8 means both are hidden.
        return VideoFragment.rl_play.getVisibility() + "/" + VideoFragment.imv_bg.getVisibility();
    }

    @Test
    public void shuoshuoArticlesVideoAndBack() throws Exception {
        MainsActivity a = start(MainsActivity.class, new Intent());
        // imv1 is shown once the shuoshuo page is in place.
        waitFor("说说 page", () -> a.findViewById(R.id.imv1).isShown());
        int[] tiles = {R.id.imv3, R.id.imv8};
        String[] types = {"唯美爱情 AQWY", "萌萌少女 WAXY"};
        for (int i = 0; i < 2; i++) {
            click(a.findViewById(tiles[i]));
            Intent intent = next(a);
            assertEquals(ShuoShuoListActivity.class.getName(), intent.getComponent().getClassName());
            ShuoShuoTypeEntity t = (ShuoShuoTypeEntity) intent.getBundleExtra("bun").get("bean");
            // Each tile passes a ShuoShuoTypeEntity, and its name and stype together identify the
            // list.
            assertEquals(types[i], t.name + " " + t.stype);
        }

        List<ArticleEntity.Data> before = articles();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_main)).getRefreshableView();
        // PullToRefreshListView wraps its list in a HeaderViewListAdapter, so the article rows
        // come from the wrapped adapter.
        Adapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        waitFor("articles", () -> rows.getCount() == before.size());
        View row = rows.getView(0, null, lv);
        ArticleEntity.Data first = before.get(0);
        assertEquals(first.title, text(row, R.id.tv_title));
        assertEquals(first.zanNum, text(row, R.id.tv_zan));
        click(row.findViewById(R.id.imv_zan));
        waitFor("like answered", () -> toasted("点赞成功"));
        // The like raises the first article's count on the backend by exactly one.
        assertEquals(Long.parseLong(first.zanNum) + 1, Long.parseLong(articles().get(0).zanNum));
        click(row.findViewById(R.id.imv_copy));
        assertEquals(first.content, clip());

        click(row.findViewById(R.id.imv_comment));
        // The comment icon opens ZanDetailActivity, which is started on that intent to check that
        // it shows the same article.
        ZanDetailActivity detail = start(ZanDetailActivity.class, next(a));
        View d = detail.getWindow().getDecorView();
        assertEquals(List.of(first.title, first.user.nickName, first.content), List.of(text(d, R.id.title),
                text(d, R.id.tv_nickname), text(d, R.id.tv_content)));
        click(detail.findViewById(R.id.rl_back));
        assertTrue(detail.isFinishing());

        click(a.findViewById(R.id.rl_item2));
        assertEquals("点赞", ((TextView) page(a, 1)).getText().toString());
        // The video tab is left twice, to tab 2 and to tab 4. Each time, reopening it shows the
        // overlay and cover, play hides both and starts the video, and leaving pauses it and shows
        // them again.
        for (int tab : new int[] {R.id.rl_item2, R.id.rl_item4}) {
            click(a.findViewById(R.id.rl_item3));
            assertEquals("0/0", cover());
            click(VideoFragment.rl_play);
            ShadowVideoView video = shadowOf(VideoFragment.mVideoView);
            assertEquals(View.GONE + "/" + View.GONE, cover());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            assertEquals(Constant.BASE_ADDRESS + "/app/video/intro.mp4", video.getVideoPath());
            click(a.findViewById(tab));
            assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
            assertEquals("0/0", cover());
        }

        a.onBackPressed();
        assertTrue(toasted("再次点击退出应用"));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
