/*
 * Reads the article once in onCreate and fills three text views from it; nothing is fetched, and
 * the back row finishes the screen.
 */
package com.ixratix.dzw.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixratix.dzw.R;
import com.ixratix.dzw.entity.ArticleEntity;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.utils.CommonUtil;

/**
 * 文章详情: the article passed in bundle "bun" under "bean", with its title, author and content.
 */
public class ZanDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or the title bar cannot be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zandetail);
        findViewById(R.id.rl_back).setOnClickListener(this);

        // Precondition: the caller must put a Serializable ArticleEntity.Data whose user is not
        // null, since the author's nickName is read directly.
        ArticleEntity.Data bean = (ArticleEntity.Data) getIntent().getBundleExtra("bun").getSerializable("bean");
        ((TextView) findViewById(R.id.title)).setText(bean.title);
        ((TextView) findViewById(R.id.tv_nickname)).setText(bean.user.nickName);
        ((TextView) findViewById(R.id.tv_content)).setText(bean.content);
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
