/*
 * Full-screen image viewer. onCreate reads a list of image addresses from the intent's "bun"
 * bundle and the tapped "url", finds that url's position, and opens a ViewPager at it; each page
 * loads one image through ImageLoader. The tapped url is also loaded into imv_photo, and its load
 * progress drives the round progress bar. The download button copies the current page's address to
 * the clipboard, while tapping a photo or pressing back closes the activity. downLoad saves an
 * image to external storage on a background thread once write permission is held.
 */
package com.ixratix.dzw.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.ui.photoview.EasePhotoView;
import com.ixratix.dzw.ui.photoview.RoundProgressBar;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;

import java.io.File;
import java.util.List;

public class PictureActivity extends BaseActivity {

    /**
     * These fields must not be private, because the view binder in this package assigns and clears
     * them directly.
     */
    @Bind(R.id.imv_photo)
    public EasePhotoView imv_photo;
    @Bind(R.id.rb_jindu)
    public RoundProgressBar rb_jindu;
    @Bind(R.id.vp_main)
    public ViewPager vp_main;
    @Bind(R.id.imv_down)
    public ImageView imv_down;
    // 本次点击图片的位置
    private int index = 0;
    // 本次展示的图片
    List<String> stringArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局
        setContentView(R.layout.activity_picture);
        // 绑定activity
        ButterKnife.bind(this);
        // From Lollipop on, the layout extends under a transparent status bar so the image can
        // fill the screen; earlier versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // 取到传递过来的值
        Bundle bun = getIntent().getBundleExtra("bun");
        // Both the "bun" bundle and its "list" are dereferenced without a check, so the intent
        // must carry them or this line throws.
        stringArrayList = bun.getStringArrayList("list");
        LogUtils.i("进入Activity" + stringArrayList.size());
        // Linear search for the tapped url. If it is not found, index stays 0 and the pager opens
        // on the first image; for example, a list [a, b, c] with url b gives index 1.
        for (int x = 0; x < stringArrayList.size(); x++) {
            if (stringArrayList.get(x).equals(getIntent().getStringExtra("url"))) {
                index = x;
                break;
            }
        }
        imv_down.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                LogUtils.i("当前点击的是"+vp_main.getCurrentItem());

                    // The button copies rather than downloads: the address of the page currently
                    // shown, passed through CommonUtil.getFinalUrl, is put on the system
                    // clipboard.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将图片地址放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", CommonUtil.getFinalUrl(stringArrayList.get(vp_main.getCurrentItem())));
                    cm.setPrimaryClip(mClipData);
                    LogUtils.toast("已复制图片地址!");

            }
        });

        // Tapping this photo view closes the viewer, just as tapping any pager page does.
        imv_photo.setClickMeListener(new EasePhotoView.ClickMe2() {
            @Override
            public void clicksuccess2() {
                finish();
            }
        });

        // The adapter is set before setCurrentItem because ViewPager ignores a position while it
        // has no adapter or items.
        vp_main.setAdapter(new MyAdapter());
        vp_main.setCurrentItem(index);

        LogUtils.i("进入Activity");
        // The tapped url is loaded as given, without getFinalUrl. Only the progress listener does
        // any work; all four loading callbacks are empty.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), imv_photo, ImageLoaderOptions.options2, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                LogUtils.i(imageUri +" ***  "+ current +"   " + total);

                // The bar stays visible while the computed value is below 100 and is hidden at 100
                // or more, so 99 keeps it shown and 100 hides it.
                int baiFenBi = CommonUtil.getBaiFenBi(current,total);
                if(baiFenBi >= 100){
                    rb_jindu.setVisibility(View.GONE);
                }else{
                    rb_jindu.setVisibility(View.VISIBLE);
                }

                // The progress is set even when the bar is hidden, so it keeps the last value.
                rb_jindu.setProgress(baiFenBi);
            }

        });

    }

    /**
     * Saves downloadurl as a .png under sdcard/ using xUtils HttpUtils. The outcome is only
     * logged, or shown in a toast on success.
     */
    public void downLoad(final String downloadurl){


        LogUtils.i( "下载地址是" + downloadurl);

        // 申请权限
        int REQUEST_EXTERNAL_STORAGE = 1;
        // Request code 1 is the same code isGrantExternalRW uses, so both permission prompts
        // report under one code.
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Without write access there is nothing to save to: access is asked for, and the user
        // downloads again once it is granted.
        if(!isGrantExternalRW(this)){
            LogUtils.i( "没有下载权限" + downloadurl);
            ActivityCompat.requestPermissions(PictureActivity.this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
            return;
        }


        // The download runs off the main thread. temp_addr is built inside run, so each call gets
        // its own millisecond name; for example, currentTimeMillis 1234 gives sdcard/1234.png.
        new Thread(){
            public void run() {
                super.run();

                // 实例化utils类
                HttpUtils utils = new HttpUtils();

                final String temp_addr = "sdcard/" +System.currentTimeMillis()+".png";
                // 参数=1. 下载链接 , 2. 下载后存放地址 3. 请求回调
                utils.download(downloadurl, temp_addr, new RequestCallBack<File>() {

                    // 下载失败
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.i("下载失败!" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // temp_addr is final so this callback can report where the file was saved.
                        LogUtils.toast("下载完成" + temp_addr);
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
            };
        }.start();



    }

    /**
     * Returns true below Marshmallow, where storage access is granted at install, and also when
     * write permission is already held. Otherwise it requests read and write with code 1 and
     * returns false, so the caller must stop and wait for the user's answer.
     */
    public static boolean isGrantExternalRW(Activity activity) {

        // 校验是否已具有存储写入权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }

        return true;
    }

    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back handling: the CommonUtil dialog is hidden first, then the
        // activity finishes without calling super.
        CommonUtil.hideDialog();
        finish();
    }

    /**
     * Pager adapter over stringArrayList. Each page is a freshly inflated EasePhotoView that is
     * added to the container and returned as its own key, which is why isViewFromObject compares
     * by identity and destroyItem removes the object as a view.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count reads the list each time it is asked, so the list must be assigned before
            // setAdapter, as onCreate does.
            return stringArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any exception while inflating or loading is printed, and in that case no view is
            // added to the container.
            try {

                    // The page is inflated without a parent because addView below attaches it to
                    // the pager.
                    EasePhotoView imageView = (EasePhotoView) View.inflate(getBaseContext(),
                            R.layout.item_imageview, null);


                if(stringArrayList.size() > 0){
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Pages pass through getFinalUrl, unlike the tapped url that onCreate loads
                    // into imv_photo.
                    String url = CommonUtil.getFinalUrl(stringArrayList.get(position));
                    ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderOptions.options_loop);

                    imageView.setClickMeListener(new EasePhotoView.ClickMe2() {
                        @Override
                        public void clicksuccess2() {
                            finish();
                        }
                    });

                }

                container.addView(imageView);
                return imageView;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return R.id.imageView;
        }

    }
}
