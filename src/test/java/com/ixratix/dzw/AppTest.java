package com.ixratix.dzw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.UserInfoEntity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Runs the app under Robolectric against the backend stand-in; helpers shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** An address on this machine where nothing listens: a request to it fails as a lost network does. */
    public static final String REFUSED = "http://127.0.0.1:1/refused";

    @Before
    public void startBackend() {
        BackendServer.start();
        MyApplication.user = null;
        // frames run only as the test moves the clock, so the app's endless animations can't spin idle()
        ShadowChoreographer.setPaused(true);
    }

    /** Idles the main looper until the condition holds, while the app's worker threads answer. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            frame();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // not there yet
            }
        }
        fail("timed out waiting for " + what);
    }

    /** One frame: the clock moves on 20 ms and the main looper runs what is due. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** An intent carrying the "bun" bundle the screens read, with the given key/value pairs. */
    public static Intent bun(Class<?> type, Object... pairs) {
        Bundle bun = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                bun.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                bun.putSerializable((String) pairs[i], (Serializable) pairs[i + 1]);
            }
        }
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("bun", bun);
    }

    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        frame();
    }

    public static String toast() {
        frame();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Whether a toast with this text was shown since the last look, whatever toasts the background loads showed
     * beside it; the toasts looked at are cleared.
     */
    public static boolean toasted(String text) {
        frame();
        boolean shown = ShadowToast.showedToast(text);
        ShadowToast.reset();
        return shown;
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Texts of the shown TextViews (buttons and edits included) under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** MainssActivity as the launcher starts it, its agreement accepted. */
    public static MainssActivity launch() {
        MainssActivity a = start(MainssActivity.class, new Intent(Intent.ACTION_MAIN));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ty));
        return a;
    }

    public static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of a pager's page i, as FragmentPagerAdapter tags it. */
    public static View page(FragmentActivity a, int i) {
        frame();
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
    }

    /** Scrolls the list to its last row and reports the scroll as stopped, as a user's fling ends. */
    public static void scrollToEnd(AbsListView list) {
        waitFor("the list's end shown", () -> {
            list.scrollListBy(300);
            return list.getLastVisiblePosition() == list.getAdapter().getCount() - 1;
        });
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A finished pull (down or up) of a PullToRefresh list: its listener gets the gesture. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshBase<?> ptr, boolean up) {
        PullToRefreshBase.OnRefreshListener2<View> l = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
        if (up) l.onPullUpToRefresh((PullToRefreshBase<View>) ptr); else l.onPullDownToRefresh((PullToRefreshBase<View>) ptr);
    }

    public static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Logs in as MinesFragment does: the backend's answer becomes MyApplication.user. */
    public static UserInfoEntity login(String userName) throws Exception {
        String data = OkHttpUtils.post().url(Constant.USER_LOGIN).addParams("userName", userName)
                .addParams("password", "123456").build().execute().body().string();
        MyApplication.user = JSON.parseObject(data, UserInfoEntity.class);
        return MyApplication.user;
    }

    /** A backend answer, read as the app reads it. */
    public static String get(String url, String... params) throws Exception {
        OkHttpUtils.RequestBuilder builder = OkHttpUtils.get().url(url);
        for (int i = 0; i < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        return builder.build().execute().body().string();
    }
}
