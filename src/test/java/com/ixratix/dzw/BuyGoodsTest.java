/*
 * Drives BuyGoodsActivity against the backend: the goods passed in are read from the AD_LIST feed,
 * and the user's score is read back through getUserByOpenId so every change can be checked on the
 * server. The first test covers a plain goods order: its texts, item grid, help and recharge
 * links, the empty-link check, a failed order and then a successful one, and an unknown goods id.
 * The second walks a shuoshuo goods through the login, QQ and shuoshuo checks, and the picker
 * round trip, to a refusal for too little score. Constant addresses are changed only inside
 * try/finally so that later tests get the original ones.
 */
package com.ixratix.dzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.HomeDataEntity;
import com.ixratix.dzw.entity.UserInfoEntity;
import com.ixratix.dzw.ui.activity.BuyGoodsActivity;
import com.ixratix.dzw.ui.activity.PubLicWebViewActivity;
import com.ixratix.dzw.ui.activity.RechargeScoreActivity;
import com.ixratix.dzw.ui.activity.SwitchShuoshuoActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Buying a goods with score. */
public class BuyGoodsTest extends AppTest {

    /**
     * Scans each category's goods in the parsed AD_LIST response and returns the first with a
     * matching id. An id the feed lacks fails the test with an AssertionError instead of returning
     * null. Each call parses the feed again, so the object it returns is new.
     */
    static HomeDataEntity.Data.Categories.Goods goods(String id) throws Exception {
        for (HomeDataEntity.Data.Categories c : JSON.parseObject(get(Constant.AD_LIST), HomeDataEntity.class).data.categories)
            for (HomeDataEntity.Data.Categories.Goods g : c.goods) if (id.equals(g.id)) return g;
        throw new AssertionError("no goods " + id);
    }

    /**
     * Posts the openId synchronously and parses data.score as an int, so a non-numeric score fails
     * with NumberFormatException.
     */
    static int score(String openId) throws Exception {
        String s = OkHttpUtils.post().url(Constant.getUserByOpenId).addParams("openId", openId).build().execute().body().string();
        return Integer.parseInt(JSON.parseObject(s, UserInfoEntity.class).data.score);
    }

    /**
     * Builds a new cell with no recycled view and returns its ll_main part, which takes clicks and
     * shows selection. Because the view is new, its selection reflects the adapter's state rather
     * than a kept view.
     */
    static View cell(GridView gv, int pos) {
        return gv.getAdapter().getView(pos, null, gv).findViewById(R.id.ll_main);
    }

    static String opened(BuyGoodsActivity a) {
        return next(a).getComponent().getClassName();
    }

