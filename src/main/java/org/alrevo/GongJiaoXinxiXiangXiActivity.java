/*
 * Detail page for one news item. The title, content, people and date extras sent by
 * GongJiaoXinxiActivity are packed into one four-element row and shown through MyAdapter in a
 * single-row list, and the back image returns to the news page and finishes this one.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.velmenia.R;
import org.velmenia.UserSessionApplication;

public class GongJiaoXinxiXiangXiActivity extends Activity{
	private ImageView fanhuiview;
	private ListView ziXunListView;
	private MyAdapter myAdapter;
	/**
	 * Holds exactly one row, added in onCreate.
	 */
	private ArrayList<String[]> list = new ArrayList<String[]>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gong_jiao_xin_xi_xiang_xi_activity);
		Intent intent = getIntent();
		// Array order is title, content, people, date, matching indices 0 to 3 read in MyAdapter;
		// an absent extra becomes a null entry.
		list.add(new String[]{intent.getStringExtra("title"),intent.getStringExtra("content"),intent.getStringExtra("people"),intent.getStringExtra("date")});
		ziXunListView = (ListView) findViewById(R.id.chuxingguihua_xiangxi_list);
		myAdapter = new MyAdapter(this, 0, list);
		ziXunListView.setAdapter(myAdapter);
		fanhuiview = (ImageView) findViewById(R.id.chuxingguihua_fanhui_image);
		fanhuiview.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Going back returns to the news page below, if there is one, instead of stacking
				// a new one.
				Intent intent = new Intent(GongJiaoXinxiXiangXiActivity.this,GongJiaoXinxiActivity.class);
				// CLEAR_TOP removes activities above an existing news page, and SINGLE_TOP
				// delivers the intent to that page instead of creating it again.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	private class MyAdapter extends ArrayAdapter<String[]> {
		/**
		 * Reassigned on every getView call; only the returned view matters.
		 */
		private View view;
		private ArrayList<String[]> list;

		public MyAdapter(Context context, int textViewResourceId,
				ArrayList<String[]> objects) {
			super(context, textViewResourceId, objects);
			this.list = objects;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and only its texts are reset; a new row is inflated
			// only when none is offered.
			if (convertView == null) {
				view = ((LayoutInflater)GongJiaoXinxiXiangXiActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gong_jiao_xin_xi_xiang_xi_activity_list, null);
			} else {
				view = convertView;
			}
		    TextView titleView = (TextView)view.findViewById(R.id.zixunlist_title_textView);
		    TextView contentView = (TextView)view.findViewById(R.id.zixunlist_content_textView);
		    TextView peopleView = (TextView)view.findViewById(R.id.zixunlist_people_textView);
		    TextView dateView = (TextView)view.findViewById(R.id.zixunlist_date_textView);
		    // Each array index feeds its own text view, so any change to the order built in
		    // onCreate must be made here as well.
		    titleView.setText(list.get(position)[0]);
		    contentView.setText(list.get(position)[1]);
		    peopleView.setText(list.get(position)[2]);
		    dateView.setText(list.get(position)[3]);
			return view;
		}
	}
}
