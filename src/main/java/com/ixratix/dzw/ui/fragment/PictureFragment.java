/*
 * Shows images from one server request in a three-column staggered grid and opens a viewer on tap.
 * The ContentPage built in onCreateView calls loadData, which fetches the JSON into the data field
 * and posts an empty message. The Handler then parses that field, replaces orderList and notifies
 * the adapter, which reads orderList directly for its count and its cells. A tap sends every image
 * path in the current list, plus the tapped one, to PictureActivity. The root page is built once
 * and reused, and it is detached from its old parent when the fragment's view is re-created.
 */
package com.ixratix.dzw.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.entity.PictureEntity;
import com.ixratix.dzw.ui.activity.PictureActivity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PictureFragment extends BaseFragment {
    /**
     * Built on the first onCreateView and kept across view re-creation, so the grid and its loaded
     * list survive.
     */
    private ContentPage rootView;
    int currentIndex = 1;
    int totalSize = 10;
    String order_status="";
    String msg="";
    boolean isLoading=false;
    String data=null;
    MyRecyclerViewAdapter adapter;
    /**
     * The adapter reads this field on every count and bind, so replacing the reference in
     * parseJson is how new data reaches the grid. It starts as an empty list, so getItemCount
     * returns 0 before the first load.
     */
    public List<PictureEntity.Data.Records> orderList;

    public List<PictureEntity.Data.Records> getOrderList() {
        return orderList;
    }

    /**
     * Created without a looper argument, so it handles messages on the thread that built the
     * fragment. It ignores the message and parses the data field that getData set just before
     * posting.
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
        // Only the first call creates the list and the page. Later calls return the same page
        // after CommonUtil.removeSelfFromParent detaches it, because a view can have only one
        // parent.
        if(rootView==null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_picture, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Gives the ContentPage the raw response string, or null when the request
                    // threw.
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
        // Cleared first so that a failed request leaves null rather than the previous response,
        // and no message is posted.
        data=null;
        try {
            // Fetches one fixed page of up to 100 records. execute() blocks the calling thread
            // until the body has been read.
            data = OkHttpUtils.get().url(Constant.getPictureLog)
                    .addParams("limit", "100")
                    .addParams("offset", "1")
                    .build()
                    .execute().body().string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data!=null) {
                // Parsing is handed to updateHan so that the list and the adapter change on the
                // handler's thread rather than on the request thread.
                updateHan.sendEmptyMessage(0);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.i("载入数据异常了"+e.getMessage());
        }
    }

    private void parseJson(String data) {
        if (data!=null) {
            JSONObject jobj= JSON.parseObject(data);
            // A response whose result code differs from Constant.SUCCESS shows its message and
            // leaves the list unchanged.
            if (Constant.SUCCESS!=jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            }else {
                PictureEntity bean = JSON.parseObject(data, PictureEntity.class);
                    // The new records replace the list outright rather than being appended to it.
                    orderList =bean.data.records;
                    adapter.notifyDataSetChanged();
            }
        }

    }

    private void initView(View view) {
        RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.recyclerview);
        // Three columns stacked vertically. Cell heights are set in onBindViewHolder, so the
        // columns end at different heights.
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // parseJson calls notifyDataSetChanged on this adapter, which is assigned here while the
        // success view is being built.
        adapter=new MyRecyclerViewAdapter(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds orderList to grid cells. addItem and removeItem change heightList at the same index as
     * orderList, keeping the two aligned.
     */
    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {
        private List<Integer> heightList;
        private Context context;

        public MyRecyclerViewAdapter(Context context) {
            this.context = context;
            heightList = new ArrayList<>();
            for (int i = 0; i < orderList.size(); i++) {
                // nextInt(200) gives 0 to 199, so each stored height is between 100 and 299.
                int height = new Random().nextInt(200) + 100;//随机获取的数获得高度
                heightList.add(height);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_layout, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            ViewGroup.LayoutParams params = holder.imv_pic.getLayoutParams();

            if (orderList.size() > 0) {
                // A fresh height of 200 to 399 is set on every bind, so a recycled cell can change
                // height when it scrolls back into view.
                params.height = new Random().nextInt(200)+200;//设置图片所占的高度
                holder.imv_pic.setLayoutParams(params);

            holder.imv_pic.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    LogUtils.i("点击的是"+position);
                    // The paths are collected at click time, so they reflect the list as it is
                    // then. The list goes in a Bundle under "list" and the tapped path under
                    // "url".
                    ArrayList<String> l=new ArrayList<>();
                    for (int i = 0; i < orderList.size(); i++) {
                        l.add(orderList.get(i).image);
                    }
                    Bundle bun = new Bundle();
                    bun.putStringArrayList("list", l);
                    startActivity(new Intent(getActivity(), PictureActivity.class).putExtra("url", orderList.get(position).image).putExtra("bun",bun));

                }
            });
            // The stored image path goes through CommonUtil.getFinalUrl before it is loaded into
            // the cell.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).image),holder.imv_pic, ImageLoaderOptions.options_loop);

            }
        }

        /**
         * 添加一行
         */
        public void addItem(int position, String value) {
            // Positions outside the list are clamped. With 5 items, 9 becomes 5 (an append) and -2
            // becomes 0 (an insert at the front).
            if (position > orderList.size()) {
                position = orderList.size();
            }
            if (position < 0) {
                position = 0;
            }

            // Inserts a new record showing the image at value.
            PictureEntity.Data.Records record = new PictureEntity.Data.Records();
            record.image = value;
            orderList.add(position, record);
            // A matching random height is inserted at the same index, so heightList stays aligned
            // with orderList.
            heightList.add(position, new Random().nextInt(200) + 100);
            // notifyItemInserted animates only the new cell, through the DefaultItemAnimator set
            // in initView.
            notifyItemInserted(position);
        }

        /**
         * 移除一行
         */
        public String removeItem(int position) {
            // Returns null and changes nothing when the position is past the end, e.g. position 3
            // with 3 items. Otherwise it removes the entry from both lists and returns an empty
            // string.
            if (position > orderList.size() - 1) {
                return null;
            } else {
                heightList.remove(position);
                orderList.remove(position);
                notifyItemRemoved(position);
            }
                return "";
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imv_pic;

            public MyViewHolder(View itemView){
                super(itemView);
                imv_pic = (ImageView) itemView.findViewById(R.id.imv_pic);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
