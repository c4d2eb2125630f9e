/*
 * Hosts a five-page ViewPager of fragments and a bottom bar of five icon and label pairs that
 * switch between them. onCreate binds the views and builds the fragment list, then initView
 * attaches the adapter and the click listeners. Every tab tap goes through check, which moves the
 * pager and updates the selected state through the parallel imvList and tvList. While no value is
 * stored under "showXy", a dialog that cannot be cancelled is shown: its accept button stores that
 * value and its reject button closes the activity. Back needs two presses within two seconds to
 * exit.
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
import com.ixratix.dzw.ui.fragment.ActivityFragment;
import com.ixratix.dzw.ui.fragment.AnswerFragment;
import com.ixratix.dzw.ui.fragment.HomeFragment;
import com.ixratix.dzw.ui.fragment.MineFragment;
import com.ixratix.dzw.ui.fragment.OrderFragment;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.ixratix.dzw.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Gets its adapter in initView, so check must not be called before initView has run.
     */
    private ViewPager vpMain;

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

    /**
     * imvList and tvList are indexed in parallel with fList: entry i of each belongs to page i, so
     * all three must keep the same order and size.
     */
    private List<ImageView> imvList;
    private List<TextView> tvList;
    private List<Fragment> fList;

    /**
     * Time in milliseconds of the last back press that showed the toast. Because it starts at 0,
     * the first press always shows the toast.
     */
    private long mExitTime = 0;

    private View view_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, since the binder looks the views up in
        // it.
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        view_main = findViewById(R.id.view_main);
        // From API 21 the content is laid out under a transparent status bar. view_main starts
        // hidden to match page 0, and check toggles it afterwards. Below API 21 this code never
        // changes view_main's visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view_main.setVisibility(View.GONE);
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The lists must exist before initView, which appends to imvList and tvList. The adapter
        // reads fList only when it asks for a page.
        imvList = new ArrayList<>();
        tvList = new ArrayList<>();
        fList = new ArrayList<>();
        fList.add(new HomeFragment());
        fList.add(new ActivityFragment());
        fList.add(new AnswerFragment());
        fList.add(new OrderFragment());
        fList.add(new MineFragment());
        initView();
        String showXy = SPUtils.getValue(this, "showXy", "");
        // Only a missing or empty stored value shows the dialog; the value saved by the accept
        // button skips it on later launches.
        if (showXy == null || "".equals(showXy)) {
            showAgreementDialog();
        }
    }

    void showAgreementDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // Not cancelable, so a back press or an outside touch cannot dismiss it; only btn_bty or
        // btn_ty close it.
        dialog.setCancelable(false);
        View inflate = View.inflate(this, R.layout.page_dialog_xieyi2, null);
        inflate.findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PubLicWebViewActivity with a fixed title and a URL passed through
                // CommonUtil.getFinalUrl, then passes this activity to CommonUtil.inActivity. The
                // dialog stays open underneath.
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class)
                        .putExtra("title", "用户协议")
                        .putExtra("url", CommonUtil.getFinalUrl("http://wx.example/wx/dzzw_yhxy.html")));
                CommonUtil.inActivity(MainActivity.this);
            }
        });
        inflate.findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("url", CommonUtil.getFinalUrl("http://wx.example/wx/dzzw_yszc.html")));
                CommonUtil.inActivity(MainActivity.this);
            }
        });
        inflate.findViewById(R.id.btn_bty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting dismisses the dialog and finishes the activity without storing
                // anything, so the dialog returns on the next launch.
                dialog.dismiss();
                finish();
            }
        });
        inflate.findViewById(R.id.btn_ty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before dismissing, so the check in onCreate finds a non-empty value next
                // time.
                SPUtils.saveString(getBaseContext(), "showXy", "YES");
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(dialogWindow.getAttributes());
        dialog.show();
    }

    /**
     * 底部五个按钮
     */
    private void initView() {
        vpMain = (ViewPager) findViewById(R.id.viewPager);
        vpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));

        // Added in the same order as the pages in fList, so index i in check matches page i.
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

        // Page 0 starts selected, matching the pager's initial item.
        imv_item1.setSelected(true);
        tv_item1.setSelected(true);
        findViewById(R.id.rl_item1).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item2).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item3).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item4).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item5).setOnClickListener(new MyBottomOnClickListener());
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name. getIdentifier returns 0 when no
     * such resource exists, and in that case 0 is returned instead of a pixel size.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /*底部五个按钮类*/
    class MyBottomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Maps each bottom container id to a page index, from rl_item1 to 0 up to rl_item5 to
            // 4; other ids are ignored.
            switch (v.getId()) {
                case R.id.rl_item1:
                    check(0);
                    break;
                case R.id.rl_item2:
                    check(1);
                    break;
                case R.id.rl_item3:
                    check(2);
                    break;
                case R.id.rl_item4:
                    check(3);
                    break;
                case R.id.rl_item5:
                    check(4);
                    break;
                default:
                    break;
            }
        }
    }

    /*底部滑动fragment*/
    private void check(int which) {
        // Passing false switches the page without the smooth scroll animation.
        vpMain.setCurrentItem(which, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (which == 0) {
                view_main.setVisibility(View.GONE);
            } else {
                view_main.setVisibility(View.VISIBLE);
            }
        }
        // Exactly one pair ends up selected: for which = 2, pairs 0, 1, 3 and 4 are cleared and
        // pair 2 is set.
        for (int i = 0; i < imvList.size(); i++) {
            if (which == i) {
                imvList.get(i).setSelected(true);
                tvList.get(i).setSelected(true);
            } else {
                imvList.get(i).setSelected(false);
                tvList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Serves the prebuilt fragments from fList. FragmentPagerAdapter calls getItem only when the
     * FragmentManager has no fragment for that position yet, so the same instances are reused.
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

    /**
     * 再按一次退出应用
     */
    @Override
    public void onBackPressed() {
        // Example: with mExitTime at 0, a press at 10000 ms gives 10000 > 2000, so the toast shows
        // and mExitTime becomes 10000. A press at 11500 then gives 1500 and the activity exits. A
        // gap of exactly 2000 ms also exits.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            LogUtils.toast("再次点击退出应用");
            mExitTime = System.currentTimeMillis();
        } else {
            // hideDialog runs before finish, and afterwards this activity is passed to
            // CommonUtil.outActivity.
            CommonUtil.hideDialog();
            finish();
            CommonUtil.outActivity(this);
        }
    }
}
