/*
 * Shows a home feed of text records under a header with an image carousel, a sliding notice line
 * and a refresh button. Every fetch runs getData on a worker thread: a blocking request with page,
 * size, user id and a random pid, whose body is posted to updateHan. parseJson then runs on the
 * Handler's thread, stops the refresh spinner, checks the result code, restarts the notice loop
 * and either replaces orderList or appends to it, depending on isLoading. Swipe-refresh and the
 * header button reset paging, while scrolling to the bottom asks for the next page. onStart and
 * onStop set play, which gates the self-rescheduling carousel and notice Handlers.
 */
package com.ixratix.dzw.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.application.MyApplication;
import com.ixratix.dzw.entity.LikePicEntity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PicHomeFragment extends BaseFragment {

    private ContentPage rootView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    private String url;
    private ViewPager vp_recharge;
    MyLoopAdapter loopAdapter;
    List<LikePicEntity.Data.Records> orderList;
    MyAdapter myAdapter;
    ListView lv_main;
    SwipeRefreshLayout sw_main;

    /**
     * Paging starts from the values in Constant; both refresh paths reset currentIndex to
     * Constant.currentIndex.
     */
    int currentIndex = Constant.currentIndex;
    int totalSize = Constant.totalSize;
    LikePicEntity fbean;
    String order_status = "";
    private String data;
    private TextView tv_advance;
    private LinearLayout ll__points;
    private ImageView iv_redPoint;
    String msg = "";
    /**
     * Tells parseJson whether to append (true) or replace (false). The scroll listener sets it
     * true; refresh and parseJson set it false.
     */
    boolean isLoading = false;
    /**
     * Raised by one on each refresh; the pid sent with the request comes from getRandNum, not from
     * this field.
     */
    int currpid = 8002;
    /**
     * getRandNum draws nextInt(ids.length), so any of these pids can be sent.
     */
    int[] ids = new int[]{8001, 8002, 8003, 8004, 8005,
            7001, 7002, 7003, 7004,
            7005, 7006, 7007, 7008};
    /**
     * msg.obj carries the response string; a message sent with sendEmptyMessage has a null obj,
     * which sends parseJson into its failure branch.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };
    Handler noticeHan = new Handler() {
        @Override
        public void handleMessage(final Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (rootView == null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_pichome, null);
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

    /**
     * Picks a uniform index into ids with a new Random each call; for example, index 5 returns
     * 7001.
     */
    public int getRandNum() {
        Random r = new Random();
        int result = r.nextInt(ids.length);
        return ids[result];
    }

    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);
        // Cleared so a request that throws leaves null behind.
        data = null;
        try {
            // Blocks until the body is read. offset carries currentIndex, which moves by one per
            // load-more, not by totalSize; status is always "0".
            data = OkHttpUtils.get()
                    .url(Constant.getAllSupperPic)
                    .addParams("offset", currentIndex + "")
                    .addParams("limit", totalSize + "")
                    .addParams("uid", CommonUtil.getUserId())
                    .addParams("pid", getRandNum() + "")
                    .addParams("status", "0")
                    .build().execute().body().string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data != null) {
                // The response travels in the message, so a later load can't replace it first.
                updateHan.obtainMessage(0, data).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
            // An empty message still reaches parseJson, which stops the spinner.
            updateHan.sendEmptyMessage(0);
        }

    }

    private void parseJson(String data) {
        // Runs before anything else so the spinner stops on success and on failure alike; sw_main
        // is null until initView runs.
        if (sw_main != null) {
            sw_main.setRefreshing(false);
        }
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // The response is parsed twice: first as a raw object to read the result code, then as
            // LikePicEntity. On a non-success code only the server's message is shown.
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                //页面开始滚动, one notice loop at a time
                notice_han.removeMessages(0);
                notice_han.sendEmptyMessage(0);
                if (fbean != null) {
                    fbean = null;
                }
                // Any earlier fbean is replaced. A non-null fbean also tells onStart that data has
                // loaded.
                fbean = JSON.parseObject(data, LikePicEntity.class);
                if (fbean != null) {
                    // An empty records list leaves orderList unchanged.
                    if (fbean.data.records.size() > 0) {
                        if (isLoading) {
                            //说明是加载更多
                            isLoading = false;
                            orderList.addAll(fbean.data.records);
                            // After appending, fbean.data.records and orderList are the same list
                            // object. For example, 10 rows plus a page of 10 gives 20 rows.
                            fbean.data.records = orderList;
                            myAdapter.notifyDataSetChanged();
                        } else {
                            // Replaces the list with the new page's own list object, so rows from
                            // before the refresh are dropped.
                            orderList = fbean.data.records;
                            fbean.data.records = orderList;
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            // The request failed: a next page is asked for again on the next scroll.
            LogUtils.toast("加载失败");
            if (isLoading) {
                isLoading = false;
                // Rolls the page back so the next bottom scroll asks for the same page again; for
                // example, a failed load of page 3 sets currentIndex back to 2, and the next
                // scroll raises it to 3 again.
                currentIndex--;
            }
        }
    }


    private void initView(View view) {
        sw_main = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        // getData blocks, so refresh runs it on a new thread. Clearing isLoading and resetting
        // currentIndex makes parseJson replace the list instead of appending.
        sw_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        isLoading = false;
                        currentIndex = Constant.currentIndex;
                        currpid++;
                        getData();
                    }
                };
                thread.start();
            }
        });
        lv_main = (ListView) view.findViewById(R.id.lv_main);
        // Rows draw their own coloured backgrounds, so no divider is drawn.
        lv_main.setDividerHeight(0);
        View headLoop = View.inflate(getActivity(), R.layout.page_loop_home_vp, null);
        tv_advance = (TextView) headLoop.findViewById(R.id.tv_advance);
        initLoopView(headLoop);
        // The header goes in before setAdapter. ListView then wraps myAdapter, so
        // getAdapter().getCount() counts the header too.
        lv_main.addHeaderView(headLoop);
        // Must exist before any parseJson call, which notifies it.
        myAdapter = new MyAdapter();

        lv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ((scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState)) {
                    // The count includes the header; with 1 header and 10 rows the count is 11, so
                    // the bottom is last visible position 10.
                    if (lv_main.getLastVisiblePosition() == lv_main.getAdapter().getCount() - 1) {
                        //已经到底部了
                        if (isLoading == false) {
                            //没有加载过
                            isLoading = true;
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // Advances the page on the worker thread before the blocking
                                    // fetch.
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
        lv_main.setAdapter(myAdapter);
    }

    private void initLoopView(View view) {
        vp_recharge = (ViewPager) view.findViewById(R.id.vp_recharge);
        loopAdapter = new MyLoopAdapter();
        vp_recharge.setAdapter(loopAdapter);
        addPoint(view);
        vp_recharge.setOnPageChangeListener(new MyOnPageChangeListener());
        // Starts the carousel at once, but vp_han only moves a page while play is true.
        vp_han.sendEmptyMessage(0);
        view.findViewById(R.id.ll_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does not show the spinner the way a swipe does, so it is turned on here;
                // parseJson turns it off.
                sw_main.setRefreshing(true);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        isLoading = false;
                        currentIndex = Constant.currentIndex;
                        currpid++;
                        getData();
                    }
                };
                thread.start();
            }
        });
    }


    /**
     * Only finds the indicator dot and its container; it adds no dots.
     */
    private void addPoint(View view) {
        iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);
        ll__points = (LinearLayout) view.findViewById(R.id.ll_guide_points);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("可见了");
        // Gates both the carousel and the notice animation, which start again here after a stop.
        play = true;
        // Old messages are removed before sending one, so at most one carousel loop runs.
        vp_han.removeMessages(0);
        vp_han.sendEmptyMessage(0);
        // The notice loop restarts only once a successful response has set fbean.
        if (fbean != null) {
            notice_han.removeMessages(0);
            notice_han.sendEmptyMessage(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("不可见了");
        // Queued loop messages are removed. A handler already running checks play and does not
        // reschedule.
        play = false;
        vp_han.removeMessages(0);
        notice_han.removeMessages(0);
    }

    /**
     * Carousel image URLs. Each page shows imvs[position % imvs.length].
     */
    String[] imvs = new String[]{
            "http://cdn-one.example/54bdeb17-6a17-4478-ba66-cdcf7d942c49.jpg",
            "http://cdn-two.example/6b55eb1b-74be-44fa-a7b6-b26aafa7b85e.png"
            };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_pichome_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // content fills the body text and cNameChild fills the small title above it.
            holder.tv_title.setText(orderList.get(position).content);
            holder.tv_title_top.setText(orderList.get(position).cNameChild);
            holder.ll_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始复制");
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the row's content as plain text; position is final so the listener
                    // reads the row it was bound to.
                    ClipData clip = ClipData.newPlainText("Label", orderList.get(position).content);
                    clipboard.setPrimaryClip(clip);
                    LogUtils.toast("已复制!");
                }
            });

            final ImageView imv_dz = holder.imv_dz;
            // A remark of "1" marks a liked row; remark must be non-null because equals is called
            // on it.
            if (orderList.get(position).remark.equals("1")) {
                imv_dz.setSelected(true);
            } else {
                imv_dz.setSelected(false);
            }
            holder.ll_dz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始复制");
                    // Liking requires a logged-in user; otherwise only a toast is shown.
                    if (MyApplication.user == null) {
                        LogUtils.toast("请先登录!");
                        return;

                    }
                    imv_dz.setSelected(true);
                    // The like state is also written to the record, so a rebound row keeps its
                    // selected icon.
                    orderList.get(position).remark = "1";
                    CommonUtil.zan(CommonUtil.getUserId(),orderList.get(position).id);
                    LogUtils.toast("已点赞!");
                }
            });

            Drawable drawable = getResources().getDrawable(R.drawable.shape_text_shuoshuobg1);

            // Backgrounds repeat every four rows; for example, position 5 gives 5 % 4 = 1, the
            // second shape.
            if (position % 4 == 0) {
                drawable = getResources().getDrawable(R.drawable.shape_text_shuoshuobg1);
            }
            if (position % 4 == 1) {
                drawable = getResources().getDrawable(R.drawable.shape_text_shuoshuobg2);
            }
            if (position % 4 == 2) {
                drawable = getResources().getDrawable(R.drawable.shape_text_shuoshuobg3);
            }
            if (position % 4 == 3) {
                drawable = getResources().getDrawable(R.drawable.shape_text_shuoshuobg4);
            }
            holder.ll_main.setBackgroundDrawable(drawable);

            return convertView;
        }

        class ViewHolder {
            public TextView tv_title;
            public TextView tv_title_top;
            public LinearLayout ll_main;
            public LinearLayout ll_copy;
            public LinearLayout ll_dz;
            public ImageView imv_dz;

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title_top = (TextView) view.findViewById(R.id.tv_title_top);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
                ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
                ll_dz = (LinearLayout) view.findViewById(R.id.ll_dz);
                imv_dz = (ImageView) view.findViewById(R.id.imv_dz);
            }
        }
    }

    class MyLoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count is the number of images times Constant.LOPPIC_DEFAULT_SIZE, so the
            // carousel can keep moving forward through repeated copies of the images.
            return imvs.length * Constant.LOPPIC_DEFAULT_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = null;
            try {
                view = (ImageView) View.inflate(getActivity(), R.layout.item_imageview_looppic, null);
                // Skipped when imvs is empty, which avoids a modulo by zero; for example, page 5
                // of 2 images shows imvs[1].
                if (imvs.length > 0) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String url = imvs[position % imvs.length];
                    ImageLoader.getInstance().displayImage(url, view, ImageLoaderOptions.options_loop);
                }
                container.addView(view);

            } catch (Exception e) {
                e.printStackTrace();
                // Returns null when inflating or loading throws.
                view = null;
            }
            return view;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (imvs.length > 0) {
                final int selectPos = position % imvs.length;
                // The dot moves 12 dp per image; selectPos 1 gives leftMargin = dp2px(12).
                int redPointX = selectPos * CommonUtil.dp2px(12);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_redPoint.getLayoutParams();
                layoutParams.leftMargin = redPointX;
                iv_redPoint.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private boolean play = false;
    /**
     * Moves one page every 2500 ms by sending itself a delayed message. The chain ends when play
     * is false or the pager does not exist yet.
     */
    Handler vp_han = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (play) {
                if (vp_recharge != null) {
                    vp_recharge.setCurrentItem(vp_recharge.getCurrentItem() + 1);
                    vp_han.sendEmptyMessageDelayed(0, 2500);
                }
            }
        }
    };

    /**
     * Over 4000 ms the notice slides from one of its own heights below its place to one height
     * above while fading out. It then sends itself the next run after the same 4000 ms, which
     * keeps the loop going while play is true.
     */
    Handler notice_han = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (play) {
                AnimationSet set = new AnimationSet(true);
                int time = 4000;
                tv_advance.setText("点赞之王上线了");
                AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
                alpha.setDuration(time);
                TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        1f,
                        Animation.RELATIVE_TO_SELF, -1f);
                trans.setDuration(time);

                set.addAnimation(trans);
                set.addAnimation(alpha);

                tv_advance.startAnimation(set);
                notice_han.sendEmptyMessageDelayed(0, time);
            }
        }
    };
}
