/*
 * Main news page: it lists transit news loaded by ZiXunThread beside a sliding side menu built
 * from DiaoDu. onCreate shows a loading panel and starts the thread with a limit of count.
 * ZiXunHandler then takes the list in msg.obj, hides the panel, rebuilds the title/date rows with
 * a new adapter, and adds a "more" footer when the result is full. The footer clears both lists
 * and restarts the thread with a limit ten higher, so each load fetches the whole list again.
 * Tapping a news row opens GongJiaoXinxiXiangXiActivity with that item's fields, and a second back
 * press within two seconds calls onTerminate on a new UserSessionApplication.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.dramevik.ZiXunBean;
import org.custom.SlidingLayout;
import org.velmenia.DiaoDu;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obtelix.ZiXunThread;

/**
 * @description : 公交资讯页
 * 
 */
public class GongJiaoXinxiActivity extends Activity {
	MyAdapter adapter;
	ArrayList<String> aList = new ArrayList<String>();	
	private ListView lv_set;
	private Integer[] images;
	private SlidingLayout slidingLayout;
	private LinearLayout footerParent;
	private ImageView menuButton;
	private ArrayAdapter<String> contentListAdapter;
	private ListView ziXunListView;
	private Button buttonFooter;
	private RelativeLayout duQuShuJu;		//读取数据的提示画面
	/**
	 * Item limit passed to ZiXunThread: 20 at first, then 30, 40 and so on after each tap on the
	 * footer.
	 */
	private int count = 20;
	/**
	 * ziXunList is replaced by each handler message while ziXunStringList is only appended to, so
	 * the second must be cleared before a reload to stay aligned by position with the first.
	 */
	ArrayList<ZiXunBean> ziXunList = new ArrayList<ZiXunBean>();
	ArrayList<String[]> ziXunStringList = new ArrayList<String[]>();
	private TextView versonTextView;		//显示版本号
	/**
	 * @description : 实现连击两下后退键退出应用程序功能
	 * 实现两秒定时任务
	 */
	private static Boolean isExit = false;
	/**
	 * hasTask is true while a reset is waiting. The reset is posted to the UI thread's queue, so no
	 * timer thread is started, and the same task can be posted again after each first press.
	 */
	private static Boolean hasTask = false;
	/**
	 * Created while the activity is constructed on the UI thread, so task runs there once its
	 * delay ends.
	 */
	Handler tExit = new Handler();
	Runnable task = new Runnable() {
		public void run() {
			isExit = false;
			hasTask = false;
		}
	};
	/**
	 * @description : 重写onKeyDown()方法,让返回键返回到手机界面
	 * @param keyCode
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first press sets isExit and schedules the reset 2000 ms later; a press before the
	    // reset runs takes the else branch. Both flags are static, so all instances of this page
	    // share them.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (!isExit) {
	    		isExit = true;
				Toast.makeText(this, "再按一次后退键退出应用程序",Toast.LENGTH_SHORT).show();
				if (!hasTask) {
					hasTask = true;
					tExit.postDelayed(task, 2000);
				}
			} else {
				UserSessionApplication us = new UserSessionApplication();
				us.onTerminate();
			}
	    }
	    // Returns false for every key, including back.
	    return false;
	}
	/**
	 * @description : 初始化资讯列表和侧滑菜单
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gong_jiao_xin_xi_activity);
		duQuShuJu = (RelativeLayout) findViewById(R.id.duqushuju);
		duQuShuJu.setVisibility(View.VISIBLE);
		// The loading panel stays visible until ZiXunHandler receives the result.
		new ZiXunThread(this, count).start();
		versonTextView = (TextView)findViewById(R.id.zixun_verson_textview);
		versonTextView.setText("版本号:"+UserSessionApplication.getPreferences(this, "verson"));
		{
			lv_set = (ListView) findViewById(R.id.lv_set);
			DiaoDu diaoDu = new DiaoDu();
			aList = diaoDu.getList();
			// MyAdapter indexes images with the same positions as aList, so it needs at least as
			// many entries as the menu list.
			images = new DiaoDu().getImages();
			adapter = new MyAdapter(this, 0, aList);
			lv_set.setAdapter(adapter);
			lv_set.setOnItemClickListener(new OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DiaoDu diaoDu = new DiaoDu();
					diaoDu.setLayout(GongJiaoXinxiActivity.this,position);
				}
			});
		}
		buttonFooter = new Button(this);
		buttonFooter.setText("查看更多资讯");
		buttonFooter.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Both lists are emptied and the footer removed before the reload, so the handler
				// starts from nothing and adds the footer again only if the larger result is full
				// too.
				ziXunList.clear();
				ziXunStringList.clear();
				ziXunListView.removeFooterView(buttonFooter);
				count += 10;
				new ZiXunThread(GongJiaoXinxiActivity.this, count).start();
			}
		});
	
		// contentList
		ziXunListView = (ListView) findViewById(R.id.contentList);
		// menuButton
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (slidingLayout.isLeftLayoutVisible()) {
					slidingLayout.scrollToRightLayout();
				} else {
					slidingLayout.scrollToLeftLayout();
				}
			}
		});

		// menuButton's listener reads this field only when clicked, by which time this assignment
		// has run.
		slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
		slidingLayout.setScrollEvent(ziXunListView);
	}
	public Handler ZiXunHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is cast unchecked to a list of ZiXunBean.
			ziXunList = (ArrayList<ZiXunBean>) msg.obj;
			duQuShuJu.setVisibility(View.GONE);
			// An empty result only shows a toast; the adapter below is still set, with whatever
			// rows ziXunStringList holds.
			if(ziXunList.size()==0){
				Toast.makeText(GongJiaoXinxiActivity.this,"对不起，暂时没有资讯信息！",Toast.LENGTH_SHORT).show();
			}else{
				for(ZiXunBean b : ziXunList){
					ziXunStringList.add(new String[]{b.getMessageTitle(),b.getCreateDate()});
				}
				
			}
			// A full result, as many items as were asked for, means more may exist.
			if(ziXunList.size()>=count){
				ziXunListView.addFooterView(buttonFooter);
			}
			// A new adapter is set on every message instead of updating the previous one.
			ZiXunAdapter ziXunAdapter = new ZiXunAdapter(GongJiaoXinxiActivity.this,0,ziXunStringList);
			ziXunListView.setAdapter(ziXunAdapter);
			// A row position indexes ziXunList directly because ziXunStringList was built from it
			// in the same order; the footer button handles its own clicks.
			ziXunListView.setOnItemClickListener(new OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					Intent intent = new Intent(GongJiaoXinxiActivity.this,GongJiaoXinxiXiangXiActivity.class);
					intent.putExtra("title", ziXunList.get(position).getMessageTitle());
					intent.putExtra("content", ziXunList.get(position).getMessageContent());
					intent.putExtra("date", ziXunList.get(position).getCreateDate());
					intent.putExtra("people", ziXunList.get(position).getMessagePeople());
					startActivity(intent);
				}
			});
		}
		
	};
	private class MyAdapter extends ArrayAdapter<String> {
		private ArrayList<String> list;

		public MyAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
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
			View view;
			if (convertView == null) {

				view = ((LayoutInflater) GongJiaoXinxiActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item, null);
			} else {
				view = convertView;
			}
			TextView item_textview = (TextView) view.findViewById(R.id.tv_item);
			ImageView item_imageview = (ImageView) view.findViewById(R.id.item_image);
			item_textview.setText(list.get(position));
			// Icons are matched to menu entries purely by position.
			item_imageview.setImageResource(images[position]);
			
			return view;
		}

	}
	
	private class ZiXunAdapter extends ArrayAdapter<String[]> {
		private ArrayList<String[]> list;

		public ZiXunAdapter(Context context, int textViewResourceId,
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
			View view;
			if (convertView == null) {

				view = ((LayoutInflater) GongJiaoXinxiActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.gong_jiao_xin_xi_activity_list, null);
			} else {
				view = convertView;
			}
			TextView titleTextView = (TextView) view.findViewById(R.id.zixunlist_title_textView);
			// Keeps the title on one line instead of wrapping.
			titleTextView.setHorizontallyScrolling(true);
			TextView dateTextview = (TextView) view.findViewById(R.id.zixunlist_date_textView);
			titleTextView.setText(list.get(position)[0]);
			dateTextview.setText(list.get(position)[1]);
			return view;
		}

	}
	
}
