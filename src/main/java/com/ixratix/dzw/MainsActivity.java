/*
 * Hosts a four-page ViewPager with a matching bottom bar of four icon and label pairs, wired the
 * same way as MainActivity. onCreate binds the views and fills the lists, initView attaches the
 * adapter and listeners, and check moves the pager and updates the selected pair. Tapping the
 * second or fourth tab also reaches into VideoFragment's static fields to pause its video view and
 * show rl_play and imv_bg. No first-run dialog is shown here, and back needs two presses within
 * two seconds to exit.
 */
package com.ixratix.dzw;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.ui.fragment.HomesFragment;
import com.ixratix.dzw.ui.fragment.MinesFragment;
import com.ixratix.dzw.ui.fragment.VideoFragment;
import com.ixratix.dzw.ui.fragment.ZanFragment;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainsActivity extends BaseActivity {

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

    /**
     * These lists run parallel with fList: index i in imvList and tvList belongs to page i, with
     * four entries in each.
     */
    private List<ImageView> imvList;
    private List<TextView> tvList;
    private List<Fragment> fList;

    private long mExitTime = 0;

    private View view_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mains);

        // Bind after setContentView so the binder finds the views in this layout.
        ButterKnife.bind(this);
        view_main = findViewById(R.id.view_main);
        // On API 21 and up the content goes under a transparent status bar, and view_main starts
        // hidden for page 0; check toggles it later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view_main.setVisibility(View.GONE);
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Created before initView, which appends to imvList and tvList.
        imvList = new ArrayList<>();
        tvList = new ArrayList<>();
        fList = new ArrayList<>();
        // The order here fixes the tab indices, so VideoFragment is page 2.
        fList.add(new HomesFragment());
        fList.add(new ZanFragment());
        fList.add(new VideoFragment());
        fList.add(new MinesFragment());

        initView();

    }

    /**
     * 这四个按钮
     */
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

        imv_item1.setSelected(true);
        tv_item1.setSelected(true);
        findViewById(R.id.rl_item1).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item2).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item3).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item4).setOnClickListener(new MyBottomOnClickListener());
    }

    /**
     * Returns the platform "status_bar_height" dimension in pixels, or 0 when getIdentifier finds
     * no such resource.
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

    /*底部四个按钮类*/
    class MyBottomOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_item1:
                    check(0);
                    break;
                case R.id.rl_item2:
                    check(1);
                    // The VideoFragment fields are static and may still be null if that fragment
                    // has not built its views, hence each null check. Selecting page 1 pauses the
                    // video and shows rl_play and imv_bg.
                    if (VideoFragment.mVideoView != null) {
                        VideoFragment.mVideoView.pause();
                    }
                    if (VideoFragment.rl_play != null){
                        VideoFragment.rl_play.setVisibility(View.VISIBLE);
                    }
                    if (VideoFragment.imv_bg != null){
                        VideoFragment.imv_bg.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_item3:
                    check(2);
                    break;
                // Does the same pause and show as rl_item2; rl_item1 and rl_item3 leave the video
                // untouched.
                case R.id.rl_item4:
                    check(3);
                    if (VideoFragment.mVideoView != null) {
                        VideoFragment.mVideoView.pause();
                    }
                    if (VideoFragment.rl_play != null){
                        VideoFragment.rl_play.setVisibility(View.VISIBLE);
                    }
                    if (VideoFragment.imv_bg != null){
                        VideoFragment.imv_bg.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*底部滑动fragment*/
    public void check(int which) {
        // check is public, unlike in MainActivity, so callers outside the bottom bar can switch
        // pages. The one index, 0 to 3, drives the pager, view_main and the selection.
        vpMain.setCurrentItem(which, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (which == 0) {
                view_main.setVisibility(View.GONE);
            } else {
                view_main.setVisibility(View.VISIBLE);
            }
        }
        // Only the pair at index which is selected; an index outside 0 to 3 leaves every pair
        // cleared.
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
     * Returns the prebuilt fragment instances from fList, so the page count is 4.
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
        // Example: with the last toast at 5000 ms, a press at 6500 gives 1500, which is not above
        // 2000, so hideDialog, finish and outActivity run. A press at 8000 instead shows the toast
        // again and sets mExitTime to 8000.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            LogUtils.toast("再次点击退出应用");
            mExitTime = System.currentTimeMillis();
        } else {
            CommonUtil.hideDialog();
            finish();
            CommonUtil.outActivity(this);
        }
    }
}
