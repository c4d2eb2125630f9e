/*
 * Shows the user's saved pictures, requested with type "2", in a two-column grid. Every onStart
 * shows the spinner and starts a thread that runs getData. getData always fetches offset 1 with
 * limit 10 and posts the response to updateHan, which stops the spinner and lets parseJson replace
 * orderList on the UI thread. Pull-to-refresh runs the same fetch. Tapping a picture opens
 * LookScPicActivity with the parsed response and the position. Tapping delete sends a delete
 * request and drops the row locally.
 */
package com.ixratix.dzw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.entity.CollectEntity;
import com.ixratix.dzw.ui.activity.LookScPicActivity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.ui.view.LoadRecyclerView;
import com.ixratix.dzw.ui.view.RecyclerViewScrollListener;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseFragment {

    private MyAdapter adapter;
    private String url;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private ContentPage rootView;
    private String data;
    SwipeRefreshLayout sw_main;
    /**
     * These are the grid rows. After a successful load, this is the same list object as
     * fbean.data.records, so a local delete also removes the row from fbean.
     */
    List<CollectEntity.Data.Records> orderList;
    /**
     * Holds the last parsed response. It is passed whole to LookScPicActivity together with the
     * tapped position.
     */
    CollectEntity fbean;

    int currentIndex = 1;
    int totalSize = 10;
    String order_status = "";

    String msg = "";
    boolean isLoading=false;
    LoadRecyclerView rv_main;
    MyAdapter myAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built once and reused on later view creations, which only detach it from its
        // previous parent.
        if (rootView == null) {
            orderList=new ArrayList<>();
            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_collect, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // loadData fetches nothing. The grid is filled by the load that onStart
                    // starts.
                    return "";
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);
        data = null;
        try {
            data = OkHttpUtils
                    .get()
                    .url(Constant.getCollectPic)
                    .addParams("offset", "1")
                    .addParams("limit", "10")
                    .addParams("uid", CommonUtil.getUserId())
                    .addParams("type", "2")
                    .build()
                    .execute()
                    .body()
                    .string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data != null) {
                // The response travels in the message, so a later load can't replace it first.
                updateHan.obtainMessage(0, data).sendToTarget();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
            // An empty message still stops the spinner.
            updateHan.sendEmptyMessage(0);
        }
    }

    Handler updateHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // The spinner stops for both a response and the empty failure message.
            if (sw_main!=null)
                sw_main.setRefreshing(false);
            parseJson((String) msg.obj);
        };
    };

    Handler noticeHan = new Handler() {
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        };
    };


    @Override
    public void onStart() {
        // sw_main is null until initView has run, so the spinner is only shown once the view
        // exists.
        if (sw_main!=null)
            sw_main.setRefreshing(true);
        super.onStart();
        // A new load starts on every start, so returning from the viewer reloads the saved
        // pictures.
        new Thread(){
            @Override
            public void run() {
                super.run();
                getData();
            }
        }.start();
    }

    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj= JSON.parseObject(data);
            // If the result code is not Constant.SUCCESS, the server's message is shown and the
            // grid is left unchanged.
            if (Constant.SUCCESS!=jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                return;
            }else {
                fbean = JSON.parseObject(data, CollectEntity.class);
                if (fbean != null) {
                    if (isLoading == true) {
                        isLoading = false;
                        orderList.addAll(fbean.data.records);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Replaces the field with the parsed list. MyAdapter reads orderList on
                        // each call, so notifying is enough for the grid to show it.
                        orderList = fbean.data.records;
                        myAdapter.notifyDataSetChanged();
                    }

                }
            }
        } else {
            // A null response, from a failed request, only shows a toast, and the previous rows
            // stay.
            LogUtils.toast("加载失败");
        }
    }

    private void initView(View view) {
        sw_main = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        sw_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        getData();
                    }
                }.start();
            }
        });
        rv_main = (LoadRecyclerView) view.findViewById(R.id.rv_main);
        // A vertical staggered grid with two columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        rv_main.setLayoutManager(staggeredGridLayoutManager);
        myAdapter = new MyAdapter();
        rv_main.setOnLoadListener(new RecyclerViewScrollListener.OnLoadListener() {
            @Override
            public void onLoad() {
                LogUtils.i("加载更多--------------------");
            }
        });
        rv_main.setAdapter(myAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds orderList to the grid cells, each holding an image and a delete button.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_rv, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            ImageLoader.getInstance().displayImage(orderList.get(position).supperPic.iconUrl, holder.imv_bg,ImageLoaderOptions.options_loop);
            holder.imv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pid is read before the row is removed, because removal shifts every
                    // later record down by one.
                    String pid=orderList.get(position).supperPic.id;
                    CommonUtil.deleteSupperPic(pid, CommonUtil.getUserId(), "2");
                    orderList.remove(position);
                    // notifyDataSetChanged rebinds every cell, so each click listener captures its
                    // new position. With notifyItemRemoved alone, later cells would keep stale
                    // positions.
                    notifyDataSetChanged();
                }
            });
            holder.imv_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bun=new Bundle();
                    bun.putSerializable("bean",fbean);
                    // The index is the position in orderList, which is also fbean.data.records
                    // after a load, so it points at the tapped picture.
                    bun.putInt("index",position);
                    startActivity(new Intent(getActivity(),LookScPicActivity.class).putExtra("bun",bun));
                    CommonUtil.inActivity(getActivity());
                }
            });
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            ImageView imv_bg;
            ImageView imv_del;
            public ViewHolder(View itemView) {
                super(itemView);
                imv_bg= (ImageView) itemView.findViewById(R.id.imv_bg);
                imv_del= (ImageView) itemView.findViewById(R.id.imv_del);
            }
        }
    }
}
