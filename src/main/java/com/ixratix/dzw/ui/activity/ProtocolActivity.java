package com.ixratix.dzw.ui.activity;

import android.os.Bundle;

import com.ixratix.dzw.utils.CommonUtil;

/**
 * 用户协议界面: the web page screen with the agreement's title and address.
 */
public class ProtocolActivity extends PubLicWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PubLicWebViewActivity reads both extras in its onCreate, so they go on first.
        getIntent().putExtra("title", "用户协议")
                .putExtra("url", CommonUtil.getFinalUrl("http://wx.sample-site.example/wx/dzzw_yhxy.html"));
        super.onCreate(savedInstanceState);
    }
}
