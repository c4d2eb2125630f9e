/*
 * Shows the score log by hosting ScoreLogFragment inside fl_content under a title-less layout,
 * with rl_back finishing the screen through onClick.
 */
package com.ixratix.dzw.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.ixratix.dzw.R;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.ui.fragment.ScoreLogFragment;
import com.ixratix.dzw.utils.CommonUtil;

public class ScoreLogActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scorelog);
        ButterKnife.bind(this);

        findViewById(R.id.rl_back).setOnClickListener(this);
        // replace rather than add keeps a single fragment in fl_content. This runs on every
        // onCreate, so after recreation a fresh fragment takes the place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new ScoreLogFragment()).commit();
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
