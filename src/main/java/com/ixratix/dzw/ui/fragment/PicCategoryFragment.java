/*
 * Shows a one-column grid of categories read from a JSON array and opens a child-category screen
 * when one is tapped. ContentPage drives it: loadData calls getData, which fetches the array with
 * a blocking request and stores the body in the shared field data, then signals updateHan.
 * updateHan runs parseJson, which replaces array with the parsed response and refreshes the
 * adapter. Reaching the bottom of the grid starts another getData on a new thread. getData sends
 * no paging parameters, so each response replaces the whole array.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.entity.LikePicEntity;
import com.ixratix.dzw.ui.activity.ChilldCategoryActivity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class PicCategoryFragment extends BaseFragment {

    private ContentPage rootView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    private String url;
    List<LikePicEntity.Data.Records> orderList;
    MyAdapter myAdapter;
    GridView gv_main;
    /**
     * Incremented by the load-more thread before each fetch.
     */
    int currentIndex = 1;
    int totalSize = 10;
    LikePicEntity fbean;
    String order_status = "";
    private String data;
    String msg = "";
    /**
     * Set true when a load-more thread starts, and blocks further load-more threads while it stays
     * true.
     */
    boolean isLoading = false;
    int currpid = 9002;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment. It parses
     * the data field as it is when the message is handled, not a copy taken when the message was
     * sent.
     */
    Handler updateHan = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };
    /**
     * Toasts the field msg; the Message argument is named msgs so it does not hide that field.
     */
    Handler noticeHan = new Handler(){
        @Override
        public void handleMessage(final Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        }
    };
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView outlives the view hierarchy; on a later call it is detached from its old parent
        // first, because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            // Starts empty so getCount returns 0 until the first response is parsed.
            array = new JSONArray();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_piccategory, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    getData();
                    // Null here means the request threw or returned nothing.
                    return data;
                }
            };

        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    JSONArray array = null;
    private void getData() {
        String status = null;
        LogUtils.i("状态是"+status);
        // Cleared first so a failed request leaves data null and no update message is sent.
        data = null;
        try {
            // execute() is synchronous and blocks the calling thread until the body is read, so it
            // must not run on the main thread; the load-more path calls it from its own Thread.
            data = OkHttpUtils.get()
                    .url(Constant.getFirstData)
                    .build().execute().body().string();
            LogUtils.i("响应的数据是getOrderLog"+data);
            if (data != null) {
                updateHan.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }

    }

    private void parseJson(String data) {
        if (data != null) {
            // The response must be a top-level JSON array; getView reads each element as a
            // JSONObject.
            array = JSON.parseArray(data);
            // Needs initView to have run already, because myAdapter is only created there.
            myAdapter.notifyDataSetChanged();
        }
    }



    private void initView(View view) {

        gv_main = (GridView) view.findViewById(R.id.gv_main);
        // One column makes the grid lay out like a list.
        gv_main.setNumColumns(1);
        myAdapter = new MyAdapter();

        gv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ((scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState)) {
                    // At the bottom when the last visible position is the last index; for example,
                    // with 10 items the last visible position is 9. getAdapter is the adapter set
                    // at the end of initView, which is in place before any scroll event.
                    if (gv_main.getLastVisiblePosition() == gv_main.getAdapter().getCount() - 1) {
                        //已经到底部了
                        if (isLoading == false) {
                            //没有加载过
                            isLoading = true;
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // Runs on the worker thread before the blocking fetch.
                                    currentIndex++;
                                    getData();
                                }
                            };
                            thread.start();
                            LogUtils.i("载入更多");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        gv_main.setAdapter(myAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return array.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_piccategory_gv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each element needs c_name, cid and a nested pic object holding iconUrl.
            JSONObject json = (JSONObject) array.get(position);
            final String c_name = json.getString("c_name");
            final String cid = json.getString("cid");
            String iconUrl = json.getJSONObject("pic").getString("iconUrl");
            // Reloads into the recycled ImageView, so an old image is replaced when a row is
            // reused.
            ImageLoader.getInstance().displayImage(iconUrl, holder.img_bg, ImageLoaderOptions.options_loop);

            holder.tv_title.setText(c_name);
            // The listener is set again on every bind so it captures this row's cid and c_name,
            // not those of the row the view showed before.
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bun=new Bundle();
                    bun.putString("cid",cid);
                    bun.putString("c_name",c_name);
                    // The extras are nested in a Bundle under the key "bun", so the receiver must
                    // read that bundle and then cid and c_name from it.
                    startActivity(new Intent(getActivity(), ChilldCategoryActivity.class).putExtra("bun",bun));
                    CommonUtil.inActivity(getActivity());
                }
            });

            return convertView;
        }

        /**
         * Keeps the three child views found on inflate so a recycled row needs no new findViewById
         * calls.
         */
        class ViewHolder {
            public ImageView img_bg;
            public TextView tv_title;
            public LinearLayout ll_main;

            public ViewHolder(View view) {
                img_bg = (ImageView) view.findViewById(R.id.img_bg);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            }
        }
    }

}
