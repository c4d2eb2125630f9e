/*
 * Loads pictures one page at a time into a two-column grid that grows as the user scrolls. The
 * ContentPage is built once and kept; its loadData, the refresh listener and the scroll listener
 * all call getData, which fetches synchronously and posts the answer text to updateHan. On the
 * main thread parseJson either replaces orderList (first load or refresh) or appends to it (while
 * isLoading is set by a scroll load), then points fbean's records at the shown list for the
 * viewer. A failed scroll load steps currentIndex back, so the same page is asked for again.
 */
package com.ixratix.dzw.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.entity.LikePicEntity;
import com.ixratix.dzw.ui.activity.LookPicActivity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 你可能喜欢: a two-column grid of pictures from getRandData, paged 10 at a time. Tapping a
 * picture opens it in LookPicActivity.
 */
public class YouCanLikeFragment extends BaseFragment {

    GridView gv_main;
    SwipeRefreshLayout sw_main;
    private ContentPage rootView;
    List<LikePicEntity.Data.Records> orderList;
    /**
     * Page number sent as offset: starts at Constant.currentIndex, is set to 1 on refresh and goes
     * up by one for each scroll load.
     */
    int currentIndex = Constant.currentIndex;
    /**
     * Page size sent as limit; nothing here changes it.
     */
    int totalSize = Constant.totalSize;
    /**
     * True while a scroll load is pending; parseJson then appends instead of replacing, and the
     * scroll listener starts no second load.
     */
    boolean isLoading = false;
    MyAdapter myAdapter;
    /**
     * Answer text of the latest getData, returned to the ContentPage by loadData; null after a
     * failed request.
     */
    private String data;
    /**
     * The latest non-empty answer, whose records are replaced by orderList so it matches the grid
     * when handed to LookPicActivity.
     */
    LikePicEntity fbean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once; later calls reuse the same page, so the loaded grid and the page number
        // survive the view being rebuilt.
        if (rootView == null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_supperpic, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    getData();
                    return data;
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void getData() {
        // Cleared first so loadData returns null after a failure instead of a stale answer.
        data = null;
        try {
            // Synchronous, so callers run it on a worker thread. offset is the page number.
            data = OkHttpUtils.get().url(Constant.getRandData)
                    .addParams("offset", "" + currentIndex)
                    .addParams("limit", "" + totalSize)
                    .addParams("uid", CommonUtil.getUserId())
                    .build()
                    .execute()
                    .body().string();
            LogUtils.i("响应的数据是getRandData" + data);
            if (data != null) {
                // The text travels in the message itself, so parseJson handles this request's
                // answer even if a later getData has already overwritten data.
                updateHan.obtainMessage(0, data).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
            // An empty message still reaches parseJson, which stops the spinner.
            updateHan.sendEmptyMessage(0);
        }
    }

    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };

    private void parseJson(String data) {
        // Stops the refresh spinner whatever the outcome; sw_main stays null until initView has
        // run.
        if (sw_main != null) sw_main.setRefreshing(false);
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                LikePicEntity bean = JSON.parseObject(data, LikePicEntity.class);
                // An empty page leaves the grid and fbean as they were.
                if (bean.data.records.size() > 0) {
                    // fbean's records are pointed at the whole shown list, so the viewer gets
                    // every loaded picture and a tapped position indexes it.
                    fbean = bean;
                    // Example: a scroll load of page 2 returning 10 records is appended to the 10
                    // already shown, giving 20 cells; a first load or refresh replaces the list
                    // with just the new page.
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data.records);
                    } else {
                        orderList = bean.data.records;
                    }
                    // After this fbean.data.records and orderList are the same list, so a position
                    // in the grid is also an index into fbean.
                    fbean.data.records = orderList;
                    myAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // The request failed: a next page is asked for again on the next scroll.
            LogUtils.toast("加载失败");
            // Example: a scroll load raised currentIndex from 2 to 3 and failed; it drops back to
            // 2, so the next scroll requests page 3 again.
            if (isLoading) {
                isLoading = false;
                currentIndex--;
            }
        }
    }

    private void initView(View view) {
        sw_main = view.findViewById(R.id.sw_main);
        sw_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1, replacing the grid.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Cleared so parseJson replaces the grid rather than appending to it.
                        isLoading = false;
                        currentIndex = 1;
                        getData();
                    }
                }.start();
            }
        });
        gv_main = view.findViewById(R.id.gv_main);
        gv_main.setNumColumns(2);
        myAdapter = new MyAdapter();
        gv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page when the grid stops or flings with its last cell visible,
                // and no load is already running.
                if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                        && gv_main.getLastVisiblePosition() == gv_main.getAdapter().getCount() - 1) {
                    // isLoading is set on the main thread before the thread starts, so another
                    // scroll event arriving in the meantime cannot start a second load.
                    if (!isLoading) {
                        isLoading = true;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The page number is raised on the worker just before the request;
                                // parseJson lowers it again if the request fails.
                                currentIndex = currentIndex + 1;
                                getData();
                            }
                        }.start();
                        LogUtils.i("载入更多");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        gv_main.setAdapter(myAdapter);
    }

    /**
     * Shows one picture per record of orderList; a tap hands LookPicActivity the whole fbean and
     * the tapped position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads orderList on every call, so both a swapped list and an appended one show up
            // after notifyDataSetChanged.
            return orderList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A recycled cell keeps its view but gets a new image and a new click listener bound
            // to this position.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_youcanlike_gv, null);
            }
            ImageView imv_like = view.findViewById(R.id.imv_like);
            // The record's address goes through CommonUtil.getFinalUrl before the image loader
            // loads it into the cell.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).iconUrl), imv_like, ImageLoaderOptions.options_loop);
            imv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bun = new Bundle();
                    // The position here is also the index into fbean's records, because both refer
                    // to the same list; LookPicActivity uses it to find the tapped address.
                    bun.putSerializable("bean", fbean);
                    bun.putInt("index", position);
                    startActivity(new Intent(getActivity(), LookPicActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });
            return view;
        }
    }
}
