/*
 * Fetches the 说说 list for the passed QQ number on a worker thread and shows each item's content as
 * one row. The thread keeps the raw answer in the field data and signals updateHan, which runs on
 * the main thread, checks the status code and, only on success, replaces orderList and refreshes
 * the adapter. Until that happens the list is empty, so a tap can only ever reach a loaded item.
 */
package com.ixratix.dzw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.ShuoShuoEntity;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择说说: lists the 说说 of the QQ number passed in bundle "bun" under "bean". A tap returns
 * the chosen item to the caller with result code 2 (bundle "bun", key "bean").
 */
public class SwitchShuoshuoActivity extends BaseActivity implements View.OnClickListener {

    ListView lv_main;
    /**
     * Starts empty so the adapter has a size before the answer arrives; it is replaced as a whole,
     * not added to, when the answer comes.
     */
    List<ShuoShuoEntity.Data> orderList;
    MyAdapter adapter;
    /**
     * Raw answer text, written by the worker thread and read by updateHan on the main thread.
     */
    String data;
    String qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this call sits between
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_switch_shuoshuo);
        findViewById(R.id.rl_back).setOnClickListener(this);

        // Precondition: the caller must pass the QQ number as a String in bundle bun under bean,
        // or this line fails.
        qq = (String) getIntent().getBundleExtra("bun").getSerializable("bean");
        orderList = new ArrayList<>();
        lv_main = (ListView) findViewById(R.id.lv_main);
        adapter = new MyAdapter();
        lv_main.setAdapter(adapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bun = new Bundle();
                // The row position indexes orderList directly, since the adapter shows its items
                // in the same order.
                bun.putSerializable("bean", orderList.get(position));
                // The caller has to check for result code 2; the chosen item rides as a
                // Serializable in bundle bun under bean.
                setResult(2, new Intent().putExtra("bun", bun));
                finish();
                CommonUtil.outActivity(SwitchShuoshuoActivity.this);
            }
        });
        // Started only after the adapter is set, so updateHan always has an adapter to notify.
        initData();
    }

    private void initData() {
        // The request blocks, and Android does not allow network calls on the main thread, so it
        // runs on its own plain thread.
        new Thread() {
            public void run() {
                super.run();
                try {
                    // execute() blocks until the server answers; body().string() reads the whole
                    // answer as text.
                    data = OkHttpUtils.get().url(Constant.getShuoShuo)
                            .addParams("qq", qq)
                            .build().execute().body().string();
                    LogUtils.i("响应的数据是getShuoShuo" + data);
                    // Only a non-null answer is handed to the main thread; on an exception nothing
                    // is sent, the error is only logged and the list stays as it was.
                    if (data != null) {
                        updateHan.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Created as a field while the activity is built on the main thread, so it is bound to the
     * main looper and may touch views; the message is empty and the answer is read from data.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jobj = JSON.parseObject(data);
            // A status other than Constant.SUCCESS shows the server's message and leaves the list
            // unchanged.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                ShuoShuoEntity bean = JSON.parseObject(data, ShuoShuoEntity.class);
                // A success without data keeps the current list.
                if (bean.data != null) {
                    orderList = bean.data;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
        }
    }

    /**
     * Reads orderList on every call, so swapping the field and calling notifyDataSetChanged is
     * enough to show new items.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the built-in one-line row only when no recycled row is given; the text is
            // reset for every position.
            if (convertView == null) {
                convertView = View.inflate(SwitchShuoshuoActivity.this, android.R.layout.simple_list_item_1, null);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(orderList.get(position).content);
            return convertView;
        }
    }
}
