/*
 * Shows the images of one pid, read from the fragment arguments, in a two-column grid, loading
 * pages as the user swipes down or scrolls to the end. getData makes a blocking OkHttp GET on a
 * worker thread and hands the response, or an empty message on failure, to updateHan. updateHan's
 * parseJson stops the spinner, then replaces or appends to orderList depending on isLoading and
 * keeps fbean's records pointing at that list. Tapping an image passes fbean and the tapped index
 * to LookPicActivity.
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
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class SupperPicFragment extends BaseFragment{

    GridView gv_main;
    SwipeRefreshLayout sw_main;
    private ContentPage rootView;
    List<LikePicEntity.Data.Records> orderList;
    int currentIndex = Constant.currentIndex;
    /**
     * Sent as the limit, the number of images asked for per page.
     */
    int totalSize = Constant.totalSize;
    String order_status = "";
    String msg = "";
    boolean isLoading = false;
    MyAdapter myAdapter;
    /**
     * The pid whose images are requested, parsed once from the "pid" argument string.
     */
    int currpid = 0;   //当前
    private MyAdapter adapter;
    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;
    private String url;
    private String data;
    /**
     * The last successful response, with its records swapped for orderList, so the viewer receives
     * every loaded image, not only the last page.
     */
    LikePicEntity fbean;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null){

            // Integer.parseInt throws NumberFormatException when the "pid" argument is not a
            // decimal number.
            currpid = Integer.parseInt(getArguments().getString("pid"));

            orderList = new ArrayList<>();
            rootView=new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(),R.layout.fragment_supperpic,null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    getData();
                    return data;
                }
            };
        }else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);
        data=null;
        try {
            // Blocks until the response arrives. For example, currentIndex 2 and pid 7 request
            // offset=2, limit=totalSize and pid=7.
            data= OkHttpUtils.get().url(Constant.getAllSupperPic)
                    .addParams("offset",""+currentIndex)
                    .addParams("limit",""+totalSize)
                    .addParams("pid",""+currpid)
                    .build()
                    .execute()
                    .body().string();
            LogUtils.i("响应的数据是getOrderLog"+data);
            if(data!=null){
                // The response travels in the message, so a later load can't replace it first.
                updateHan.obtainMessage(0,data).sendToTarget();
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.i("载入数据异常了"+e.getMessage());
            // An empty message still reaches parseJson, which stops the spinner.
            updateHan.sendEmptyMessage(0);
        }
    }

    Handler updateHan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };
    Handler noticeHan=new Handler(){
        @Override
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        }
    };

    private void parseJson(String data){
        // Run first so the swipe spinner stops on success, error code and failure alike.
        if(sw_main!=null)sw_main.setRefreshing(false);
        if(data!=null){
            JSONObject jobj = JSON.parseObject(data);
            if(Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                fbean=null;
                LikePicEntity bean = JSON.parseObject(data,LikePicEntity.class);
                fbean=bean;
                // An empty page leaves the grid and fbean as they are; on a next-page load
                // isLoading stays true, so scrolling starts no more loads until a swipe refresh
                // clears it.
                if (bean != null && bean.data.records.size()>0) {
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data.records);
                        // Example: pages 1 and 2 of 10 images each give fbean 20 records, so
                        // tapping the fifteenth cell opens index 14 of the same list the grid
                        // shows.
                        fbean.data.records = orderList;
                        myAdapter.notifyDataSetChanged();
                    } else {
                        orderList = bean.data.records;
                        fbean.data.records = orderList;
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // The request failed: a next page is asked for again on the next scroll.
            LogUtils.toast("加载失败");
            if (isLoading) {
                isLoading = false;
                // Gives back the page that failed, so the next scroll to the end asks for it
                // again.
                currentIndex--;
            }
        }
    }

    private void initView(View view) {
        sw_main=view.findViewById(R.id.sw_main);
        sw_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe refresh reloads the same pid from page 1, so the grid is replaced
                // rather than appended.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // Reset on the worker thread just before the request, so the response
                        // replaces the grid from page 1.
                        isLoading=false;
                        currentIndex=1;
                        getData();
                    }
                }.start();
            }
        });
        gv_main=view.findViewById(R.id.gv_main);
        // Two columns, so the last cell's position is getCount() - 1 whatever the row count.
        gv_main.setNumColumns(2);
        myAdapter = new MyAdapter();
        gv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE||SCROLL_STATE_FLING == scrollState)
                        && gv_main.getLastVisiblePosition() == gv_main.getAdapter().getCount() - 1) {
                    if (!isLoading) {
                        // Set on the UI thread before the thread starts, so another scroll event
                        // starts no second load.
                        isLoading = true;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The page is advanced inside the worker thread, just before
                                // getData reads it.
                                currentIndex = currentIndex + 1;
                                //获取数据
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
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
            // A new cell is inflated on every call, and the recycled view passed in is not used.
            View itemView=View.inflate(getActivity(),R.layout.item_youcanlike_gv,null);
            ViewHolder holder=new ViewHolder(itemView);
            itemView.setTag(holder);
            // CommonUtil.getFinalUrl builds the address from the record's iconUrl; the shared
            // ImageLoader fills the ImageView with the options_loop settings.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).iconUrl),holder.imv_like, ImageLoaderOptions.options_loop);  //加载图片
            holder.imv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bun=new Bundle();
                    // fbean is read when the click happens, so the viewer gets every image loaded
                    // by then, and position indexes the same records list.
                    bun.putSerializable("bean",fbean);
                    bun.putInt("index", position);
                    startActivity(new Intent(getActivity(), LookPicActivity.class).putExtra("bun",bun));
                    CommonUtil.inActivity(getActivity());

                }
            });
            return itemView;
        }

        class ViewHolder{
            public ImageView imv_like;

            public ViewHolder(View view){
                imv_like=view.findViewById(R.id.imv_like);
            }
        }
    }

}
