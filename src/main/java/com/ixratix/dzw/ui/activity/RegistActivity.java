/*
 * Shows the registration layout and opens ProtocolActivity when ll_protocol is tapped. That row is
 * the only view given this listener, so onClick does not check the id.
 */
package com.ixratix.dzw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.ixratix.dzw.R;
import com.ixratix.dzw.ui.BaseActivity;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        findViewById(R.id.ll_protocol).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, ProtocolActivity.class));
    }
}
