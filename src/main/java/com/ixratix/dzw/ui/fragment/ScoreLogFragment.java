/*
 * Shows the signed-in user's score history as a paged list. It loads the next page on pull-up or
 * on scrolling to the bottom, and restarts from page 1 on pull-down. getData fetches one page for
 * the current user and posts the response string to updateHan, which calls parseJson. parseJson
 * then either replaces orderList or appends to it, depending on isLoading, and notifies the
 * adapter. currentIndex and isLoading are shared between the UI listeners and the threads that run
 * getData, and the listeners set both before starting a load. With no signed-in user, nothing is
 * requested and the page receives an empty string.
 */
package com.ixratix.dzw.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.ScoreEntity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreLogFragment extends BaseFragment {
    private ContentPage rootView;
    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    private String url;
    private String data;
    /**
     * The page number sent as offset. It starts from Constant.currentIndex and moves by one for
     * each next-page load.
     */
    int currentIndex = Constant.currentIndex;
    /**
     * The page size sent as limit.
     */
    int totalSize = Constant.totalSize;
    /**
     * MyAdapter reads this field on every count and bind. parseJson either replaces this reference
     * or appends to the list it points to.
     */
    List<ScoreEntity.Data.Records> orderList;
    /**
     * True from the moment a next-page load is requested until its result is appended or its
     * request fails. While it is true, scrolling to the bottom starts no new load.
     */
    boolean isLoading=false;
    /**
     * Bound to the creating thread's looper; parses the response the message carries.
     */
    Handler updateHan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused. Later calls detach the existing page from its old parent before
        // returning it.
        if(rootView==null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_scorelog, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Gives the ContentPage the response string. It is an empty string when no
                    // user is signed in, or null when the request threw.
                    getData();
                    return data;
                }
            };
        }else{
            CommonUtil.removeSelfFromParent(rootView);
        }

        return rootView;
    }

    /**
     * 获取数据
     */
    private void getData() {
        // With no signed-in user, data becomes an empty string, no request is made and nothing is
        // posted, so the list stays as it is.
        if (MyApplication.user == null) {
                data="";
            } else {
        // Cleared so that a failed request leaves null instead of an older response.
        data=null;
        try {
                // A blocking request for one page. user_id comes from the signed-in user, offset
                // is the page number and limit is the page size; e.g. page 2 with size 10 sends
                // offset=2 and limit=10.
                data = OkHttpUtils.get().url(Constant.getScoreLog)
                            .addParams("user_id", MyApplication.user == null ? "" : MyApplication.user.data.id)
                            .addParams("offset", "" + currentIndex)
                            .addParams("limit", "" + totalSize)
                            .build()
                            .execute().body().string();

            if (data!=null) {
                // The response travels in msg.obj, so the handler parses this exact string even if
                // a later load overwrites data.
                updateHan.sendMessage(updateHan.obtainMessage(0, data));
            }

            LogUtils.i("响应的数据是getOrderLog" + data);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.i("载入数据异常了"+e.getMessage());
            // A failed next-page load gives its page back, so a later scroll asks for it again.
            if (isLoading) {
                isLoading=false;
                currentIndex = currentIndex - 1;
            }
        }
    }
    }

    private void parseJson(String data) {
        if (data!=null) {
            JSONObject jobj= JSON.parseObject(data);
            // A non-success result code shows the server's message and leaves both the list and
            // isLoading unchanged.
            if (Constant.SUCCESS!=jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            }else {
                // When the page has no records, nothing is replaced or appended.
                ScoreEntity bean = JSON.parseObject(data, ScoreEntity.class);

                if (bean.data.records !=null&&bean.data.records.size()>0) {//历史记录不为空
                    // isLoading is true only for a next-page load (scroll to bottom or pull-up):
                    // that page is appended and the flag cleared. Otherwise the page replaces the
                    // list.
                    if (isLoading){
                        isLoading=false;
                        // With 10 rows shown and page 2 returning 10 more, the list grows to 20
                        // rows.
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    }else {
                        orderList = bean.data.records;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 and clears isLoading, so parseJson replaces the list
                // with the first page.
                currentIndex = 1;
                isLoading=false;
                // Runs getData off the UI thread. onPostExecute then closes the refresh header.
                new GetDataTask().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up moves to the next page and sets isLoading, so the result is appended.
                isLoading=true;
                currentIndex = currentIndex + 1;
                new GetDataTask().execute();
            }
        });

        // 得到实际的ListView
        listview = mPullToRefreshListView.getRefreshableView();
        adapter=new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling settles or starts a fling, not on every scroll
                // callback.
                if (SCROLL_STATE_IDLE == scrollState || SCROLL_STATE_FLING == scrollState) {
                    // The bottom is reached when the last visible row is the adapter's last row,
                    // e.g. row 9 of 10 rows.
                    if (listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1&&!isLoading) {
                        //说明滑动到底部
                        // Both are set here, before the loading thread starts, so a second scroll
                        // event starts no second load and parseJson appends page currentIndex+1.
                        isLoading=true;
                        currentIndex = currentIndex + 1;
                        // A plain thread rather than GetDataTask, so there is no refresh header to
                        // close once this load ends.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                getData();

                            }
                        }.start();
                        LogUtils.i("载入更多");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

    }


    /**
     * A simple AsyncTask to get the data from your data source.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * One row per record in orderList, read straight from the list by position. getItem and
     * getItemId return fixed values.
     */
    class MyAdapter extends BaseAdapter{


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
        public View getView(int position,View convertView,ViewGroup parent){
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. The holder kept in the tag
            // avoids repeating findViewById on reuse.
            if(convertView==null){
                convertView=View.inflate(getActivity(), R.layout.item_scorelog_lv,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }

            holder.tv_time.setText(orderList.get(position).creatorTime);
            // Shows the recharge number followed by the literal suffix, e.g. 50 becomes "50积分".
            holder.tv_score.setText(orderList.get(position).rechargeNum+"积分");
            holder.tv_title.setText(orderList.get(position).content);

            return convertView;
        }

        class ViewHolder {
            public TextView tv_title;
            public TextView tv_time;
            public TextView tv_score;

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_score = (TextView) view.findViewById(R.id.tv_score);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
