/*
 * Groups stateless helpers for URLs, screen transitions, views, numbers and the current user, plus
 * two fire-and-forget POSTs. Each POST starts its own thread, blocks on OkHttpUtils there and only
 * logs the answer or the error, so callers learn nothing of the outcome. The shared state is the
 * static dialog field and MyApplication.user, which getUserId reads.
 */
package com.ixratix.dzw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Small helpers shared by the screens.
 */
public class CommonUtil {

    // 共用的对话框
    public static Dialog dialog;

    /**
     * An address starting with http:// or https:// is returned as is; a path from the backend is
     * joined to Constant.BASE_ADDRESS with one '/'.
     */
    public static String getFinalUrl(String url) {
        // Null and empty input come back unchanged rather than becoming the bare base address.
        if (url == null || "".equals(url)) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = Constant.BASE_ADDRESS;
        // Dropping one trailing slash from the base and adding one before a relative path gives a
        // single separator: path img/a.jpg and path /img/a.jpg both end up as base/img/a.jpg.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (url.startsWith("/")) {
            return base + url;
        }
        return base + "/" + url;
    }

    // 打开界面的动画
    public static void inActivity(Activity activity) {
        // overridePendingTransition only affects the transition started just before it, so this
        // goes right after startActivity; a null activity is ignored.
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    // 关闭界面的动画
    public static void outActivity(Activity activity) {
        // Goes right after finish so the closing screen slides out to the right while the one
        // below slides in from the left.
        if (activity != null) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * Dismisses only a dialog that is showing; the static field is not cleared afterwards.
     */
    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void removeSelfFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    // 百分比,例如 current 50, total 200 得 25
    public static int getBaiFenBi(int current, int total) {
        // A zero or negative total gives 0 instead of dividing by zero.
        if (total <= 0) {
            return 0;
        }
        // Multiplying as a long keeps current*100 from overflowing int above about 21 million; the
        // result truncates, so 1 of 3 gives 33.
        return (int) (current * 100L / total);
    }

    public static String getUserId() {
        // Each link of the chain is checked, so a missing user, data or id gives an empty string,
        // never null.
        if (MyApplication.user == null || MyApplication.user.data == null || MyApplication.user.data.id == null) {
            return "";
        }
        return MyApplication.user.data.id;
    }

    // 点赞
    public static void zan(final String uid, final String id) {
        // Runs on a new thread because execute() blocks; the answer is only logged, and any
        // failure, such as an unreachable server, is caught and logged.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String data = OkHttpUtils.post().url(Constant.zanSupperPic)
                            .addParams("uid", uid)
                            .addParams("id", id)
                            .build().execute().body().string();
                    LogUtils.i("点赞返回" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("点赞出错了" + e.getMessage());
                }
            }
        }.start();
    }

    // 删除收藏
    public static void deleteSupperPic(final String pid, final String uid, final String type) {
        // Same pattern as zan: the POST runs off the main thread and the caller is never told
        // whether the delete worked.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String data = OkHttpUtils.post().url(Constant.deleteSupperPic)
                            .addParams("pid", pid)
                            .addParams("uid", uid)
                            .addParams("type", type)
                            .build().execute().body().string();
                    LogUtils.i("删除返回" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("删除出错了" + e.getMessage());
                }
            }
        }.start();
    }

    public static int dp2px(int dp) {
        float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }
}
