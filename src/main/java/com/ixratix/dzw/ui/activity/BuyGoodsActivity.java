/*
 * Lets a signed-in user pick one item of a goods entry and order it with points. onCreate reads
 * the goods bean from the intent, builds the notice rows and the item grid, then fetches the goods
 * items on a background thread; refreshHan redraws the grid on the main thread once goodsItems is
 * filled. The tapped grid cell sets currentIndex, which creaeOrder uses to post the order, and
 * updateHan then reports the server reply. The listener registered with WXPayEntryActivity and the
 * order thread both refetch MyApplication.user, the app-wide user, so the shown score follows the
 * server.
 */
package com.ixratix.dzw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.GoodsItemEntity;
import com.ixratix.dzw.entity.HomeDataEntity;
import com.ixratix.dzw.entity.ShuoShuoEntity;
import com.ixratix.dzw.entity.UserInfoEntity;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.ixratix.dzw.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

/**
 * 购买商品 支付积分
 * 
 */
public class BuyGoodsActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.title) public TextView title;
	@Bind(R.id.tv_score) public TextView tv_score;
	@Bind(R.id.ll_notify) public LinearLayout  ll_notify;
	@Bind(R.id.ll_notify_content) public LinearLayout  ll_notify_content;
	@Bind(R.id.et_remark) public EditText  et_remark;
	@Bind(R.id.et_qqnum) public EditText  et_qqnum;
	@Bind(R.id.btn_chose_shuosuho) public Button  btn_chose_shuosuho;
	@Bind(R.id.gv_item) public GridView  gv_item;
	/**
	 * Goods entry passed in the "bun" bundle extra under "bean" and used by every later step.
	 * onCreate throws if the extra is missing.
	 */
	HomeDataEntity.Data.Categories.Goods bean;
	MyAdapter adapter;
	/**
	 * Post chosen in SwitchShuoshuoActivity. It stays null until onActivityResult gets result code
	 * 2, and creaeOrder refuses a 说说 goods while it is null.
	 */
	ShuoShuoEntity.Data shuoshuoBean;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buygoods);

		//每次退出之后监听
		WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
			@Override
			public void dismiss() {
				// Runs after the WeChat pay screen closes. The user is fetched again off the main
				// thread, because network calls are not allowed there, and scoreHan then shows the
				// new score.
				new Thread() {
					public void run() {
						super.run();
						try {
							String data_user = OkHttpUtils.post().url(Constant.getUserByOpenId).addParams("openId", MyApplication.user.data.openId).build().execute().body().string();
							UserInfoEntity bean = JSON.parseObject(data_user, UserInfoEntity.class);
							// Only a success code replaces the shared user. Any other reply or an
							// exception keeps the old user and score.
							if(Constant.SUCCESS == bean.code){
								MyApplication.user = bean;
								MyApplication.user.data.phone = bean.data.phone;
								scoreHan.sendEmptyMessage(0);
							}

						} catch (Exception e) {
							LogUtils.i("出错了"+e.getMessage());
							e.printStackTrace();
						}

					};
				}.start();
			}
		});

		// Must run before the bean log, initView and the et_qqnum line, which all use the bound
		// fields.
		ButterKnife.bind(this);
		bean = (HomeDataEntity.Data.Categories.Goods) getIntent().getBundleExtra("bun").getSerializable("bean");
		// Starts empty so the grid's getCount returns 0 until initData's reply arrives.
		goodsItems = new ArrayList<>();
		LogUtils.i(bean.goodsName);
		// Prefills the QQ box from the signed-in user, or sets it empty when no user is signed in.
		et_qqnum.setText(MyApplication.user == null ? "" : MyApplication.user.data.qq);
		initView();
		// Runs after initView so the adapter exists before refreshHan can call
		// notifyDataSetChanged.
		initData();
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		findViewById(R.id.btn_createorder).setOnClickListener(this);
		findViewById(R.id.rl_recharge).setOnClickListener(this);
		findViewById(R.id.btn_chose_shuosuho).setOnClickListener(this);

	}



	/**
	 * Fetches this goods' items by its id on a new thread. A reply whose KEY_RESNAME is not
	 * SUCCESS shows its message; a success replaces goodsItems and asks refreshHan to redraw on
	 * the main thread. Network or parse failures are only logged, and the grid stays empty.
	 */
	private void initData() {
		new Thread() {
			public void run() {
				super.run();
				try {

					String data = OkHttpUtils.get().url(Constant.getGoodsItemByGoodsId)
							.addParams("goodsId", "" + bean.id)
							.build().execute().body().string();
					if (data != null) {
						JSONObject jobj = JSON.parseObject(data);
						if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
							LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
						} else {
							// The same body is parsed a second time into the typed entity, and its
							// code is checked again before goodsItems is replaced.
							GoodsItemEntity item = JSON.parseObject(data,GoodsItemEntity.class);
							if(Constant.SUCCESS == item.code){
								goodsItems = item.data.goodsItems;
								refreshHan.sendEmptyMessage(0);
							}
							LogUtils.i("获取的数据信息 是 " + data);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.i("获取商品项详情出错了 " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Runs on every return to the screen, so the score picks up a user refreshed by recharge,
	 * payment or an order.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(MyApplication.user != null){
			tv_score.setText(MyApplication.user.data.score);
		}
		// The QQ layout is for "qzone" goods and for "zhenren" goods with no helpUrl; every other
		// case gets the link layout. For example, type "zhenren" with a helpUrl gives false ||
		// true, so this test is true and the QQ fields are hidden.
		if(!"qzone".equals(bean.goodsCategoryType) && (!"zhenren".equals(bean.goodsCategoryType) || bean.helpUrl != null)){
			findViewById(R.id.ll_is_qq).setVisibility(View.GONE);
			findViewById(R.id.ll_no_qq).setVisibility(View.VISIBLE);

		}else {
			findViewById(R.id.ll_is_qq).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_no_qq).setVisibility(View.GONE);
			// The post picker shows only for goods whose name contains 说说, the same test
			// creaeOrder applies.
			if (bean.goodsName.contains("说说")) {
				btn_chose_shuosuho.setVisibility(View.VISIBLE);
			} else {
				btn_chose_shuosuho.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the title and score, turns the comma-separated remark into numbered notice rows, and
	 * attaches the grid adapter.
	 */
	private void initView() {
		title.setText(bean.goodsName);
		if(MyApplication.user != null){
			tv_score.setText(MyApplication.user.data.score);
		}
		if(bean.remark != null && !"".equals(bean.remark.trim())){
			// For example, remark "a,b" adds the rows "1:    a" and "2:    b". A null or blank
			// remark adds no rows.
			String[] notifys = bean.remark.split(",");
			for(int i = 0 ; i < notifys.length ; i++){
				View view = View.inflate(getBaseContext(), R.layout.view_notify, null);
				TextView tv_notify = (TextView) view.findViewById(R.id.tv_notify);
				tv_notify.setText(""+(i+1)+":    "+notifys[i]);
				//添加子view
				ll_notify_content.addView(view);
			}
		}

		adapter = new MyAdapter();
		gv_item.setAdapter(adapter);
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.rl_back:
			this.finish();
			CommonUtil.outActivity(this);
			break;
			//去充值 积分
		case R.id.rl_recharge:
			startActivity(new Intent(getBaseContext() , RechargeScoreActivity.class));
			CommonUtil.inActivity(this);
			break;
			//帮助
		case R.id.btn_help:
			 startActivity(new Intent(getBaseContext() , PubLicWebViewActivity.class)
			 .putExtra("title", bean.goodsName)
			 .putExtra("url", CommonUtil.getFinalUrl(bean.helpUrl)));
			 CommonUtil.inActivity(this);
			break;

		case R.id.btn_chose_shuosuho:
			Bundle bun = new Bundle();
			// Sends the current QQ text under "bean" in a "bun" bundle. Request code 1 is the one
			// onActivityResult matches.
			bun.putSerializable("bean",et_qqnum.getText().toString());
			startActivityForResult(new Intent(this, SwitchShuoshuoActivity.class).putExtra("bun",bun), 1);
			CommonUtil.inActivity(this);
			break;
		//下单
		case R.id.btn_createorder:
			creaeOrder();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i(resultCode+"数据回传了"+requestCode);
		// Only request 1 with result code 2 counts as a choice. Any other return keeps the earlier
		// pick, or none.
		if(requestCode == 1 && resultCode == 2){
			shuoshuoBean = (ShuoShuoEntity.Data) data.getBundleExtra("bun").getSerializable("bean");
			// tid becomes the last "#" field of the order remark, and the button text, now the
			// post's content, is sent as the field before it.
			tid = shuoshuoBean.tid;
			btn_chose_shuosuho.setText(shuoshuoBean.content);
			LogUtils.i("数据回传了相关信息"+shuoshuoBean.content);
		}
	}

	//下单
	private void creaeOrder() {
		// The checks run in order: signed in, then the field that the goods type needs (the link
		// for the link layout, the QQ and a chosen post for the QQ layout), then at least one
		// item. Only after all of them pass does the request thread start.
		if(MyApplication.user == null){
			LogUtils.toast("请先登录!");
		}else{
			// Same test as onStart, so the field checked is the one the user can see.
			if(!"qzone".equals(bean.goodsCategoryType) && (!"zhenren".equals(bean.goodsCategoryType) || bean.helpUrl != null)){
				if ("".equals(et_remark.getText().toString().trim())) {
					LogUtils.toast("链接不能为空!");
					return;
				}

			}else {
				if ("".equals(et_qqnum.getText().toString().trim())) {
					LogUtils.toast("QQ不能为空!");
					return;
				}
				//如果包含说说
				if(bean.goodsName.contains("说说")){
					// A null pick and a button still reading 选择说说 both block the order.
					if(shuoshuoBean == null || "选择说说".equals(btn_chose_shuosuho.getText().toString().trim())){
						LogUtils.toast("请选择说说!");
						return;
					}
				}

			}

			// Guards goodsItems.get(currentIndex) in the thread below.
			if(goodsItems.size() <= 0){
				LogUtils.toast("没有相关商品!");
			}else{
				new Thread() {
					public void run() {
						super.run();
						// Cleared first so that a failed order request leaves data as null.
						data = null;
						try {
							// remark joins four fields with "#": remark, QQ, button text and tid.
							// For example, "x", "123", "hi" and "" give "x#123#hi#". The response
							// stays in data for updateHan, which runs whether or not the user refresh
							// after it succeeds.
							data = OkHttpUtils.post().url(Constant.createOrder)
									.addParams("userId", ""+ MyApplication.user.data.id)
									.addParams("goodsItemId", ""+ goodsItems.get(currentIndex).id)
									.addParams("remark", et_remark.getText().toString()+"#"+et_qqnum.getText().toString()+"#"+btn_chose_shuosuho.getText().toString()+"#"+tid)
									.build().execute().body().string();
							LogUtils.i("获取到的数据是"+ data);

							//刷新用户信息
							String data_user = OkHttpUtils.post().url(Constant.getUserByOpenId).addParams("openId", MyApplication.user.data.openId).build().execute().body().string();
							UserInfoEntity bean = JSON.parseObject(data_user, UserInfoEntity.class);
							// If this refresh throws, data already holds the order reply, so
							// updateHan still reports it.
							if(Constant.SUCCESS == bean.code){
								MyApplication.user = bean;
								MyApplication.user.data.phone = bean.data.phone;
							}

						} catch (Exception e) {
							LogUtils.i("下单异常"+e.getMessage());
							e.printStackTrace();
						}
						// Sent outside the try, so the main thread hears back on every path,
						// including an exception.
						updateHan.sendEmptyMessage(0);

					};
				}.start();
			}




		}

	}

	/**
	 * Items of the current goods. initData replaces the list whole, and currentIndex indexes it
	 * for both the grid highlight and the order.
	 */
	ArrayList<GoodsItemEntity.Data.GoodsItems> goodsItems;


	/**
	 * One grid cell per entry of goodsItems, with the cell at currentIndex marked selected.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return goodsItems.size();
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
			ViewHolder holder = null;
			View view ;
			// Reuses a recycled cell and its ViewHolder when the grid offers one, so the child
			// lookups run once per inflated cell.
			if(convertView == null){
				view = View.inflate(getBaseContext(), R.layout.item_goods_item_gv, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_item_name.setText(goodsItems.get(position).itemName);
			holder.tv_need_score.setText(goodsItems.get(position).needScore+"积分");
			// Selection is set on every bind, because a recycled cell may still carry another
			// position's state.
			if(position == currentIndex){
				holder.ll_main.setSelected(true);
			}else{
				holder.ll_main.setSelected(false);
			}
			holder.ll_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtils.i("被点击了 " + position);
					// A tap shows the notice block, stores the position and redraws the grid so
					// only the tapped cell stays selected.
					ll_notify.setVisibility(View.VISIBLE);
					currentIndex = position;
					MyAdapter.this.notifyDataSetChanged();
				}
			});
			return view;
		}



		/**
		 * Holds a cell's three child views, looked up once when the cell is inflated.
		 */
		class ViewHolder{
			public TextView tv_item_name ;
			public TextView tv_need_score ;
			public LinearLayout ll_main ;

			public ViewHolder(View view){
				tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
				tv_need_score = (TextView) view.findViewById(R.id.tv_need_score);
				ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
			}

		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * adapter. initData posts to it after filling goodsItems.
	 */
	Handler refreshHan = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		};
	};


	/**
	 * Redraws the score from the shared user after the WeChat-pay dismiss listener has refetched
	 * it.
	 */
	private Handler scoreHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(MyApplication.user != null){
				tv_score.setText(MyApplication.user.data.score);
			}
		}
	};


	/**
	 * Raw reply of the last order request. The order thread writes it and updateHan reads it.
	 */
	String data ;
	/**
	 * Chosen post's tid. It is empty until a post is picked, so the order remark then ends in "#".
	 */
	String tid = "";
	
	/**
	 * Shows the server message in both cases. Only a success code closes this screen. A failed
	 * order request (data null) says so.
	 */
	Handler updateHan = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (data != null) {
				JSONObject jobj = JSON.parseObject(data);
				if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
					LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
				} else if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
					
					LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
					BuyGoodsActivity.this.finish();
					CommonUtil.outActivity(BuyGoodsActivity.this);
				}
			} else {
				LogUtils.toast("下单失败!");
			}
		};
	};

	/**
	 * Position of the selected grid cell. It starts at 0, so the first item is preselected and can
	 * be ordered without a tap.
	 */
	private int currentIndex = 0;
}
