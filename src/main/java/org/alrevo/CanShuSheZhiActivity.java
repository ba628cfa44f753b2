/*
 * Builds the settings screen. A sliding side menu is filled from DiaoDu's list and images, and its
 * clicks go to DiaoDu.setLayout. A settings list's row positions are dispatched by gengduo to
 * other screens or to preference changes. The menu icon switches the SlidingLayout between its
 * left and right sides. The back key uses a two-press exit driven by static flags and a delayed
 * Handler task. Both adapters write rows into shared activity fields rather than locals.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.custom.SlidingLayout;
import org.velmenia.DiaoDu;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;

public class CanShuSheZhiActivity extends Activity {
	private SlidingLayout slidingLayout;
	private ImageView gengduo_menuview; // 菜单图标
	private ListView lv_set;
	private ListView shezhi_listview;
	private TextView versonTextView;
	ImageView imageview;
	TextView nametext;

	// 菜单 图片
	ImageView item_imageview;
	// 菜单 文字
	TextView item_textview;
	/**
	 * This list is replaced in onCreate by the DiaoDu list before the adapter is built.
	 */
	ArrayList<String> aList = new ArrayList<String>();
	private Integer[] images;
	MyAdapter adapter;

	ArrayList<String[]> shezhiList = new ArrayList<String[]>();
	SheZhiAdapter shezhiadapter;
	View view;
	// 再按一次返回键退出
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	// The reset is posted to the UI thread's queue, so no timer thread is started, and the same
	// task can be posted again after each first press.
	Handler tExit = new Handler();
	/**
	 * hasTask is true while a reset is waiting, so a second one is not posted.
	 */
	Runnable task = new Runnable() {

		@Override
		public void run() {
			isExit = false; // 取消退出
			hasTask = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("TabHost_Index.java onKeyDown");
		// The first press sets isExit and schedules task 2000 ms later. A second press before task
		// runs calls onTerminate. For example, presses at 0 s and 1.5 s exit, while presses at 0 s
		// and 2.5 s just show the toast twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次后退键退出应用程序", Toast.LENGTH_SHORT)
						.show();
				if (!hasTask) {
					hasTask = true;
					// tExit was created on the UI thread, so task runs there and changes the flags
					// on the same thread as onKeyDown.
					tExit.postDelayed(task, 2000);
				}
			} else {
				new UserSessionApplication().onTerminate();
			}
		}
		return false;
	}

	// 设置列表方法
	public void gengduo(int position) {
		// Case numbers are row positions in shezhiList, so they must match the order the rows are
		// added in onCreate. Positions 2, 5 and 8 are blank separator rows with no case, so
		// tapping them does nothing.
		switch (position) {
		case 0: {
			Intent intent1 = new Intent(CanShuSheZhiActivity.this,
					CanShuMiMaXiuGaiActivity.class);
			startActivity(intent1);
		}
			break;
		case 1: {
			// 销毁用户登录信息
			new UserSessionApplication().onTerminate();
			// Each stored login value is overwritten with an empty string before IndexActivity
			// opens. This activity is not finished.
			UserSessionApplication.setPreferences(CanShuSheZhiActivity.this,
					"userid", "");
			UserSessionApplication.setPreferences(CanShuSheZhiActivity.this,
					"username", "");
			UserSessionApplication.setPreferences(CanShuSheZhiActivity.this,
					"password", "");
			UserSessionApplication.setPreferences(CanShuSheZhiActivity.this,
					"mobileType", "");
			UserSessionApplication.setPreferences(CanShuSheZhiActivity.this,
					"accoutType", "");
			UserSessionApplication.setPreferences(CanShuSheZhiActivity.this,
					"messageId", "");
			Intent intent2 = new Intent(CanShuSheZhiActivity.this,
					IndexActivity.class);
			startActivity(intent2);
		}
			break;

		case 3: // 显示方式 地图或者站点
			// An empty or "0" value counts as the first mode and is switched to "1"; any other
			// value is switched to "0". The row 3 label is edited in place and the adapter is
			// redrawn, so the label flips to match.
			if (UserSessionApplication.getPreferences(
					CanShuSheZhiActivity.this, "xianshifangshi").equals("")
					|| UserSessionApplication.getPreferences(
							CanShuSheZhiActivity.this, "xianshifangshi")
							.equals("0")) {
				UserSessionApplication.setPreferences(
						CanShuSheZhiActivity.this, "xianshifangshi", "1");
				shezhiList.get(3)[0] = "地图显示";
			} else {
				UserSessionApplication.setPreferences(
						CanShuSheZhiActivity.this, "xianshifangshi", "0");
				shezhiList.get(3)[0] = "站点显示";

			}
			shezhiadapter.notifyDataSetChanged();
			break;
		case 4: // 离线地图
		{
			Intent intent6 = new Intent(CanShuSheZhiActivity.this,
					CanShuLiXianDiTuActivity.class);
			startActivity(intent6);
		}
			break;
		case 6: {
			Intent intent5 = new Intent(CanShuSheZhiActivity.this,
					CanShuXianLuGengXinActivity.class);
			startActivity(intent5);
		}
			break;
		case 7: // 意见反馈
		{
			Intent intent4 = new Intent(CanShuSheZhiActivity.this,
					CanShuYiJianFanKuiActivity.class);
			startActivity(intent4);
		}
			break;
		case 9:// 新品推荐
		{
			Intent intent7 = new Intent(CanShuSheZhiActivity.this,
					CanShuXinPinTuiJianActivity.class);
			startActivity(intent7);
		}
			break;
		case 10: // 关于我们
		{
			Intent intent8 = new Intent(CanShuSheZhiActivity.this,
					CanShuGuanYuWoMenActivity.class);
			startActivity(intent8);
		}
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.can_shu_she_zhi_activity);
		versonTextView = (TextView) findViewById(R.id.gengduo_verson_textview);
		versonTextView.setText("版本号:"
				+ UserSessionApplication.getPreferences(
						CanShuSheZhiActivity.this, "verson"));

		// 导航菜单
		lv_set = (ListView) findViewById(R.id.lv_set);
		// aList and images come from separate DiaoDu instances. MyAdapter reads images by the same
		// position as aList, so images needs at least as many entries as the list.
		aList = new DiaoDu().getList();
		images = new DiaoDu().getImages();
		adapter = new MyAdapter(this, 0, aList);
		lv_set.setAdapter(adapter);
		lv_set.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DiaoDu diaodu = new DiaoDu();
				diaodu.setLayout(CanShuSheZhiActivity.this, position);
			}
		});
		// 设置列表
		shezhi_listview = (ListView) findViewById(R.id.contentList);
		// 取得滑动图标监听器
		gengduo_menuview = (ImageView) findViewById(R.id.menuButton);
		gengduo_menuview
				.setOnClickListener(new ImageView.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener uses slidingLayout, which is assigned a few lines below.
						// This works because a click can only arrive after onCreate has returned.
						if (slidingLayout.isLeftLayoutVisible()) {
							slidingLayout.scrollToRightLayout();
						} else {
							slidingLayout.scrollToLeftLayout();
						}
					}

				});
		
		slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
		slidingLayout.setScrollEvent(shezhi_listview);
		shezhiList.add(new String[] { "密码修改" });
		shezhiList.add(new String[] { "用户更换" });
		shezhiList.add(new String[] { "" }); // ‘’用于背景图片分隔
		// The starting label for row 3 follows the same rule as case 3 in gengduo: an empty or "0"
		// preference gives 站点显示, and anything else gives 地图显示.
		if (UserSessionApplication.getPreferences(CanShuSheZhiActivity.this,
				"xianshifangshi").equals("")
				|| UserSessionApplication.getPreferences(
						CanShuSheZhiActivity.this, "xianshifangshi")
						.equals("0")) {
			shezhiList.add(new String[] { "站点显示" });
		} else {
			shezhiList.add(new String[] { "地图显示" });
		}
		shezhiList.add(new String[] { "离线地图" });
		shezhiList.add(new String[] { "" });
		shezhiList.add(new String[] { "线路更新" });
		shezhiList.add(new String[] { "意见反馈" });
		shezhiList.add(new String[] { "" });
		shezhiList.add(new String[] { "新品推荐" });
		shezhiList.add(new String[] { "关于我们" });
		shezhiadapter = new SheZhiAdapter(this, 0, shezhiList);
		shezhi_listview.setAdapter(shezhiadapter);
		shezhi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gengduo(position);
			}
		});
	}

	private class MyAdapter extends ArrayAdapter<String> {
		private ArrayList<String> list;

		public MyAdapter(Context _context, int _resourceId,
				ArrayList<String> _list) {
			super(_context, _resourceId, _list);
			list = _list;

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

			// A recycled row is reused when one is passed in; otherwise the item layout is
			// inflated. The row is kept in the activity's view field, which SheZhiAdapter also
			// writes, and is returned from there.
			if (convertView == null) {
				// 取得layout inflater
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 放入XML LAYOUT
				view = inflater.inflate(R.layout.item, null);
			} else {
				view = convertView;
			}
			// 取得 imageView文字内容作设定
			item_textview = (TextView) view.findViewById(R.id.tv_item);
			item_imageview = (ImageView) view.findViewById(R.id.item_image);
			item_textview.setText(list.get(position));
			item_imageview.setImageResource(images[position]);

			return view;
		}
	}

	/**
	 * list is the same object as shezhiList, so the label edits gengduo makes in place appear
	 * after notifyDataSetChanged.
	 */
	private class SheZhiAdapter extends ArrayAdapter<String[]> {
		private ArrayList<String[]> list;

		public SheZhiAdapter(Context _context, int _resourceId,
				ArrayList<String[]> _list) {
			super(_context, _resourceId, _list);
			list = _list;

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

			if (convertView == null) {
				// 取得layout inflater
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 放入XML LAYOUT
				view = inflater.inflate(R.layout.can_shu_she_zhi_activity_list,
						null);
			} else {
				view = convertView;
			}
			RelativeLayout backGround = (RelativeLayout) view
					.findViewById(R.id.geng_duo_back_ground_relativelayout);
			imageview = (ImageView) view.findViewById(R.id.gengduo_xiayiye_image);
			// Rows are recycled, so separators clear the background and arrow and other rows set
			// them again.
			if (list.get(position)[0].equals("")) {
				backGround.setBackgroundDrawable(null);
				imageview.setImageDrawable(null);
			} else {
				backGround.setBackgroundColor(Color.WHITE);
				imageview.setImageResource(R.drawable.xiayiye);
			}
			nametext = (TextView) view.findViewById(R.id.gengduo_xiayiye_text);
			// The text size is set on every bind, so every recycled row gets 16 sp.
			nametext.setTextSize(16);
			// Separator rows show empty text because their only entry is an empty string.
			nametext.setText(list.get(position)[0]);

			return view;
		}
	}
}
