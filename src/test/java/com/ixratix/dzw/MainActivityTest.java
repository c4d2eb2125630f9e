/*
 * Runs MainActivity from a fresh start. An agreement dialog shows until it is accepted, the list
 * shows every goods in AD_LIST order, a tapped row opens BuyGoodsActivity, the four lower tabs
 * switch the pager, and it takes two backs to finish. Accepting stores showXy as YES, so a second
 * start opens no new dialog.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.HomeDataEntity;
import com.ixratix.dzw.ui.activity.BuyGoodsActivity;
import com.ixratix.dzw.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's agreement, five tabs and back. */
public class MainActivityTest extends AppTest {

    /** The page the pager shows for tab i. */
    @Test
    public void agreementTabsGoodsAndBack() throws Exception {
        MainActivity a = start(MainActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // btn_ty accepts the agreement and closes the dialog.
        click(dialog.findViewById(R.id.btn_ty));
        assertFalse(dialog.isShowing());

        List<String> names = new ArrayList<>();
        // The goods names, flattened category by category in feed order, are what the list must
        // show row by row.
        for (HomeDataEntity.Data.Categories c : JSON.parseObject(get(Constant.AD_LIST), HomeDataEntity.class).data.categories)
            for (HomeDataEntity.Data.Categories.Goods g : c.goods) names.add(g.goodsName);
        ListView lv = a.findViewById(R.id.lv_main);
        waitFor("goods", () -> lv.getAdapter().getCount() == names.size());
        List<String> shown = new ArrayList<>();
        // Each row's texts are gathered in turn, so the lists match only if every row shows just
        // its goods name.
        for (int i = 0; i < names.size(); i++) shown.addAll(texts(lv.getAdapter().getView(i, null, lv)));
        assertEquals(names, shown);
        // performItemClick is given position 2 and no view.
        lv.performItemClick(null, 2, 0);
        Intent buy = next(a);
        assertEquals(BuyGoodsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(names.get(2), ((HomeDataEntity.Data.Categories.Goods) buy.getBundleExtra("bun").get("bean")).goodsName);

        ViewPager pager = a.findViewById(R.id.viewPager);
        int[] tabs = {R.id.rl_item2, R.id.rl_item3, R.id.rl_item4, R.id.rl_item5};
        String[] titles = {"活动", "答题", "订单"};
        // Tab i puts the pager on page i. Pages 1 to 3 are TextViews holding a title, and page 4
        // is the me page, which shows its login form while nobody is logged in.
        for (int i = 1; i <= 4; i++) {
            click(a.findViewById(tabs[i - 1]));
            assertEquals(i, pager.getCurrentItem());
            if (i < 4) assertEquals(titles[i - 1], ((TextView) page(a, i)).getText().toString());
        }
        assertTrue(page(a, 4).findViewById(R.id.ll_login).isShown());
        assertTrue(a.imv_item5.isSelected() && !a.imv_item1.isSelected());

        // The first back only shows a warning toast, and the second back right after it finishes
        // the activity.
        a.onBackPressed();
        assertTrue(toasted("再次点击退出应用"));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        assertEquals("YES", SPUtils.getValue(a, "showXy", ""));
        start(MainActivity.class, new Intent());
        // getLatestDialog still returns the first dialog, so the second start showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
