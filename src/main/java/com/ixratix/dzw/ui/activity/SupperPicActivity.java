/*
 * Shows a second-level category by reading "pid" and "c_name" from the Intent's "bun" Bundle. It
 * puts c_name in the title and passes pid on, as the "pid" argument, to a SupperPicFragment placed
 * in fl_content. rl_back finishes the screen.
 */
package com.ixratix.dzw.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixratix.dzw.R;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.ui.fragment.SupperPicFragment;
import com.ixratix.dzw.utils.CommonUtil;

/**
 * 二级 分类的公用界面
 */
public class SupperPicActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.fl_content)
    public FrameLayout fl_content;
    @Bind(R.id.title)
    public TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_supper_pic);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);

        // The "bun" extra must exist. A missing key only yields null, which leaves the title empty
        // and gives the fragment a null pid.
        Bundle bun = getIntent().getBundleExtra("bun");
        String pid = bun.getString("pid");
        String c_name = bun.getString("c_name");
        title.setText(c_name);
        SupperPicFragment fragment = new SupperPicFragment();
        // A fresh Bundle carries only pid, so the fragment never sees c_name.
        Bundle buns = new Bundle();
        buns.putString("pid",pid);
        fragment.setArguments(buns);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
        }
    }
}
