/*
 * Opens the third tab, waits for its grid of ten pictures and taps the fourth. The viewer intent
 * must carry index 3 and the same ten records, in order, that a direct request to the same address
 * returns, and the viewer must open on page 3.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.LikePicEntity;
import com.ixratix.dzw.ui.activity.LookPicActivity;
import com.ixratix.dzw.ui.fragment.YouCanLikeFragment;

import org.junit.Test;

/** The 你可能喜欢 tab. */
public class YouCanLikeTest extends AppTest {

    @Test
    public void gridOfRandDataOpensTheTappedPicture() throws Exception {
        MainssActivity a = launch();
        click(a.findViewById(R.id.rl_item3));
        GridView gv = frag(a, YouCanLikeFragment.class).getView().findViewById(R.id.gv_main);
        waitFor("grid", () -> gv.getAdapter().getCount() == 10);
        // Fetches the grid's data again with the same offset and limit; the comparison relies on
        // this address returning the same records both times.
        LikePicEntity want = JSON.parseObject(get(Constant.getRandData, "offset", "1", "limit", "10"), LikePicEntity.class);
        click(gv.getAdapter().getView(3, null, gv).findViewById(R.id.imv_like));
        Intent next = next(a);
        assertEquals(LookPicActivity.class.getName(), next.getComponent().getClassName());
        Bundle b = next.getBundleExtra("bun");
        assertEquals(3, b.getInt("index"));
        LikePicEntity bean = (LikePicEntity) b.getSerializable("bean");
        assertEquals(10, bean.data.records.size());
        for (int i = 0; i < 10; i++) {
            // Only iconUrl is compared, record by record, in grid order.
            assertEquals(want.data.records.get(i).iconUrl, bean.data.records.get(i).iconUrl);
        }
        LookPicActivity look = start(LookPicActivity.class, next);
        assertEquals(3, look.vp_main.getCurrentItem());
    }
}
