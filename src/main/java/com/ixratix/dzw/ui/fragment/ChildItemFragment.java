/*
 * Shows one category, whose id comes from the fragment arguments, as a horizontal strip of tags
 * above a paged list of records for the selected tag. ContentPage calls loadData for the first
 * load and createSuccessView to build the layout. Pull-to-refresh, reaching the end of the list
 * and tapping a tag each start a thread that runs getData, which posts the response to updateHan
 * so that parseJson updates orderList and both adapters on the UI thread. The loader threads and
 * the UI thread share thisPosition, currentIndex, isLoading and the tag array, and these choose
 * the tag, the page, and whether new records are appended or replace the list.
 */
package com.ixratix.dzw.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.LikePicEntity;
import com.ixratix.dzw.ui.activity.LookPicActivity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildItemFragment extends BaseFragment {

    private MyAdapter adapter;
    private String url;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private ContentPage rootView;
    private String data;
    SwipeRefreshLayout sw_main;
    /**
     * These are the rows MyAdapter shows. A first-page load replaces this list and a next-page
     * load appends to it. After either, fbean.data.records points at the same list object.
     */
    List<LikePicEntity.Data.Records> orderList;
    /**
     * Read once from the "cid" argument when the root view is first built, so the arguments must
     * contain it. It is sent with every tag-list request.
     */
    String cid="";
    /**
     * Holds the last parsed records response. It is passed whole to LookPicActivity, so its
     * records must match the rows on screen.
     */
    LikePicEntity fbean;

    /**
     * Sent as the page offset. A next-page load increments it, refresh and tag taps reset it, and
     * a failed next page decrements it.
     */
    int currentIndex = Constant.currentIndex;
    int totalSize = Constant.totalSize;
    String order_status = "";

    String msg = "";
    /**
     * Set to true on the UI thread when a next-page load starts. While it is true, no other
     * next-page load starts, and parseJson appends to the list instead of replacing it.
     */
    boolean isLoading=false;
    int currpid=0;
    RecyclerView rv_main;
    MyAdapter2 myAdapter2;
    /**
     * Holds the tag list from the last getData call. MyAdapter2 sizes itself from it, so the strip
     * stays empty until the first load has parsed it.
     */
    JSONArray array=null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built once. Later calls reuse it, so the loaded list and the selected tag
        // survive when the fragment's view is recreated.
        if (rootView == null) {
            cid=getArguments().getString("cid");
            orderList=new ArrayList<>();
            array = new JSONArray();
            myAdapter2=new MyAdapter2();
            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_childitem, null);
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
            // Detaches the cached page from its previous parent so that it can be returned and
            // attached again.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * This blocks on the network, so it must run off the main thread, and every caller starts a
     * new Thread for it. It makes two requests in order: it first refetches the tag list for cid,
     * then fetches records for the tag at thisPosition with offset currentIndex and limit
     * totalSize (1 and 10 at first). The records are handed to the UI thread in a message to
     * updateHan.
     */
    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);
        data = null;
        try {
            data = OkHttpUtils
                    .get()
                    .url(Constant.getScendData)
                    .addParams("cid", cid)
                    .build()
                    .execute()
                    .body()
                    .string();
                /*
                当前分类的所有标签，取出选中的标签
                 */
                array = JSON.parseArray(data);
                // thisPosition indexes the freshly fetched tag list. If the list is empty or
                // shorter than that, this throws and the catch below posts a failed update.
                JSONObject jsonObject = array.getJSONObject(thisPosition);

            /*
            根据选择的标签加载数据
             */
            data = OkHttpUtils
                    .get()
                    .url(Constant.getAllSupperPic)
                    .addParams("offset", currentIndex + "")
                    .addParams("limit", totalSize + "")
                    .addParams("uid", CommonUtil.getUserId())
                    .addParams("pid", jsonObject.getString("pid")+"")
                    .build()
                    .execute()
                    .body()
                    .string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            // A failure in either request ends in the catch, which posts an empty message, so the
            // list stays as it was. The records travel in the message, not in the data field,
            // which a later load may already have set to null or to the tag list.
            if (data != null) {
                updateHan.obtainMessage(0, data).sendToTarget();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
            updateHan.sendEmptyMessage(0);
        }
    }

    /**
     * This Handler is created with the fragment, so handleMessage runs on the UI thread, where
     * adapters may be notified. It parses the response the message carries, null for a failure.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        };
    };

    /**
     * Shows the msg field as a toast each time it gets a message.
     */
    Handler noticeHan = new Handler() {
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        };
    };

    /**
     * The spinner is stopped first, so it also stops when the server reports an error. An error
     * status only shows the server message and leaves the list unchanged. An empty next page
     * changes nothing, including isLoading; an empty first page empties the list. A failed next
     * page is asked for again on the next scroll.
     */
    private void parseJson(String data) {
        if (sw_main!=null)
            sw_main.setRefreshing(false);
        if (data != null) {
            JSONObject jobj= JSON.parseObject(data);
            // If the result code is not Constant.SUCCESS, only the server's message is shown.
            if (Constant.SUCCESS!=jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                return;
            }else {
                fbean=null;
                fbean = JSON.parseObject(data, LikePicEntity.class);
                if (fbean != null && (fbean.data.records.size() > 0 || !isLoading)) {
                    if (isLoading == true) {
                        isLoading = false;
                        orderList.addAll(fbean.data.records);
                        // The appended list is shared with fbean, so LookPicActivity can index any
                        // loaded row by its list position, for example row 15 after two pages of
                        // 10.
                        fbean.data.records = orderList;
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // The list field itself is replaced. MyAdapter reads the field on every
                        // call, so it sees the new list without being given it.
                        orderList = fbean.data.records;
                        fbean.data.records = orderList;
                        myAdapter.notifyDataSetChanged();
                        // The strip is redrawn as well, because the same load refetched the tag
                        // array.
                        myAdapter2.notifyDataSetChanged();
                    }

                }
            }
        } else {
            LogUtils.toast("加载失败");
            if (isLoading) {
                isLoading = false;
                // This undoes the increment made before the request. A failed fetch of page 3
                // leaves currentIndex at 2, so the next scroll to the end asks for page 3 again.
                currentIndex--;
            }
        }
    }
    ListView lv_main;
    MyAdapter myAdapter;
    /**
     * Wires the refresh gesture, the tag header and the end-of-list trigger to the ListView.
     * createSuccessView calls it once.
     */
    private void initView(View view) {
        sw_main = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        sw_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // On the loader thread, these reset to the first page and clear isLoading
                        // before getData reads them, so the response replaces the list instead of
                        // appending to it.
                        isLoading=false;
                        currentIndex=Constant.currentIndex;
                        currpid++;
                        getData();
                    }
                }.start();
            }
        });
        lv_main = (ListView) view.findViewById(R.id.lv_main);
        View headerview = View.inflate(getActivity(),R.layout.item_childitem_header,null);
        initHeader(headerview);
        // The header holding the tag strip is added before setAdapter, which older platform
        // releases require for ListView headers.
        lv_main.addHeaderView(headerview);
        lv_main.setDividerHeight(0);
        myAdapter = new MyAdapter();
        lv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(AbsListView.OnScrollListener.SCROLL_STATE_IDLE==scrollState||SCROLL_STATE_FLING==scrollState){
                    // The ListView's adapter wraps MyAdapter and counts the header as well. With
                    // 10 records, getCount is 11, so this fires when position 10, the last record,
                    // is visible.
                    if (lv_main.getLastVisiblePosition()==lv_main.getAdapter().getCount()-1){
                        if (!isLoading){
                            // This is set on the UI thread before the thread starts, so further
                            // idle or fling events can't start a second load while one is in
                            // flight.
                            isLoading=true;
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    // The page number is incremented on the loader thread just
                                    // before getData reads it. From 1, this requests page 2.
                                    currentIndex++;
                                    getData();
                                }
                            }.start();
                            LogUtils.i("载入更多");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_main.setAdapter(myAdapter);
    }

    private void initHeader(View headerview) {
        rv_main = (RecyclerView) headerview.findViewById(R.id.rv_main);
        // A single-row horizontal staggered grid, so the tags scroll sideways in one line.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,OrientationHelper.HORIZONTAL);
        rv_main.setLayoutManager(staggeredGridLayoutManager);
        rv_main.setAdapter(myAdapter2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds orderList to the list rows. getView inflates a new row on every call and does not
     * reuse convertView.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.item_child_lv, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);

            // A status of "1" marks a picture record, and only its image is shown. Any other
            // status shows the text layout with copy and like buttons. The status must not be
            // null.
            if (orderList.get(position).status.equals("1")) {
                holder.ll_main.setVisibility(View.GONE);
                holder.imv_like.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).iconUrl), holder.imv_like, ImageLoaderOptions.options_loop);
                holder.imv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bun=new Bundle();
                        bun.putSerializable("bean",fbean);
                        // The index is the record's position in orderList, which is the same list
                        // as fbean.data.records, so the viewer opens the tapped picture.
                        bun.putInt("index",position);
                        startActivity(new Intent(getActivity(),LookPicActivity.class).putExtra("bun",bun));
                        CommonUtil.inActivity(getActivity());
                    }
                });
            } else {
                holder.ll_main.setVisibility(View.VISIBLE);
                holder.imv_like.setVisibility(View.GONE);
                holder.tv_title.setText(orderList.get(position).content);
                holder.tv_title_top.setText(orderList.get(position).cNameChild);
                holder.ll_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("开始复制");
                        ClipboardManager cm=(ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Puts the record's content text on the clipboard as plain text.
                        ClipData mClipData=ClipData.newPlainText("Label", orderList.get(position).content);
                        cm.setPrimaryClip(mClipData);
                        LogUtils.toast("已复制!");
                    }
                });
                final ImageView imv_dz=holder.imv_dz;

                // A remark of "1" means the record is already liked, so the like icon is drawn
                // selected.
                if (orderList.get(position).remark.equals("1")){
                    imv_dz.setSelected(true);

                }else {
                    imv_dz.setSelected(false);
                }
                holder.ll_dz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("开始复制");
                        if (MyApplication.user==null){
                            LogUtils.toast("请先登录!");
                        }else {
                            // The like is recorded in orderList as well as on the icon, so a
                            // rebuilt row stays selected. CommonUtil.zan then gets the user id and
                            // the record id.
                            imv_dz.setSelected(true);
                            orderList.get(position).remark = "1";
                            CommonUtil.zan(CommonUtil.getUserId(), orderList.get(position).id);
                            LogUtils.toast("已点赞!");
                        }
                    }
                });
                Drawable drawable =getResources().getDrawable(R.drawable.shape_text_shuoshuobg1);
                // The background cycles through four shapes by position. For example, position 5
                // gives 5 % 4 = 1 and so uses the second shape.
                if (position%4==0){
                    drawable =getResources().getDrawable(R.drawable.shape_text_shuoshuobg1);
                }
                if (position%4==1){
                    drawable =getResources().getDrawable(R.drawable.shape_text_shuoshuobg2);
                }
                if (position%4==2){
                    drawable =getResources().getDrawable(R.drawable.shape_text_shuoshuobg3);
                }
                if (position%4==3){
                    drawable =getResources().getDrawable(R.drawable.shape_text_shuoshuobg4);
                }
                holder.ll_main.setBackgroundDrawable(drawable);
            }

            return view;
        }

        class ViewHolder {
            public ImageView imv_like;
            public TextView tv_title;
            public TextView tv_title_top;
            public LinearLayout ll_main;
            public LinearLayout ll_copy;
            public LinearLayout ll_dz;
            public ImageView imv_dz;
            public ViewHolder(View view){
                imv_like = (ImageView) view.findViewById(R.id.imv_like);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title_top = (TextView) view.findViewById(R.id.tv_title_top);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
                ll_dz = (LinearLayout) view.findViewById(R.id.ll_dz);
                imv_dz = (ImageView) view.findViewById(R.id.imv_dz);
            }
        }
    }

    /**
     * Binds the tag array to the horizontal strip and reloads the list when a tag is tapped.
     */
    class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_rv_text, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // Each tag shows the "c_name_child" field of its element in array.
            String c_name=array.getJSONObject(position).getString("c_name_child");
            holder.tv_title.setText(""+c_name);
            // Only the selected tag is drawn in colorPrimary, and the rest are drawn in myblack.
            if (position==thisPosition){
                holder.tv_title.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else {
                holder.tv_title.setTextColor(getResources().getColor(R.color.myblack));
            }
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float x=holder.ll_main.getX();
                    LogUtils.i(x+"");
                    int w=holder.ll_main.getMeasuredWidth();
                    Rect rect=new Rect();
                    int[] location = new int[2];
                    holder.ll_main.getLocationOnScreen(location);
                    rect.left = location[0];
                    rect.top = location[1];
                    WindowManager wm = getActivity().getWindowManager();
                    wm.getDefaultDisplay().getWidth();
                    // If the tapped tag's left edge is more than 300 pixels from the left of the
                    // screen, the strip scrolls forward by the tag's width. Otherwise it scrolls
                    // back by that width.
                    if (rect.left>300){
                        rv_main.smoothScrollBy(w,0);
                    }else {
                        rv_main.smoothScrollBy(0-w,0);
                    }
                    rv_main.smoothScrollToPosition(position);
                    // getData reads thisPosition and currentIndex, so both are set before the load
                    // thread starts: the new tag loads from its first page and replaces the list.
                    thisPosition = position;
                    currentIndex = Constant.currentIndex;
                    isLoading = false;
                    // Rebinds every tag so the highlight moves to the newly selected one.
                    notifyDataSetChanged();
                    // The spinner shows until parseJson stops it, after both success and failure.
                    sw_main.setRefreshing(true);
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            getData();
                        }
                    }.start();
                }
            });
        }

        @Override
        public int getItemCount() {
            return array.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            TextView tv_title;
            LinearLayout ll_main;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_title= (TextView) itemView.findViewById(R.id.tv_title);
                ll_main= (LinearLayout) itemView.findViewById(R.id.ll_main);
            }
        }
    }

    /**
     * The index into array of the selected tag. It starts at 0, so the first load fetches records
     * for the first tag.
     */
    private int thisPosition=0;
}
