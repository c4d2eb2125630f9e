/*
 * Lists posts of one type by showing the type's name as the title and hosting ShuoShuoListFragment
 * inside fl_content; rl_back finishes the screen.
 */
package com.ixratix.dzw.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixratix.dzw.R;
import com.ixratix.dzw.entity.ShuoShuoTypeEntity;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.ui.fragment.ShuoShuoListFragment;
import com.ixratix.dzw.utils.CommonUtil;

/**
 * 说说列表界面
 */
public class ShuoShuoListActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shuoshuolist);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);

        // Requires the starting Intent to carry a Bundle extra "bun" holding a ShuoShuoTypeEntity
        // under "bean". If either is absent, the title line below throws.
        Bundle bundle = getIntent().getBundleExtra("bun");
        ShuoShuoTypeEntity bean = (ShuoShuoTypeEntity) bundle.get("bean");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(bean.name);


        // The fragment gets no arguments here; the type is used only for the title.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new ShuoShuoListFragment()).commit();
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
