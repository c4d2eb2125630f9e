/*
 * Hosts a five-tab screen: a ViewPager of five fragments plus a bottom bar of five icon-and-label
 * rows that switch pages. onCreate binds views, builds the fragment list and then calls initView,
 * which needs that list for the adapter and fills the parallel icon and label lists. Tab index i
 * means the same position in all three lists, and check(i) keeps pager and selection in step.
 * While no acceptance is stored, a non-cancelable agreement dialog opens and refusing closes the
 * activity.
 */
package com.ixratix.dzw;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.ui.activity.PubLicWebViewActivity;
import com.ixratix.dzw.ui.fragment.CollectFragment;
import com.ixratix.dzw.ui.fragment.MinesFragment;
import com.ixratix.dzw.ui.fragment.PicCategoryFragment;
import com.ixratix.dzw.ui.fragment.PicHomeFragment;
import com.ixratix.dzw.ui.fragment.YouCanLikeFragment;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.ixratix.dzw.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MainssActivity extends BaseActivity {

	@Bind(R.id.imv_item1)
	public ImageView imv_item1;
	@Bind(R.id.tv_item1)
	public TextView tv_item1;
	@Bind(R.id.imv_item2)
	public ImageView imv_item2;
	@Bind(R.id.tv_item2)
	public TextView tv_item2;
	@Bind(R.id.imv_item3)
	public ImageView imv_item3;
	@Bind(R.id.tv_item3)
	public TextView tv_item3;
	@Bind(R.id.imv_item4)
	public ImageView imv_item4;
	@Bind(R.id.tv_item4)
	public TextView tv_item4;
	@Bind(R.id.imv_item5)
	public ImageView imv_item5;
	@Bind(R.id.tv_item5)
	public TextView tv_item5;
	private ViewPager vpMain;
	private List<ImageView> imvList;
	private List<TextView> tvList;
	private List<Fragment> fList;
	private View view_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainss);
		// Must follow setContentView, since the bound views are looked up in the layout that call
		// inflates.
		ButterKnife.bind(this);
		view_main = findViewById(R.id.view_main);
		// The layout flags let content extend under the status bar. view_main starts hidden to
		// match tab 0, which is the initially selected tab, and check toggles it per tab.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			view_main.setVisibility(View.GONE);
			Window window = getWindow();
			//内容延伸到状态栏下方，状态栏保持可见
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		imvList = new ArrayList<ImageView>();
		tvList = new ArrayList<TextView>();
		fList = new ArrayList<Fragment>();
		// The order here fixes each tab's index: 0 to 4 must line up with rl_item1 to rl_item5 in
		// the click listener and with imvList and tvList.
		fList.add(new PicHomeFragment());//壁纸
		fList.add(new PicCategoryFragment());//分类
		fList.add(new YouCanLikeFragment());//你可能喜欢
		fList.add(new CollectFragment());//收藏
		fList.add(new MinesFragment());//me
		initView();
		//尚未同意用户协议和隐私政策时弹出协议对话框
		String showXy = SPUtils.getValue(this,"showXy","");
		if(showXy == null || "".equals(showXy)){
			showXieyiDialog();
		}
	}

	void showXieyiDialog() {
		final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		// Not cancelable, so back or outside taps cannot dismiss it; the user must agree or
		// refuse.
		dialog.setCancelable(false);
		View view = View.inflate(MainssActivity.this, R.layout.page_dialog_xieyi2, null);
		view.findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class)
						.putExtra("title", "用户协议")
						.putExtra("url", CommonUtil.getFinalUrl("http://wx.sample-site.example/wx/dzzw_yhxy.html")));
				CommonUtil.inActivity(MainssActivity.this);
			}
		});
		view.findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class)
						.putExtra("title", "隐私政策")
						.putExtra("url", CommonUtil.getFinalUrl("http://wx.sample-site.example/wx/dzzw_yszc.html")));
				CommonUtil.inActivity(MainssActivity.this);
			}
		});
		view.findViewById(R.id.btn_bty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Refusing closes the activity without storing anything, so the dialog returns on
				// the next start.
				finish();
			}
		});
		view.findViewById(R.id.btn_ty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the flag that onCreate checks, so later starts skip the dialog.
				SPUtils.saveString(getBaseContext(),"showXy","YES");
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(dialogWindow.getAttributes());
		dialog.show();
	}

	private void initView() {
		vpMain = (ViewPager) findViewById(R.id.viewPager);
		vpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));

		imvList.add(imv_item1);
		tvList.add(tv_item1);

		imvList.add(imv_item2);
		tvList.add(tv_item2);

		imvList.add(imv_item3);
		tvList.add(tv_item3);

		imvList.add(imv_item4);
		tvList.add(tv_item4);

		imvList.add(imv_item5);
		tvList.add(tv_item5);

		imv_item1.setSelected(true);
		tv_item1.setSelected(true);

		// Each row gets its own listener instance; the listener chooses the tab from the clicked
		// view's id.
		findViewById(R.id.rl_item1).setOnClickListener(new MyBottomOnClickListener());
		findViewById(R.id.rl_item2).setOnClickListener(new MyBottomOnClickListener());
		findViewById(R.id.rl_item3).setOnClickListener(new MyBottomOnClickListener());
		findViewById(R.id.rl_item4).setOnClickListener(new MyBottomOnClickListener());
		findViewById(R.id.rl_item5).setOnClickListener(new MyBottomOnClickListener());
	}

	/**
	 * getIdentifier returns 0 when the system has no such dimension, so the result stays 0 in that
	 * case.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources()
				.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Serves the same fragment instances held in fList for each position, and the page count is
	 * the list size.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fList.get(position);
		}

		@Override
		public int getCount() {
			return fList.size();
		}
	}


	class MyBottomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids other than the five rows are ignored, leaving the current tab unchanged.
			switch (v.getId()) {
				case R.id.rl_item1://壁纸
					check(0);
					break;
				case R.id.rl_item2://分类
					check(1);
					break;
				case R.id.rl_item3://你可能喜欢
					check(2);
					break;
				case R.id.rl_item4://收藏
					check(3);
					break;
				case R.id.rl_item5://me
					check(4);
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Passing false to setCurrentItem jumps without the scroll animation. The loop marks only
	 * index i selected; for example, check(2) selects the third icon and label and clears the
	 * other four.
	 */
	private void check(int i) {
		vpMain.setCurrentItem(i, false);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			if (i == 0) {
				view_main.setVisibility(View.GONE);
			} else {
				view_main.setVisibility(View.VISIBLE);
			}
		}
		for (int j = 0; j < imvList.size(); j++) {
			if (i == j) {
				imvList.get(j).setSelected(true);
				tvList.get(j).setSelected(true);
			} else {
				imvList.get(j).setSelected(false);
				tvList.get(j).setSelected(false);
			}
		}
	}

	/**
	 * Holds the time of the last back press that showed the prompt. Starting at 0 makes the first
	 * press show it.
	 */
	private long mExitTime = 0;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits. For example, after a prompt at 10000 ms, a press at
		// 11500 ms (gap 1500) closes the screen, while a press at 12500 ms (gap 2500) prompts
		// again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			LogUtils
					.toast("再次点击退出应用");
			mExitTime = System.currentTimeMillis();
		} else {
			CommonUtil.hideDialog();
			this.finish();
			CommonUtil.outActivity(this);
		}
	}
}
