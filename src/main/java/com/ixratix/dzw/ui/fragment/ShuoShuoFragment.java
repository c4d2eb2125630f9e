/*
 * Shows a screen of eight category images above a pull-to-refresh list of articles. Each image
 * opens ShuoShuoListActivity for one article type. GetDataTask fetches the articles: its
 * background step calls getData, which reads Constant.getArticleList synchronously and signals
 * updateHan. parseJson then replaces or extends orderList on the main thread and notifies
 * MyAdapter. Each row can send a like from a worker thread, with the reply's "msg" passed through
 * the shared msg field and shown by noticeHan. A row can also open ZanDetailActivity with the
 * article, or copy its text to the clipboard. The root ContentPage is built once and reused on
 * later onCreateView calls.
 */
package com.ixratix.dzw.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.Constant;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.entity.ArticleEntity;
import com.ixratix.dzw.entity.ShuoShuoTypeEntity;
import com.ixratix.dzw.ui.activity.ShuoShuoListActivity;
import com.ixratix.dzw.ui.activity.ZanDetailActivity;
import com.ixratix.dzw.ui.view.ContentPage;
import com.ixratix.dzw.utils.CommonUtil;
import com.ixratix.dzw.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说界面 Fragment
 */

public class ShuoShuoFragment extends BaseFragment {


