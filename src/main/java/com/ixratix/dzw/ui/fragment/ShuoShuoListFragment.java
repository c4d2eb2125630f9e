/*
 * Shows a paged list of text posts of one type, taken from the "bun" bundle in the activity's
 * intent, and lets the user expand or copy each post. getData makes a blocking OkHttp GET for the
 * page in currentIndex and posts the response to updateHan. updateHan's parseJson then either
 * replaces orderList or appends to it, depending on isLoading. Pull-down resets to page 1, while
 * pull-up and scrolling to the last row move to the next page with isLoading set. All of these
 * paths share currentIndex, isLoading and orderList, and MyAdapter reads orderList on every call.
 */
package com.ixratix.dzw.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.entity.ShuoShuoLogsEntity;
import com.ixratix.dzw.entity.ShuoShuoTypeEntity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ShuoShuoListFragment extends BaseFragment{

    /**
     * Built once and kept, so a later onCreateView returns the same page after detaching it from
     * its old parent.
     */
    private ContentPage rootView;
    /**
     * The rows MyAdapter shows. A first-page load replaces this reference and a next-page load
     * appends to it; because the adapter reads the field on each call, both are seen after
     * notifyDataSetChanged.
     */
    List<ShuoShuoLogsEntity.Data.Records> orderList;
    /**
     * Page number sent as offset. Pull-down sets it to 1, each next-page load adds one, and a
     * failed next-page load takes that one back.
     */
    int currentIndex = Constant.currentIndex;
    int totalSize = 10;
    /**
     * True while a next-page load is pending; it tells parseJson to append instead of replace and
     * stops the scroll listener from starting a second load.
     */
    boolean isLoading = false;
    private MyAdapter adapter;
    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;
    private String url;
    private String data;
    ShuoShuoTypeEntity bean;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every call, even when rootView is reused; the bean's stype selects which posts
        // the server returns.
        Bundle bun = getActivity().getIntent().getBundleExtra("bun");
        bean= (ShuoShuoTypeEntity) bun.get("bean");
        if(rootView==null){
            orderList = new ArrayList<>();
            rootView=new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(),R.layout.fragment_scorelog,null);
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

    /**
     * execute() blocks until the response arrives, so the scroll listener's Thread and GetDataTask
     * call this off the main thread. For example, currentIndex 3 requests offset=3, limit=20 and
     * the bean's stype.
     */
    private void getData() {
        // Cleared first so that a request that throws leaves null for loadData to return.
        data=null;
        try {
            data= OkHttpUtils.get().url(Constant.getShuoShuoLog)
                    .addParams("offset",""+currentIndex)
                    .addParams("limit","20")
                    .addParams("stype",bean.stype)
                    .build()
                    .execute()
                    .body().string();
            if(data!=null){
                // Parsing is handed to updateHan. The message carries this response, so a later
                // request can't replace it before it is handled.
                updateHan.sendMessage(updateHan.obtainMessage(0, data));
            }
            LogUtils.i("响应的数据是getOrderLog"+data);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.i("载入数据异常了"+e.getMessage());
            // A failed next-page load gives its page back, so a later scroll asks for it again.
            if (isLoading) {
                isLoading = false;
                currentIndex = currentIndex - 1;
            }
        }
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the fragment, so
     * parseJson and the adapter updates run there rather than on the request thread.
     */
    Handler updateHan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };

    private void parseJson(String data){
        if(data!=null){
            JSONObject jobj = JSON.parseObject(data);
            // A non-success result code shows the server's message and leaves the list and the
            // paging state as they were.
            if(Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                ShuoShuoLogsEntity bean = JSON.parseObject(data,ShuoShuoLogsEntity.class);
                // An empty or missing page changes nothing; on a next-page load isLoading then
                // stays true, so scrolling starts no more loads until a pull-down clears it.
                if(bean.data!=null&&bean.data.records.size()>0) {
                    // Example: 20 rows shown and a second page of 20 arrives with isLoading true,
                    // so the list grows to 40; after a pull-down it would be replaced by the new
                    // 20.
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                        LogUtils.i(currentIndex + "当前集合的大小" + orderList.size());
                    } else {
                        orderList = bean.data.records;
                        LogUtils.i(currentIndex + "当前集合的大小" + orderList.size());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void initView(View view) {
        //下拉刷新
        mPullToRefreshListView = view.findViewById(R.id.lv_main);
        // OnRefreshListener2 gives separate callbacks for pulling down at the top and pulling up
        // at the bottom.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Page 1 with isLoading false makes parseJson replace the whole list.
                currentIndex=1;
                isLoading=false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The next page, with isLoading true, so parseJson appends it.
                currentIndex++;
                isLoading=true;
                new GetDataTask().execute();
            }
        });
        //选择集合的焦点事件
        listview = mPullToRefreshListView.getRefreshableView();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("开始复制"+position);
                //复制内容
                //1拿到剪切板的管理者
                ClipboardManager cm= (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                //1.2 复制内容到剪切板
                ClipData mClipData= ClipData.newPlainText("Label", orderList.get(position-1).content);
                cm.setPrimaryClip(mClipData);
                LogUtils.toast("内容已复制!");
            }
        });
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        //用于分页加载更多的数据
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Triggers when scrolling stops or flings while the last row is visible. Example:
                // with 20 rows, getCount() - 1 is 19, so the last visible position must be 19.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE||SCROLL_STATE_FLING == scrollState)
                        && listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1) {
                    if (!isLoading) {
                        // Set before the thread starts, so a second scroll event starts no second load.
                        isLoading = true;
                        currentIndex = currentIndex + 1;
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                //获取数据
                                getData();
                            }
                        }.start();
                        LogUtils.i("载入更多");
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //创建属于自己的异步解析数据
    class GetDataTask extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {
            getData();
            // The result is unused; the data reaches the list through updateHan.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //通知刷新完成
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    //适配器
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and reused, with their ViewHolder kept in the view's tag.
            ViewHolder holder;
            if(convertView==null){
                convertView= View.inflate(getActivity(),R.layout.item_homes_lv,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            final TextView tv=holder.tv_content;
            // Views are recycled through the ViewHolder. The listeners below are rebound on every
            // call so that they use this row's position, and each row starts collapsed.
            tv.setText(orderList.get(position).content);
            tv.setMaxLines(4);
            holder.tv_zk.setText("展开");
            holder.tv_zk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tvs= (TextView) v;
                    // The button's own label holds the row's state, so "展开" means collapsed and a
                    // click expands to 100 lines.
                    if("展开".equals(tvs.getText().toString())){
                        tv.setMaxLines(100);
                        tvs.setText("收起");
                    }else {
                        tv.setMaxLines(4);
                        tvs.setText("展开");
                    }
                }
            });
            holder.tv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //复制内容
                    LogUtils.i("开始复制");
                    //1拿到剪切板的管理者
                    ClipboardManager cm= (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    //2 复制内容到剪切板
                    ClipData mClipData= ClipData.newPlainText("Label", orderList.get(position).content);
                    cm.setPrimaryClip(mClipData);
                    LogUtils.toast("内容已复制!");
                }
            });
            return convertView;
        }

         class ViewHolder{
             public TextView tv_content;
             public TextView tv_zk;
             public TextView tv_copy;

             public ViewHolder(View view){
                 tv_content = view.findViewById(R.id.tv_content);
                 tv_zk = view.findViewById(R.id.tv_zk);
                 tv_copy = view.findViewById(R.id.tv_copy);
             }
         }
     }
}