    @Test
    public void douyinOrderTakesTheChosenItemsScoreAndCloses() throws Exception {
        login("13800000001");
        // The goods with id 3 travels as the serializable "bean" extra.
        BuyGoodsActivity a = start(BuyGoodsActivity.class, bun(BuyGoodsActivity.class, "bean", goods("3")));
        assertEquals("抖音点赞", a.title.getText().toString());
        assertEquals(Arrays.asList("1:    请填写作品链接", "2:    下单后24小时内到账"), texts(a.ll_notify_content));
        assertEquals(String.valueOf(score("oid1")), a.tv_score.getText().toString());
        // The grid fills asynchronously, so cells are read only after all three items have
        // arrived.
        waitFor("items", () -> a.gv_item.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("抖音点赞500个", "50积分"), texts(cell(a.gv_item, 1)));
        click(cell(a.gv_item, 1));
        // Selection is exclusive: the second cell is selected and the first is not.
        assertTrue(cell(a.gv_item, 1).isSelected() && !cell(a.gv_item, 0).isSelected());
        assertEquals(View.VISIBLE, a.ll_notify.getVisibility());

        click(a.findViewById(R.id.btn_help));
        Intent help = next(a);
        assertEquals(PubLicWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("抖音点赞", help.getStringExtra("title"));
        assertTrue(help.getStringExtra("url").endsWith("/app/help/douyin.html"));
        click(a.findViewById(R.id.rl_recharge));
        assertEquals(RechargeScoreActivity.class.getName(), opened(a));

        // With the link box still empty, the order is refused with a toast before any order
        // succeeds.
        click(a.findViewById(R.id.btn_createorder));
        assertTrue(toasted("链接不能为空!"));
        a.et_remark.setText("https://v.douyin.com/abc");
        int before = score("oid1");
        // Both addresses are saved so that finally can restore them even if an assertion fails
        // partway through.
        String createOrder = Constant.createOrder, refresh = Constant.getUserByOpenId;
        Constant.createOrder = Constant.getUserByOpenId = "http://127.0.0.1:1/"; // nothing listens there
        try {
            click(a.findViewById(R.id.btn_createorder));
            waitFor("failed order told", () -> toasted("下单失败!"));
            assertFalse(a.isFinishing());
            Constant.createOrder = createOrder; // the order goes through, the user's refresh after it fails
            // The order request now reaches the server while the score refresh still fails, and
            // the activity must finish anyway.
            click(a.findViewById(R.id.btn_createorder));
            waitFor("order", a::isFinishing);
        } finally {
            Constant.createOrder = createOrder;
            Constant.getUserByOpenId = refresh;
        }
        assertTrue(toasted("下单成功"));
        // The chosen item costs 50, so the score drops by exactly 50, which shows that the failed
        // attempt charged nothing.
        assertEquals(before - 50, score("oid1"));

        // Because goods() parses the feed again, changing this copy's id to one the backend lacks
        // leaves the first activity's goods untouched.
        HomeDataEntity.Data.Categories.Goods unknown = goods("3");
        unknown.id = "99";
        BuyGoodsActivity b = start(BuyGoodsActivity.class, bun(BuyGoodsActivity.class, "bean", unknown));
        waitFor("refusal", () -> toasted("商品不存在"));
        b.et_remark.setText("x");
        click(b.findViewById(R.id.btn_createorder));
        assertTrue(toasted("没有相关商品!"));
        // Neither refusal charged anything.
        assertEquals(before - 50, score("oid1"));
    }

    @Test
    public void shuoshuoGoodsNeedsLoginQqAndAChosenShuoshuo() throws Exception {
        BuyGoodsActivity a = start(BuyGoodsActivity.class, bun(BuyGoodsActivity.class, "bean", goods("1")));
        waitFor("items", () -> a.gv_item.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_is_qq).getVisibility());
        View order = a.findViewById(R.id.btn_createorder);
        // Nobody is logged in yet, so the first click stops at the login check, and each following
        // click stops at the next missing field.
        click(order);
        assertTrue(toasted("请先登录!"));
        login("13800000002");
        click(order);
        assertTrue(toasted("QQ不能为空!"));
        a.et_qqnum.setText("10001");
        click(order);
        assertTrue(toasted("请选择说说!"));

        click(a.btn_chose_shuosuho);
        // The picker is started for result with request code 1 and receives the typed QQ number as
        // its "bean" extra.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SwitchShuoshuoActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(1, req.requestCode);
        assertEquals("10001", req.intent.getBundleExtra("bun").getSerializable("bean"));
        SwitchShuoshuoActivity s = start(SwitchShuoshuoActivity.class, req.intent);
        ListView lv = s.findViewById(R.id.lv_main);
        waitFor("shuoshuo", () -> lv.getAdapter().getCount() == 3);
        // Tapping the second entry finishes the picker with result code 2. Robolectric does not
        // route that result, so receiveResult hands it to a by hand.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        assertTrue(s.isFinishing());
        assertEquals(2, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(req.intent, 2, shadowOf(s).getResultIntent());
        assertEquals("新的一周，加油！", a.btn_chose_shuosuho.getText().toString());
        // tid is private, so reflection reads the id of the chosen shuoshuo.
        Field tid = BuyGoodsActivity.class.getDeclaredField("tid");
        tid.setAccessible(true);
        assertEquals("t1002", tid.get(a));

        int before = score("oid2");
        click(order);
        // The backend refuses this order for too little score, so the activity stays open and the
        // score is unchanged.
        waitFor("refusal", () -> toasted("积分不足"));
        assertFalse(a.isFinishing());
        assertEquals(before, score("oid2"));
    }
}
