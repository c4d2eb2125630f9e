/*
 * Shows one product's details from a serializable bean that the hosting activity passes in its
 * intent, as bundle "bun" under key "bean". onCreateView builds a ContentPage on the first call
 * and returns the same page on later calls. The page's loadData runs getData, which signals
 * updataHan so that parseJson receives the data string on the handler's thread. Its
 * createSuccessView inflates the layout and fills it from the bean. Tapping add-to-cart posts the
 * product id with a quantity of one from a new thread, sends the logged-in user's phone as the
 * Authorization header, and toasts the server's verdict.
 */
package com.ixratix.dzw.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.CategortyProduct;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 商品详细信息页面 Fragment
 */

public class ShopDetailFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Built on the first onCreateView call, then detached from its previous parent and returned
     * again on later calls.
     */
    private ContentPage rootView;
    private String data;
    /**
     * Read from the activity intent before the ContentPage is created, so initView and addShopCat
     * can dereference it.
     */
    CategortyProduct.Data.Products spBean;// 商品Bean
    private TextView tv_otherstore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.i("商品详情信息界面");
        if (rootView == null) {
            // Precondition: the activity's intent must carry a bundle extra "bun" holding a
            // serializable "bean". Without it, bun is null and the next line throws.
            Bundle bun = getActivity().getIntent().getBundleExtra("bun");
            spBean = (CategortyProduct.Data.Products) bun.getSerializable("bean");
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_shopdetail, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // getData runs synchronously here, and the same data string is then returned
                    // as the page's load result.
                    getData(true);
                    return data;
                }
            };
        } else {
            // On reuse, the cached page is detached from its old container first, because Android
            // refuses to add a View that already has a parent.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void getData(boolean isfalg) {
        try {
            data = "";
            if (data != null) {
                updataHan.sendEmptyMessage(0);
            }
            LogUtils.i("商品信息" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("访问商品信息出错了");
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, so
     * parseJson runs there even when the message is sent from elsewhere.
     */
    Handler updataHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }

    };

    private void parseJson(String data) {
    }

    private void initView(View view) {
        ImageView iv_product = (ImageView) view.findViewById(R.id.iv_product);
        TextView tv_spname = (TextView) view.findViewById(R.id.tv_spname);// 商品名称
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
        TextView tv_businesstime = (TextView) view.findViewById(R.id.tv_businesstime);// 营业时间
        TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);// 店铺名称
        tv_spname.setText(spBean.name + "");
        // Prices are the raw field text followed by 元; for example, a price of 12.5 shows as
        // "12.5元", and marketPrice on the next line uses the same format.
        tv_price.setText(spBean.price + "元");
        tv_old_price.setText(spBean.marketPrice + "元");
        // Opening hours are start and end joined by a hyphen, for example "08:00-22:00". This line
        // requires productStore to be non-null.
        tv_businesstime.setText(spBean.productStore.businessStartTime + "-" + spBean.productStore.businessEndTime);
        tv_shopname.setText(spBean.productStore.storeName + "");
        ImageLoader.getInstance().displayImage(spBean.thumbnail, iv_product, ImageLoaderOptions.options2);
        view.findViewById(R.id.btn_addshopcat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the tapped view. Ids without a case do nothing.
        switch (v.getId()) {
            case R.id.btn_addshopcat://加入购物车
                addShopCat();
                break;
            case R.id.btn_buy://购买
                showDialog();
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addShopCat() {
        // A guest gets a login prompt, and no request is built.
        if (MyApplication.user == null) {
            LogUtils.toast("请先登录!");
            return;
        }
        // The request is built and sent from a new thread instead of the calling one.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtils.i(spBean.id + "");
                // POSTs to Constant.addShopCar with the user's phone as the Authorization header,
                // the product id, and a fixed productNum of "1", so each tap adds one unit.
                OkHttpUtils.post().url(Constant.addShopCar)
                        .addHeader("Authorization", MyApplication.user.data.phone)
                        .addParams("productId", spBean.id + "")
                        .addParams("productNum", "1")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                LogUtils.i("出错" + e.getMessage());
                                e.printStackTrace();
                                LogUtils.toast("购物车添加失败!");
                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtils.i("响应信息" + response);
                                JSONObject json = JSON.parseObject(response);
                                // Success means the integer under Constant.KEY_RESNAME equals
                                // Constant.SUCCESS. Any other value shows the server's "Msg" text
                                // instead.
                                if (Constant.SUCCESS == json.getInteger(Constant.KEY_RESNAME)) {
                                    LogUtils.toast("购物车添加成功!");
                                } else {
                                    LogUtils.toast(json.getString("Msg"));
                                }
                            }
                        });
            }
        }.start();
    }

    private void showDialog() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
