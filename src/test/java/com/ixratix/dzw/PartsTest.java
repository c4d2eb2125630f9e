/*
 * Builds fragments that no screen of the app hosts, each inside a plain FragmentActivity, and
 * checks that they resume and show their data. host commits each fragment into the content view
 * and returns its view. The test then waits for the picture list, the cart rows, and a product
 * detail built from a hand-made CategortyProduct entry.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixratix.dzw.entity.CategortyProduct;
import com.ixratix.dzw.ui.fragment.PictureFragment;
import com.ixratix.dzw.ui.fragment.RechargeFragment;
import com.ixratix.dzw.ui.fragment.ShopCatFragment;
import com.ixratix.dzw.ui.fragment.ShopDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The fragments no screen hosts build with their resources in a plain activity. */
public class PartsTest extends AppTest {

    static View host(Fragment f, Intent intent) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // commitNow adds the fragment at once, so it has already resumed with the activity when
        // host returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(f.isResumed());
        return f.getView();
    }

    @Test
    public void unhostedFragmentsBuild() {
        RecyclerView pictures = host(new PictureFragment(), new Intent()).findViewById(R.id.recyclerview);
        // The RecyclerView must hold five pictures and be shown.
        waitFor("pictures", () -> pictures.getAdapter().getItemCount() == 5 && pictures.isShown());
        frame();
        assertTrue(pictures.findViewHolderForAdapterPosition(0) != null);

        ListView cart = ((PullToRefreshListView) host(new ShopCatFragment(), new Intent()).findViewById(R.id.lv_main))
                .getRefreshableView();
        Adapter rows = ((HeaderViewListAdapter) cart.getAdapter()).getWrappedAdapter();
        waitFor("cart", () -> cart.isShown());
        assertEquals(2, rows.getCount());
        assertTrue(rows.getView(1, null, cart) != null);

        CategortyProduct.Data.Products p = new CategortyProduct.Data.Products();
        p.id = "9";
        p.name = "香草拿铁";
        p.price = "18";
        p.productStore = new CategortyProduct.Data.Products.ProductStore();
        p.productStore.storeName = "街角咖啡";
        // The product travels as "bean" in the "bun" extra of the host activity's intent.
        View detail = host(new ShopDetailFragment(), bun(FragmentActivity.class, "bean", p));
        waitFor("detail", () -> detail.findViewById(R.id.tv_spname).isShown());
        assertEquals("香草拿铁", text(detail, R.id.tv_spname));
        // The detail shows the price with a 元 suffix.
        assertEquals("18元", text(detail, R.id.tv_price));
        assertEquals("街角咖啡", text(detail, R.id.tv_shopname));
        click(detail.findViewById(R.id.btn_addshopcat));
        // Adding to the cart needs a login, and none has been made.
        assertTrue(toasted("请先登录!"));

        // RechargeFragment is only required to resume, which host asserts.
        host(new RechargeFragment(), new Intent());
    }
}