    /**
     * Built on the first onCreateView call and returned again, after being detached from its old
     * parent, on later calls.
     */
    private ContentPage rootView;
    int currentIndex = 1;
    int totalSize = 10;
    String order_status = "";
    private String url;
    private MyAdapter adapter;
    /**
     * Backs MyAdapter, which reads this field on every call. parseJson may swap in a new list, and
     * the adapter picks it up without being rebound.
     */
    List<ArticleEntity.Data> orderList;
    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;
    private String data;
    /**
     * Carries the latest like-response text from the worker thread to noticeHan, which toasts it.
     */
    String msg = "";
    /**
     * Tells parseJson whether to append to the current list (true) or replace it (false).
     * parseJson resets it to false after an append.
     */
    boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            // Created before the page so MyAdapter.getCount has a list to size, even if initView
            // runs before any data arrives.
            orderList = new ArrayList<ArticleEntity.Data>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_shuoshuo, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Returns at once. The article list is fetched instead by the GetDataTask that
                    // initView starts.
                    return "";
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Must run off the main thread, since the request below blocks. GetDataTask.doInBackground is
     * the caller.
     */
    private void getData() {
        String status = null;
        LogUtils.i("状态是" + status);
        if (status != null && !"".equals(status)) {
            if ("0".equals(status)) {
                status = "";
            }
            if ("1".equals(status)) {
                status = "yizhifu";
            }
            if ("2".equals(status)) {
            }
        }
        data = null;
        try {
            // execute().body().string() blocks until the whole response body is read. The request
            // asks for articleType ARTICLE with an empty userId. An exception leaves data null and
            // sends no message.
            data = OkHttpUtils.get().url(Constant.getArticleList)
                    .addParams("articleType", "ARTICLE")
                    .addParams("userId", "")
                    .build().execute().body().string();
            LogUtils.i("响应的数据是getOrderLog" + data);
            if (data != null) {
                // Hands the result to the main thread, where parseJson may safely change orderList
                // and the adapter.
                updateHan.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }
    }

    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    /**
     * A result code other than Constant.SUCCESS shows the server's KEY_MSG text and leaves the
     * list as it is. On success with a non-empty list, the new items are appended when isLoading
     * is set and replace the list otherwise. For example, with 10 rows shown and 10 new items,
     * appending gives 20 rows while replacing gives the 10 new ones. An empty result list changes
     * nothing.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                ArticleEntity bean = JSON.parseObject(data, ArticleEntity.class);
                if (bean != null && bean.data.size() > 0) {
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Replaces the reference rather than copying into the old list. This works
                        // because getCount and getView read the orderList field each time.
                        orderList = bean.data;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Runs on the thread that created the fragment, so the toast is shown there and not on the
     * like request's worker thread.
     */
    Handler noticeHan = new Handler() {
        @Override
        public void handleMessage(Message msgs) {
            super.handleMessage(msgs);
            LogUtils.toast(msg);
        }
    };

    private void initView(View view) {

        // Index order matters: urls.get(i) is shown in imv(i+1), and each image's click handler
        // below opens its own category.
        List<String> urls = new ArrayList<String>();
        urls.add("http://images.example/e1f539ac-d0d7-40be-b9be-30c52d3c296f.png");
        urls.add("http://images.example/68589ef3-67e6-4745-b0c1-e8d9b90a6619.png");
        urls.add("http://images.example/0c2b7ac1-4065-4dec-8a4b-cfde93d8afc5.png");
        urls.add("http://images.example/48a7caf9-1a6d-4d42-b8d6-ea91d8c1a4ac.png");
        urls.add("http://images.example/82dc6114-7990-46f7-9788-3e415fad2968.png");
        urls.add("http://images.example/946a3bb7-63f9-4136-ba8b-a81b112e8af3.png");
        urls.add("http://images.example/eaaba779-4df8-4a5d-b35b-61fef8bbdbd6.png");
        urls.add("http://images.example/c13aabd3-e36b-4051-a6ec-318c2fdbbae5.png");
        ImageView imv1 = (ImageView) view.findViewById(R.id.imv1);
        ImageView imv2 = (ImageView) view.findViewById(R.id.imv2);
        ImageView imv3 = (ImageView) view.findViewById(R.id.imv3);
        ImageView imv4 = (ImageView) view.findViewById(R.id.imv4);
        ImageView imv5 = (ImageView) view.findViewById(R.id.imv5);
        ImageView imv6 = (ImageView) view.findViewById(R.id.imv6);
        ImageView imv7 = (ImageView) view.findViewById(R.id.imv7);
        ImageView imv8 = (ImageView) view.findViewById(R.id.imv8);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(urls.get(0)), imv1, ImageLoaderOptions.options_loop);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(urls.get(1)), imv2, ImageLoaderOptions.options_loop);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(urls.get(2)), imv3, ImageLoaderOptions.options_loop);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(urls.get(3)), imv4, ImageLoaderOptions.options_loop);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(urls.get(4)), imv5, ImageLoaderOptions.options_loop);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(urls.get(5)), imv6, ImageLoaderOptions.options_loop);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(urls.get(6)), imv7, ImageLoaderOptions.options_loop);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(urls.get(7)), imv8, ImageLoaderOptions.options_loop);

        // Each category image packs a ShuoShuoTypeEntity holding a display name and type code. It
        // stores that entity in bundle "bun" under "bean" and starts ShuoShuoListActivity. The
        // seven handlers that follow differ only in name and stype.
        view.findViewById(R.id.imv1).setOnClickListener(new View.OnClickListener() {// 搞笑时分
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                ShuoShuoTypeEntity t = new ShuoShuoTypeEntity();
                t.name = "搞笑时分";
                t.stype = "KXYK";
                bun.putSerializable("bean", t);
                startActivity(new Intent(getActivity(), ShuoShuoListActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });

        view.findViewById(R.id.imv2).setOnClickListener(new View.OnClickListener() {// 撩妹绝招
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                ShuoShuoTypeEntity t = new ShuoShuoTypeEntity();
                t.name = "撩妹绝招";
                t.stype = "RSGW";
                bun.putSerializable("bean", t);
                startActivity(new Intent(getActivity(), ShuoShuoListActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        view.findViewById(R.id.imv3).setOnClickListener(new View.OnClickListener() {// 唯美爱情
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                ShuoShuoTypeEntity t = new ShuoShuoTypeEntity();
                t.name = "唯美爱情";
                t.stype = "AQWY";
                bun.putSerializable("bean", t);
                startActivity(new Intent(getActivity(), ShuoShuoListActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        view.findViewById(R.id.imv4).setOnClickListener(new View.OnClickListener() {// 伤感恋情
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                ShuoShuoTypeEntity t = new ShuoShuoTypeEntity();
                t.name = "伤感恋情";
                t.stype = "JDYL";
                bun.putSerializable("bean", t);
                startActivity(new Intent(getActivity(), ShuoShuoListActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        view.findViewById(R.id.imv5).setOnClickListener(new View.OnClickListener() {// 奋斗人生
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                ShuoShuoTypeEntity t = new ShuoShuoTypeEntity();
                t.name = "奋斗人生";
                t.stype = "LZYS";
                bun.putSerializable("bean", t);
                startActivity(new Intent(getActivity(), ShuoShuoListActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        view.findViewById(R.id.imv6).setOnClickListener(new View.OnClickListener() {// 青春不回
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                ShuoShuoTypeEntity t = new ShuoShuoTypeEntity();
                t.name = "青春不回";
                t.stype = "WMYJ";
                bun.putSerializable("bean", t);
                startActivity(new Intent(getActivity(), ShuoShuoListActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        view.findViewById(R.id.imv7).setOnClickListener(new View.OnClickListener() {// 童年时光
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                ShuoShuoTypeEntity t = new ShuoShuoTypeEntity();
                t.name = "童年时光";
                t.stype = "ZAXY";
                bun.putSerializable("bean", t);
                startActivity(new Intent(getActivity(), ShuoShuoListActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        view.findViewById(R.id.imv8).setOnClickListener(new View.OnClickListener() {// 萌萌少女
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                ShuoShuoTypeEntity t = new ShuoShuoTypeEntity();
                t.name = "萌萌少女";
                t.stype = "WAXY";
                bun.putSerializable("bean", t);
                startActivity(new Intent(getActivity(), ShuoShuoListActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        // The list is filled by GetDataTask twice over: once when this view is built, and again on
        // every pull-to-refresh.
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        adapter = new MyAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Every pull runs a full reload. With isLoading false, parseJson replaces the list
                // instead of appending to it.
                new GetDataTask().execute();
            }
        });
        new GetDataTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * doInBackground performs the blocking fetch. onPostExecute runs on the main thread and ends
     * the refresh animation. updateHan's message is queued before doInBackground returns, so the
     * list update is handled on the main looper before this task's completion.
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
            // 调用mPullToRefreshListView.onRefreshComplete()这个方法可以通知mPullToRefreshListView数据已经更新完毕
            mPullToRefreshListView.onRefreshComplete();
        }
    }


    /**
     * Binds each element of orderList to an item_zan_lv row. The row count always follows the
     * current size of orderList.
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

        /**
         * Reuses recycled rows through the ViewHolder stored in the view's tag. Listeners are
         * reattached on every bind and capture the final position, so a recycled row always acts
         * on the item it now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_zan_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The author's logo URL goes through CommonUtil.getFinalUrl before loading, the same
            // way as the category images.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).user.logo),
                    holder.imv_head_logo,
                    ImageLoaderOptions.options_loop);// 用户头像
            holder.tv_nickname.setText(orderList.get(position).user.nickName);// 昵称
            holder.tv_title.setText(orderList.get(position).title);// 标题
            holder.tv_comment.setText(orderList.get(position).commentNum);
            holder.tv_zan.setText(orderList.get(position).zanNum);
            holder.tv_content.setText(orderList.get(position).content);// 文章内容
            // A like POSTs the article id to Constant.zanArticle on a new thread, because a
            // blocking network call is not allowed on Android's main thread.
            holder.imv_zan.setOnClickListener(new View.OnClickListener() {// 点赞
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始点赞");
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String datas = null;
                            try {
                                datas = OkHttpUtils.post().url(Constant.zanArticle)
                                        .addParams("id", orderList.get(position).id)
                                        .build().execute().body().string();
                                // The reply's "msg" field becomes the toast text that noticeHan
                                // shows. If anything throws, the exception is logged and no toast
                                // appears.
                                JSONObject jsonObject = (JSONObject) JSONObject.parse(datas);
                                msg = jsonObject.getString("msg");
                                if (datas != null) {
                                    noticeHan.sendEmptyMessage(0);
                                }
                                LogUtils.i("响应的数据是" + datas);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("载入数据异常了" + e.getMessage());
                            }
                        }
                    }.start();
                }
            });
            // Passes the whole article, serialized into bundle "bun" under "bean", to
            // ZanDetailActivity.
            holder.imv_comment.setOnClickListener(new View.OnClickListener() {// 评论
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始评论" + position);
                    ArticleEntity.Data data = orderList.get(position);
                    Bundle bun = new Bundle();
                    bun.putSerializable("bean", data);
                    startActivity(new Intent(getActivity(), ZanDetailActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });
            holder.imv_copy.setOnClickListener(new View.OnClickListener() {// 复制内容
                @Override
                public void onClick(View v) {
                    LogUtils.i("开始复制");
                    // Places the article content on the system clipboard as plain text under the
                    // label "Label", replacing whatever was there before.
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", orderList.get(position).content);
                    cm.setPrimaryClip(mClipData);
                    LogUtils.toast("内容已复制!");
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so that findViewById runs once for each inflated row, not
         * on every bind.
         */
        class ViewHolder {
            public ImageView imv_head_logo; // 用户头像
            public TextView tv_nickname; // 昵称
            public ImageView imv_copy; // 复制内容
            public ImageView imv_zan; // 赞图标
            public ImageView imv_comment; // 评论图标
            public TextView tv_title; // 文章标题
            public TextView tv_zan; // 赞数量
            public TextView tv_comment; //评论数量
            public TextView tv_content;// 文章内容

            public ViewHolder(View view) {
                imv_head_logo = (ImageView) view.findViewById(R.id.imv_head_logo);
                imv_zan = (ImageView) view.findViewById(R.id.imv_zan);
                imv_copy = (ImageView) view.findViewById(R.id.imv_copy);
                imv_comment = (ImageView) view.findViewById(R.id.imv_comment);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_zan = (TextView) view.findViewById(R.id.tv_zan);
            }
        }
    }
}
