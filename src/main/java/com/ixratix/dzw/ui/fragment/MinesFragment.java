/*
 * Switches between a login form and the user's details based on the static MyApplication.user, and
 * checks again each time the fragment starts. Login trims the user name, posts both fields on a
 * worker thread, keeps the raw answer in data and signals loginHan on the main thread. On a
 * success code the answer becomes MyApplication.user and the panels flip. The other rows open the
 * register, recharge and score log screens.
 */
package com.ixratix.dzw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.UserInfoEntity;
import com.ixratix.dzw.ui.activity.RechargeScoreActivity;
import com.ixratix.dzw.ui.activity.RegistActivity;
import com.ixratix.dzw.ui.activity.ScoreLogActivity;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 我的: logged out, a login form and a row to register; logged in, the user's phone and score
 * and rows to recharge and to see the score log.
 */
public class MinesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Login form panel, visible only while no user is stored.
     */
    View ll_login;
    /**
     * User panel with phone and score, visible only while a user is stored.
     */
    View ll_user;
    EditText et_username;
    EditText et_password;
    TextView tv_phone;
    TextView tv_score;
    /**
     * Raw login answer, written by the worker thread and read by loginHan.
     */
    String data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mines, container, false);
        ll_login = view.findViewById(R.id.ll_login);
        ll_user = view.findViewById(R.id.ll_user);
        et_username = (EditText) view.findViewById(R.id.et_username);
        et_password = (EditText) view.findViewById(R.id.et_password);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        view.findViewById(R.id.rl_regist).setOnClickListener(this);
        view.findViewById(R.id.rl_recharge).setOnClickListener(this);
        view.findViewById(R.id.rl_scorelog).setOnClickListener(this);
        return view;
    }

    /**
     * The user may have logged in, or the score changed, while another screen was shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        showUser();
    }

    /**
     * Exactly one of the two panels is visible after each call: the login form when
     * MyApplication.user is null, the user panel otherwise.
     */
    private void showUser() {
        if (MyApplication.user == null) {
            ll_login.setVisibility(View.VISIBLE);
            ll_user.setVisibility(View.GONE);
        } else {
            ll_login.setVisibility(View.GONE);
            ll_user.setVisibility(View.VISIBLE);
            tv_phone.setText(MyApplication.user.data.phone);
            tv_score.setText(MyApplication.user.data.score);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.rl_regist:
                startActivity(new Intent(getActivity(), RegistActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.rl_recharge:
                startActivity(new Intent(getActivity(), RechargeScoreActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.rl_scorelog:
                startActivity(new Intent(getActivity(), ScoreLogActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
        }
    }

    private void login() {
        // Only the user name is trimmed; the password is sent exactly as typed. Example: "  bob "
        // is sent as "bob".
        final String userName = et_username.getText().toString().trim();
        final String password = et_password.getText().toString();
        // If either field is empty, a toast is shown and no request is sent; a password made only
        // of spaces is not empty and passes.
        if ("".equals(userName) || "".equals(password)) {
            LogUtils.toast("请输入用户名和密码");
            return;
        }
        // The post blocks, and network calls are not allowed on the main thread, so it runs on a
        // plain thread.
        new Thread() {
            public void run() {
                super.run();
                try {
                    // Sends userName and password as form parameters; execute() blocks until the
                    // answer has been read.
                    data = OkHttpUtils.post().url(Constant.USER_LOGIN)
                            .addParams("userName", userName)
                            .addParams("password", password)
                            .build().execute().body().string();
                    LogUtils.i("登录返回" + data);
                    // Only a non-null answer is passed on; an exception is only logged, so the
                    // user gets no message.
                    if (data != null) {
                        loginHan.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("登录异常" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Created with the fragment on the main thread, so handleMessage runs there and may update
     * views; it reads the answer from data, not from the message.
     */
    Handler loginHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jobj = JSON.parseObject(data);
            // A non-success code shows the server's message and leaves MyApplication.user
            // unchanged.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                // The whole answer, code and msg included, is stored as the app-wide user;
                // showUser then flips to the user panel with its phone and score.
                MyApplication.user = JSON.parseObject(data, UserInfoEntity.class);
                showUser();
            }
        }
    };
}
