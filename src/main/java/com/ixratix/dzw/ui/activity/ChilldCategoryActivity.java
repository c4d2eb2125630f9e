/*
 * Shows one second-level category. The caller's "bun" extra gives the category id and name, the
 * name becomes the title, and a ChildItemFragment given the id fills fl_content. Besides the back
 * button, the class holds a JSON-backed list adapter whose cells show an icon and a child name and
 * open SupperPicActivity for that entry's pid.
 */
package com.ixratix.dzw.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixratix.dzw.R;
import com.ixratix.dzw.application.ImageLoaderOptions;
import com.ixratix.dzw.ui.BaseActivity;
import com.ixratix.dzw.ui.fragment.ChildItemFragment;
import com.ixratix.dzw.utils.CommonUtil;

/**
 * 二级分类 列表
 * 
 */
public class ChilldCategoryActivity extends BaseActivity implements
		View.OnClickListener {

	@Bind(R.id.title) public TextView title;
	
	public ListView lv_main;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_childcategoryl);
		ButterKnife.bind(this);
		findViewById(R.id.rl_back).setOnClickListener(this);

		// Both keys come from the "bun" bundle, and onCreate throws here when that bundle is
		// missing.
		Bundle bun = this.getIntent().getBundleExtra("bun");
		String cid = bun.getString("cid");
		String c_name = bun.getString("c_name");
		title.setText(c_name);

		ChildItemFragment fragment = new ChildItemFragment();
		Bundle buns = new Bundle();
		buns.putString("cid", cid);
		// The id reaches the fragment as its argument bundle under "cid", the same key the caller
		// used.
		fragment.setArguments(buns);
		// replace rather than add, so fl_content holds only this fragment.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fl_content, fragment)
				.commit();
	}

	/**
	 * Turns data into the JSON array behind MyAdapter and attaches a new adapter. Null data leaves
	 * the list unchanged.
	 */
	private void parseJson(String data) {
		if (data != null) {
			array = JSON.parseArray(data);
			myAdapter = new MyAdapter();
			lv_main.setAdapter(myAdapter);
		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			this.finish();
			CommonUtil.outActivity(this);
			break;

		default:
			break;
		}
	}

	
	/**
	 * Hands the stored data to parseJson on the thread that created the handler.
	 */
	Handler updateHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			parseJson(data);
		};
	};

	String data;

	JSONArray array = null;

	MyAdapter myAdapter = null;

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts the parsed array. An adapter is only created after parseJson has set array.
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
				convertView = View.inflate(getBaseContext(),
						R.layout.item_piccategory_gv, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each element must be a JSON object carrying c_name_child and pid, or the cast fails.
			final JSONObject json = (JSONObject) array.get(position);
			final String c_name = json.getString("c_name_child");
			final String pid = json.getString("pid");
			// When the entry has no pic object, the URL stays empty and displayImage is still
			// called with it.
			String s = "";
			if (json.getJSONObject("pic") != null)
				s = json.getJSONObject("pic").getString("iconUrl");
			ImageLoader.getInstance().displayImage(s, holder.img_bg,
					ImageLoaderOptions.options_loop); // 图片

			holder.tv_title.setText(c_name);
			// The listener captures this position's pid and name as finals, so a recycled cell
			// opens the entry it now shows.
			holder.ll_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bun = new Bundle();
					bun.putString("pid", pid);
					bun.putString("c_name", c_name);
					startActivity(new Intent(getBaseContext(),
							SupperPicActivity.class).putExtra("bun", bun));
					CommonUtil.inActivity(ChilldCategoryActivity.this);
				}
			});
			return convertView;
		}

		/**
		 * Holds a cell's icon, title and clickable container, looked up once when the cell is
		 * inflated.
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
