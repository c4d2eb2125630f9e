/*
 * Shows a pull-to-refresh list that always has two rows, each inflated from item_activity_lv. Both
 * pull directions run getData in an AsyncTask. getData makes no request: it sets data to an empty
 * string and posts to updateHan, whose parseJson only calls notifyDataSetChanged, so the rows stay
 * the same. The ContentPage gets the same empty string from loadData. The root page is built once
 * and reused, and it is detached from its old parent when the view is re-created.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;

public class ShopCatFragment extends BaseFragment implements View.OnClickListener {
    private ContentPage rootView;
    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;
    private MyAdapter adapter;
    private String url;
    private String data;
    private int currentIndex = Constant.currentIndex;
    private int totalSize = Constant.totalSize;
    /**
     * Created without a looper argument, so it runs on the thread that built the fragment. It
     * parses the data field, not the message.
     */
    Handler updateHan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the page. Later calls detach the existing page from its old
        // parent, because a view can have only one parent.
        if(rootView==null) {
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_shopcat, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // getData finishes at once here, so the ContentPage always receives the empty
                    // string it sets.
                    getData();
                    return data;
                }
            };
        }else{
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /*
       * 获取数据
       */
    private void getData() {
        // data ends as an empty string, never null, so the check below always passes and a message
        // is always posted.
        data=null;
        url=Constant.USER_GWCBAR;
        try {
            data="";
            if (data!=null) {
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    private void parseJson(String data) {
        // Non-null data only triggers a redraw; the row count does not depend on it.
        if (data!=null) {
                adapter.notifyDataSetChanged();
        }

    }

    private void initView(View view) {

      view.findViewById(R.id.rl_message).setOnClickListener(new View.OnClickListener(){

          @Override
          public void onClick(View v){

          }
      });

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);

        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

        // 得到实际的ListView
        listview = mPullToRefreshListView.getRefreshableView();
        // parseJson calls notifyDataSetChanged on this adapter, which is assigned here while the
        // success view is being built.
        adapter=new MyAdapter();
        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * A simple AsyncTask to get the data from your data source.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // Runs getData in the background. The adapter refresh arrives through updateHan, and
            // onPostExecute closes the header.
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    class MyAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            // A fixed count of two rows, independent of any data.
            return 2;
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
            // Inflates a row only when no recycled view is offered, and stores the holder in the
            // tag so a reused row skips creating a new one.
            if(convertView==null){
             convertView=View.inflate(getActivity(), R.layout.item_activity_lv,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }


            return convertView;
        }

        class ViewHolder {
          public  TextView tv_shopnum;
            public CheckBox cb_check;
            public ImageView imv_shoppic;
            public TextView tv_sptype;
            public RelativeLayout rl_jian;
            public RelativeLayout rl_jia;
            public RelativeLayout rl_del;
            public TextView tv_spname;
            public TextView tv_spyj;
            public TextView tv_spscore;
            public TextView tv_name;

            public ViewHolder(View view) {
            }
        }
    }

}
