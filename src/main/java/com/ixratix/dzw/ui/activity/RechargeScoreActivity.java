/*
 * Lets a logged-in user pick a score package and pay for it with Alipay or WeChat Pay, then
 * reloads the user and closes. Worker threads make the HTTP calls and leave replies in the shared
 * fields data and payData for main-thread Handlers. The package list goes through updateHan into
 * parseJson and the grid. A recharge reply goes through alipayHander to sendPayInfo or
 * AliUtils.surePay. currentPosition from the grid and payWay from onClick decide what recharge
 * sends. After a successful Alipay result in mHandler, or the WeChat dismiss callback, the user is
 * refetched by openId, and on success exitHan finishes the screen.
 */
package com.ixratix.dzw.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.AliPayRechargeEntity;
import com.ixratix.dzw.entity.ScoreGoodsEntity;
import com.ixratix.dzw.entity.UserInfoEntity;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.ixratix.dzw.utils.aliutils.AliUtils;
import com.ixratix.dzw.utils.aliutils.AuthResult;
import com.ixratix.dzw.utils.aliutils.PayResult;
import com.ixratix.dzw.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 转入积分
 */
public class RechargeScoreActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These public fields are filled by the generated ViewBinder during ButterKnife.bind in
     * onCreate, and they stay null until then.
     */
    @Bind(R.id.gv_main)
    public GridView gv_main;
    @Bind(R.id.ll_alipay)
    public LinearLayout ll_alipay;
    @Bind(R.id.ll_wxpay)
    public LinearLayout ll_wxpay;
    @Bind(R.id.imv_alipay)
    public ImageView imv_alipay;
    @Bind(R.id.imv_wxpay)
    public ImageView imv_wxpay;
    /**
     * GridView适配器
     */
    MyAdapter adapter;
    /**
     * 积分商品列表
     */
    List<ScoreGoodsEntity.Data.ScoreGoods> scoreGoods;
    /**
     * 积分商品列表的返回数据
     */
    String data;
    /**
     * 充值请求的返回数据
     */
    String payData;
    String wxdata;
    BaseResp resps;
    /**
     * 支付宝或者微信
     */
    String payWay = "aliPay";
    /**
     * 当前选中的商品位置
     */
    int currentPosition = 0;

    private Handler resHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.toast(resps.getType() + "响应结果");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_score);
        // Binding has to happen here, before imv_alipay and gv_main are used below.
        ButterKnife.bind(this);
        api = null;
        // Registered through a class-level setter on WXPayEntryActivity and cleared again in
        // onDestroy, so the callback does not keep pointing at a finished screen.
        WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
            @Override
            public void dismiss() {
                //当微信获得响应消失弹出窗的时候,就更新一下用户的积分
                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        try {
                            // execute blocks until the reply arrives, which is why this request,
                            // like every other one here, runs on its own thread and not on the
                            // main thread.
                            String data_user = OkHttpUtils.post().url(Constant.getUserByOpenId)
                                    .addParams("openId", MyApplication.user.data.openId)
                                    .build().execute()
                                    .body().string();
                            UserInfoEntity bean = JSON.parseObject(data_user, UserInfoEntity.class);
                            // Only a success code replaces the global user and closes the screen.
                            // Another code, or any exception, leaves the screen open and is only
                            // logged.
                            if (Constant.SUCCESS == bean.code) {
                                MyApplication.user = bean;
                                MyApplication.user.data.phone = bean.data.phone;
                                // Finishing is routed through exitHan so that it runs on the main
                                // thread, where that handler was created.
                                exitHan.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            LogUtils.i("出错了" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        // All four clickable views share onClick, which tells them apart by id.
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.ll_alipay).setOnClickListener(this);
        findViewById(R.id.ll_wxpay).setOnClickListener(this);


        // Preselects the Alipay row to match the initial payWay of "aliPay".
        imv_alipay.setSelected(true);

        // Starts empty so getCount returns 0 until the list arrives. The adapter reads this field
        // on every call, so parseJson can swap in a new list and simply notify.
        scoreGoods = new ArrayList<ScoreGoodsEntity.Data.ScoreGoods>();
        adapter = new MyAdapter();
        gv_main.setAdapter(adapter);

        // Loads the package list. The raw reply is left in data and parsed on the main thread by
        // updateHan, because parsing ends in adapter.notifyDataSetChanged.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    data = OkHttpUtils.get().url(Constant.getScoreGoods).build().execute().body().string();
                    if (data != null) {
                        updateHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The WeChat row is made visible again on every start.
        ll_wxpay.setVisibility(View.VISIBLE);
        // Refreshes the cached user each time the screen becomes visible, but only when there is
        // an openId to query with. The result only replaces MyApplication.user and touches no
        // views.
        if (MyApplication.user != null && MyApplication.user.data != null && MyApplication.user.data.openId != null) {
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    try {
                        String data = OkHttpUtils.post().url(Constant.getUserByOpenId)
                                .addParams("openId", MyApplication.user.data.openId)
                                .build().execute()
                                .body().string();
                        UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
                        // A non-success reply keeps the previous user object.
                        if (Constant.SUCCESS == bean.code) {
                            MyApplication.user = bean;
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        LogUtils.i("获取用户信息出错了" + RechargeScoreActivity.this.data);
                    }
                }
            }.start();
        }
    }
    //解析json
    private void parseJson(String data) {
        // A null reply leaves the current list as it was.
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // Reads the status code under Constant.KEY_RESNAME; anything other than
            // Constant.SUCCESS shows the server's message instead of a list.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                ScoreGoodsEntity bean = JSON.parseObject(data, ScoreGoodsEntity.class);
                // The new list replaces the old one, but currentPosition is not reset, so it keeps
                // pointing at the same index in the new list.
                scoreGoods = bean.data.scoreGoods;
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there, where the adapter may be touched.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };
    @Override
    public void onClick(View v) {
        // rl_back closes the screen, the two pay rows switch payWay and the matching check image,
        // and btn_recharge starts a request.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.ll_alipay:
                // These two strings are sent to the server as payType and compared again in
                // alipayHander, so they must stay in step with both.
                payWay = "aliPay";
                imv_alipay.setSelected(true);
                imv_wxpay.setSelected(false);
                break;
            case R.id.ll_wxpay:
                payWay = "wxPay";
                imv_alipay.setSelected(false);
                imv_wxpay.setSelected(true);
                break;
            case R.id.btn_recharge:
                recharge();
                break;
        }

    }



    /**
     * 处理支付结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries an Alipay pay result and what 2 an auth result, each as a Map in
            // msg.obj; any other code is ignored.
            switch (msg.what) {
                // 支付宝支付结果
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.toast("恭喜!支付成功");
                        //当支付宝支付数据返回并且成功之后,就更新一下用户的积分
                        new Thread() {

                            @Override
                            public void run() {
                                super.run();
                                try {
                                    String data = OkHttpUtils.post().url(Constant.getUserByOpenId)
                                            .addParams("openId", MyApplication.user.data.openId)
                                            .build().execute()
                                            .body().string();
                                    UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
                                    if (Constant.SUCCESS == bean.code) {
                                        MyApplication.user = bean;
                                        MyApplication.user.data.phone = bean.data.phone;
                                        exitHan.sendEmptyMessage(0);
                                    }
                                } catch (Exception e) {
                                    LogUtils.i("出错了" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        // 其他值就判断为支付失败
                        LogUtils.toast("支付失败");
                    }
                    break;
                }
                // 支付宝授权结果
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Auth results are only logged and change no state on this screen.
                        LogUtils.i("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        LogUtils.i("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * 用户信息更新之后关闭当前界面
     */
    private Handler exitHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //因为只有一种情况下才发空数据出来,所以不用判断是否成功
            finish();
            CommonUtil.outActivity(RechargeScoreActivity.this);
        }
    };
    /**
     * 处理充值请求的返回数据,调起微信或者支付宝支付
     */
    Handler alipayHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // payData is read from the field, not from the message, and a null reply does nothing.
            if (payData != null) {
                // msg.obj is the pay type captured in recharge, and any value other than "wxPay"
                // takes the Alipay path.
                if ("wxPay".equals(msg.obj)) {
                    sendPayInfo(payData);
                } else {
                    // The Alipay reply gets the same status check as parseJson before it is mapped
                    // to AliPayRechargeEntity.
                    JSONObject jobj = JSON.parseObject(payData);
                    if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                        LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    } else {
                        AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(payData, AliPayRechargeEntity.class);
                        // Hands the order and mHandler to AliUtils; mHandler's case 1 is where a
                        // pay result is handled.
                        AliUtils.surePay(RechargeScoreActivity.this, aliPayRechargeEntity, mHandler);
                    }
                }
            }
        }
    };

    /**
     * 微信支付信息
     */
    private IWXAPI api = null;

    /**
     * Builds the pay request from the fields under "data". The app id is also stored in
     * Constant.WX_APP_ID. A reply that is not a success only shows its message.
     */
    private void sendPayInfo(String response) {

        JSONObject jobj = JSON.parseObject(response);
        if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
            LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            return;
        }
        // The pay fields sit in the "data" object under lowercase keys such as appid and prepayid,
        // and package is copied into packageValue.
        JSONObject json = jobj.getJSONObject("data");
        PayReq request = new PayReq();
        request.appId = json.getString("appid");
        request.partnerId = json.getString("partnerid");
        request.prepayId = json.getString("prepayid");
        request.packageValue = json.getString("package");
        request.nonceStr = json.getString("noncestr");
        request.timeStamp = json.getString("timestamp");
        request.sign = json.getString("sign");

        Constant.WX_APP_ID = request.appId;
        // The API object is created and registered once per activity, with the app id of the first
        // reply, and later calls reuse it.
        if (null == api) {
            api = WXAPIFactory.createWXAPI(this, request.appId);
            api.registerApp(request.appId);
        }
        // The outcome is not returned to this method; the screen reacts to it through the dismiss
        // listener set in onCreate.
        api.sendReq(request);
        request.checkArgs();
    }

