/*
 * Shows the bus lines fetched by XianLuGengXinThread and mirrors them into the local GJ_MT_Lines
 * table. onCreate starts the thread, shows the loading overlay and prepares the list and database
 * helper. The result arrives as a message to LineNameHandler, which passes the table name to
 * deleteItem, inserts one row per line, hides the overlay and binds LineNameAdapter. The adapter
 * reads names from linesNameList and start/end stations from linesList by the same position, so
 * both lists must stay in step. The back key and back image both open CanShuSheZhiActivity and
 * finish this screen.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dramevik.LinesBean;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obrarix.DatabaseHelper;
import org.obtelix.XianLuGengXinThread;
import org.util.Zifuchuanjiequ;

/**
 * 线路更新信息查询类
 */
public class CanShuXianLuGengXinActivity extends Activity {
	private ListView  listView;
	private LineNameAdapter lineNameadapter;
	private RelativeLayout duQuShuJuRelativeLayout;
	private ImageView fanhuiview;//返回图片
	/**
	 * linesList holds the beans from the last message; linesNameList gets one name per bean in the
	 * same order, and getView pairs the two by position.
	 */
	private List<LinesBean> linesList = new ArrayList<LinesBean>();
	private ArrayList<String> linesNameList = new ArrayList<String>();
	private DatabaseHelper dbHelper;
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; msg.obj must be
	 * an ArrayList of LinesBean or the cast fails.
	 */
	public Handler LineNameHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			linesList = (ArrayList<LinesBean>) msg.obj;	
			
			String sql = "GJ_MT_Lines";
			// The table name is passed to deleteItem before the loop below inserts the fresh rows.
			new UserSessionApplication().deleteItem(sql, dbHelper);
			
			for (LinesBean linesBean : linesList) {//将结果保存在成员变量中，用来修改界面
				linesNameList.add(linesBean.getLineName());
				
				// Company and Meme are written as empty strings; every other value goes through
				// escapeSql so a quote in a name cannot end the SQL literal early.
				sql = "insert into GJ_MT_Lines"+" (LineName,Company,StartStationName,EndStationName,StartStationTime,EndStationTime,Meme)" +
						" values ('"+ escapeSql(linesBean.getLineName()) + "','" 
						 +""+ "','" 
						 +escapeSql(linesBean.getStartStationName())+ "','" 
						 +escapeSql(linesBean.getEndStationName())+"','"
						 +escapeSql(linesBean.getStartStationTime())+"','"
						 +escapeSql(linesBean.getEndStationTime())+"','"
						 +""+"')";
				new UserSessionApplication().insertItem(sql, dbHelper);
			}
			
			
			duQuShuJuRelativeLayout.setVisibility(View.GONE);
			lineNameadapter = new LineNameAdapter(CanShuXianLuGengXinActivity.this, 0,linesNameList);
			listView.setAdapter(lineNameadapter);
		}
	};
	
	//SQL字符串中的单引号转义
	private static String escapeSql(String value) {
		// String.valueOf turns null into the text "null"; a name such as O'Neil becomes O''Neil,
		// which SQLite reads back as O'Neil.
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread starts before setContentView and dbHelper exist, but a message to
		// LineNameHandler is handled on the main thread only after onCreate returns, so those
		// fields are set by then.
		new XianLuGengXinThread(this).start();//启动线程获取线路信息
		
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.can_shu_xian_lu_geng_xin_activity);//线路更新主界面
		duQuShuJuRelativeLayout = (RelativeLayout) findViewById(R.id.duqushuju);//读取数据转圈
		duQuShuJuRelativeLayout.setVisibility(View.VISIBLE);
		
		fanhuiview=(ImageView)findViewById(R.id.fanhui_image);//返回按钮
		fanhuiview.setOnClickListener(new OnClickListener() {		
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CanShuXianLuGengXinActivity.this,CanShuSheZhiActivity.class);
						startActivity(intent);	
						CanShuXianLuGengXinActivity.this.finish();
					}
			});
		listView = (ListView)findViewById(R.id.xianlugengxin_content_listview);//声明ListView用来显示线路列表
		
		dbHelper = new DatabaseHelper(CanShuXianLuGengXinActivity.this);//声明一个SQLlite数据库作为成员变量

	}
	//返回键，回到设置界面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {	
				Intent intent = new Intent(this,CanShuSheZhiActivity.class);
				startActivity(intent);
				this.finish();
			}
		 // false is returned for every key, including after back has already opened the settings
		 // screen and finished this one.
		 return false;
	}
	
	/**
	 * 用来显示线路列表的ListViewAdapter类
	 */
	private class LineNameAdapter extends ArrayAdapter<String>{
		private ArrayList<String> list;
		
		public LineNameAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			list=objects;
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
			if(convertView==null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				view = inflater.inflate(R.layout.can_shu_xian_lu_geng_xin_activity_list, null); 
			}else{
				view = convertView;
			}
			TextView lineNameTextView = (TextView)view.findViewById(R.id.dongtaichaxun_linename_textview);
			TextView stationNameTextView = (TextView)view.findViewById(R.id.dongtaichaxun_stationname_textview);
			
			String stationName2 = list.get(position);		
			// jiequ2 is given the range length-1 to length; if that equals 路 the name is shown as
			// is, otherwise 路 is appended, so "12" shows as "12 路" and "12路" is not doubled.
			if(new Zifuchuanjiequ().jiequ2(stationName2,stationName2.length()-1,stationName2.length()).equals("路")){
				lineNameTextView.setText(stationName2+"   ");//车辆线路的站名
			}else{
				lineNameTextView.setText(stationName2+" 路        ");//车辆线路的站名
			}

			// Uses linesList, not the adapter's own list, so row n must be the nth bean of the
			// latest message.
			stationNameTextView.setText(linesList.get(position).getStartStationName()+"--"+linesList.get(position).getEndStationName());
			
			return view;
		}
		
	}
	
	
}
