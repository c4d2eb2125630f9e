/*
 * Shows a web page inside the app. onCreate sets the title from the intent's "title" extra when
 * one is given, binds the views, and then initData loads the "url" extra with JavaScript enabled.
 * Page load progress is shown in a progress bar, and the back control closes the activity.
 */
package com.ixratix.dzw.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixratix.dzw.R;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.utils.CommonUtil;

public class PubLicWebViewActivity extends BaseActivity {

    @Bind(R.id.wv_answer)
    public WebView wv_answer;
    @Bind(R.id.pb_jingdu)
    public ProgressBar pb_jingdu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicwebview);
        String title = getIntent().getStringExtra("title");
        if(title != null){
            TextView tv_title = (TextView) findViewById(R.id.title);
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        // Binding must come before initData, which uses wv_answer and pb_jingdu.
        ButterKnife.bind(this);
        initData();
    }

    protected void initData() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        wv_answer.setWebViewClient(new WebViewClient());

        wv_answer.getSettings().setJavaScriptEnabled(true);

        wv_answer.loadUrl(getIntent().getStringExtra("url"));

        wv_answer.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebChromeClient reports progress from 0 to 100, which matches the ProgressBar's
                // default maximum of 100.
                pb_jingdu.setProgress(newProgress);
            }
        });

    }

    @OnClick(R.id.rl_back)
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;

        }
    }

}
