/*
 * Shows one flat list of goods names gathered from every category of the home answer. The
 * ContentPage is built once and kept, so a rebuilt view reuses it. loadData fetches the answer
 * synchronously into data and posts to updateHan. The handler then parses it on the main thread,
 * flattens all categories' goods into a new orderList and refreshes the adapter that
 * createSuccessView set up.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.HomeDataEntity;
import com.ixratix.dzw.ui.activity.BuyGoodsActivity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: every goods of every category in one list. A tap opens BuyGoodsActivity for that goods.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the page and its loaded list survive the fragment's view
     * being destroyed and rebuilt.
     */
    private ContentPage rootView;
    /**
     * Raw answer text, written by getData, read by updateHan and returned from loadData.
     */
    private String data;
    ListView lv_main;
    MyAdapter adapter;
    /**
     * Flattened goods of all categories, in category order; the adapter and the click listener
     * both index it by row position.
     */
    List<HomeDataEntity.Data.Categories.Goods> orderList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the page, together with an empty list so the adapter has a
        // size before any answer arrives.
        if (rootView == null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_home, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Returns data as getData leaves it: the answer text, or null when the request
                    // threw.
                    getData();
                    return data;
                }
            };
        } else {
            // Later calls reuse the kept page instead of building a new one, so data already
            // loaded is kept.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void getData() {
        // Cleared first so a failed request leaves null rather than the previous answer.
        data = null;
        try {
            // Blocking call; on success the whole body is read into data.
            data = OkHttpUtils.get().url(Constant.AD_LIST).build().execute().body().string();
            LogUtils.i("响应的数据是getHomeData" + data);
            if (data != null) {
                // The message carries nothing; the handler reads the shared data field.
                updateHan.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }
    }

    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    private void parseJson(String data) {
        // No answer means nothing to show, and the list is left alone.
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // A non-success status shows the server's message and keeps the current list.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                HomeDataEntity bean = JSON.parseObject(data, HomeDataEntity.class);
                List<HomeDataEntity.Data.Categories.Goods> goods = new ArrayList<>();
                // Example: categories whose goods are [a, b], null and [c] give orderList [a, b,
                // c], because a category without goods is skipped.
                for (HomeDataEntity.Data.Categories c : bean.data.categories) {
                    if (c.goods != null) {
                        goods.addAll(c.goods);
                    }
                }
                // The list is swapped for a new one and the adapter refreshed; this relies on
                // initView having already created the adapter.
                orderList = goods;
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(View view) {
        lv_main = (ListView) view.findViewById(R.id.lv_main);
        adapter = new MyAdapter();
        lv_main.setAdapter(adapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bun = new Bundle();
                // The tapped row's Goods is sent to BuyGoodsActivity as a Serializable in bundle
                // bun under bean.
                bun.putSerializable("bean", orderList.get(position));
                startActivity(new Intent(getActivity(), BuyGoodsActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
    }

    /**
     * Reads orderList on every call, so replacing the field and notifying is enough to show the
     * new goods.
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
            // Inflates the built-in one-line row only when no recycled row is given; the goods
            // name is set every time.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), android.R.layout.simple_list_item_1, null);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(orderList.get(position).goodsName);
            return convertView;
        }
    }
}