//充值请求
    private void recharge() {
        // Without a logged-in user, nothing is sent.
        if (MyApplication.user == null) {
            LogUtils.toast("请登录!");
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // payWay and currentPosition are read on this thread when the request is
                        // sent; the reply is handled as the pay way it was sent with.
                        String payType = payWay;
                        // If the package list is still empty, get throws, the catch below logs it
                        // and no request is made. userId comes from the cached user.
                        payData = OkHttpUtils.post().url(Constant.scoreRecharge)
                                .addParams("payType", payType)
                                .addParams("scoreId", scoreGoods.get(currentPosition).id)
                                .addParams("userId", MyApplication.user.data.id)
                                .build().execute().body().string();
                        if (payData != null) {
                            // obtainMessage(0, payType) puts the pay type in msg.obj, where
                            // alipayHander reads it.
                            alipayHander.sendMessage(alipayHander.obtainMessage(0, payType));
                        }
                        LogUtils.i("响应的数据是" + payData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("载入数据异常了" + e.getMessage());
                    }
                }
            }.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the WeChat callback set in onCreate.
        WXPayEntryActivity.setOnWXDismissListener(null);
    }

    /**
     * Feeds scoreGoods to the grid. getItem and getItemId return placeholders, and the selection
     * is kept in currentPosition through the click listener set in getView.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scoreGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Reuses convertView when one is given, keeping the ViewHolder in its tag so
            // findViewById runs once per inflated item.
            if (convertView == null) {
                view = View.inflate(getBaseContext(), R.layout.item_score_goods_gv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Shows the integer part of score: 100.0 gives "100积分", and 99.9 gives "99积分".
            holder.tv_score.setText(new BigDecimal(scoreGoods.get(position).score.doubleValue()).intValue() + "积分");
            // valueOf uses the double's shortest decimal form and trailing zeros are stripped, so
            // 10.0 shows "10元" and 9.5 shows "9.5元".
            holder.tv_price.setText(BigDecimal.valueOf(scoreGoods.get(position).price.doubleValue()).stripTrailingZeros().toPlainString() + "元");

            // Set in both branches because a recycled view may still be marked from another
            // position.
            if (currentPosition == position) {
                holder.ll_main.setSelected(true);
            } else {
                holder.ll_main.setSelected(false);
            }

            // Re-set on every bind so the listener captures this position. A click moves
            // currentPosition and redraws the grid, so only the new item is marked.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.i("被点击了 " + position);
                    currentPosition = position;
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        /**
         * Holds the three child views of one grid item.
         */
        class ViewHolder {
            public LinearLayout ll_main;
            public TextView tv_score;
            public TextView tv_price;

            public ViewHolder(View view) {
                this.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                this.tv_score = (TextView) view.findViewById(R.id.tv_score);
                this.tv_price = (TextView) view.findViewById(R.id.tv_price);
            }
        }
    }


}
