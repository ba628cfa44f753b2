/*
 * Shows the transit plans for one start and end pair passed in by intent, and lets the user save
 * them to the local database. onCreate splits the intent's alternating title/content string list
 * into two parallel arrays and pairs them for MyAdapter. It also fills the header from the start,
 * end and plan-count extras. The save button first looks for a saved row with the same start and
 * end; only when none exists does it insert that row, read it back for its first column, and
 * insert one content row per title linked to it. Both the back image and the back key open
 * ChuXingGuiHuaShezhiActivity and finish this page.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obrarix.DatabaseHelper;

/**
 * @description : 出行规划详细信息页
 * 
 */
public class ChuXingGuiHuaXinxiActivity extends Activity{
	private ListView guiHuaListView;				//规划方案列表
	private ImageView shouChangImageView;			//收藏图片
	private ImageView fanhuiview;					//返回图片
	private TextView fangAnTextView;				//显示方案条数的textview
	private TextView nameTextView;					//显示起点和终点名
	private MyAdapter myAdapter;
	private int transitOverlaynum;					//方案数
	private DatabaseHelper dbHelper = null;
	private String start,end;						//起点和终点城市
	/**
	 * Replaced in onCreate by the intent's "list" extra before it is read.
	 */
	private ArrayList<String> list = new ArrayList<String>();
						
	private String[] title;							//标题
	private String[] content;						//内容
	/**
	 * Write cursors into title and content while onCreate splits the list.
	 */
	private int j=0,k=0;
	private ArrayList<String[]> chuXingList = new ArrayList<String[]>();	//生成的用于显示的list
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dbHelper = new DatabaseHelper(this);
		setContentView(R.layout.chu_xing_gui_hua_xin_xi_activity);
		Intent intent = getIntent();
		list = intent.getStringArrayListExtra("list");
		// Even positions are titles and odd positions their contents, so a list of 6 strings gives
		// 3 plans: indices 0, 2, 4 go to title and 1, 3, 5 to content. Both arrays are sized to
		// half the list length, so the list is expected to hold whole pairs.
		title = new String[list.size()/2];
		content = new String[list.size()/2];
		for(int i=0;i<list.size();i++){
			if(i%2==0){
				title[j]=list.get(i);
				j++;
			}else{
				content[k]=list.get(i);
				k++;
			}
		}
		// Row s pairs title[s] with content[s], which came from list positions 2s and 2s+1.
		for(int s=0;s<title.length;s++){							//生成用于显示的list
			chuXingList.add(new String[]{title[s],content[s]});
		}
		// Defaults to 0 when the extra is absent; it is shown as is and not compared with the
		// number of pairs.
		transitOverlaynum=intent.getIntExtra("transitOverlaynum", 0);
		start = intent.getStringExtra("start");
		end = intent.getStringExtra("end");
		
		nameTextView = (TextView) findViewById(R.id.chuxing_name_textview);					//显示起点和终点名
		nameTextView.setHorizontallyScrolling(true);
		nameTextView.setText(start+" 至   "+end);
		
		fangAnTextView = (TextView) findViewById(R.id.chuxing_fangan_textview);				//显示方案条数
		fangAnTextView.setText("共"+transitOverlaynum+"种方案！");
		shouChangImageView = (ImageView) findViewById(R.id.chuxing_shoucang_imageview);      //收藏
		shouChangImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A saved plan is matched by start and end names only; the user id is not part of
				// the lookup.
				String selectSql = "select * from chuxingguihuaCollect_tb where startName=? and endName=? ";
				String[] column = new String[]{start,end};
				
				UserSessionApplication userSession = new UserSessionApplication();
				ArrayList<String[]> shouCangList = userSession.showItems(selectSql, column, 5, dbHelper);
				if(shouCangList.size()==0){
					// Values are spliced into the SQL text, so each passes through escapeSql; the
					// user id is read through UserSessionApplication.getPreferences with the key
					// "userid".
					String sql = "insert into chuxingguihuaCollect_tb (startName,endName,userId,Memo) values ('"+
					escapeSql(start)+"','"+escapeSql(end)+"','" +escapeSql(UserSessionApplication.getPreferences(ChuXingGuiHuaXinxiActivity.this, "userid"))+"','')";
			        UserSessionApplication insert = new UserSessionApplication();
			        // Only a result of "1" counts as success; anything else shows the failure
			        // toast and no content rows are written.
			        if(insert.insertItem(sql, dbHelper).equals("1")){
			        	Toast.makeText(ChuXingGuiHuaXinxiActivity.this, "出行规划收藏成功！", Toast.LENGTH_SHORT).show();
			        	// The new row is read back by the same start and end so that its first
			        	// column can serve as sc_id, linking each content row below to this saved
			        	// plan.
			        	String selectSql2 = "select * from chuxingguihuaCollect_tb where startName=? and endName=? ";
						String[] column2 = new String[]{start,end};
			        	
						UserSessionApplication userSession2 = new UserSessionApplication();
						ArrayList<String[]> shouCangList2 = userSession2.showItems(selectSql2, column2, 5, dbHelper);
						
				        // One content row per plan, in display order; the results of these inserts
				        // are not checked.
				        for(int i=0;i<title.length;i++){
				        	String sql2 = "insert into chuxingguihuaContent_tb (userId,sc_id,title,content,Memo) values ('"+
				        	escapeSql(UserSessionApplication.getPreferences(ChuXingGuiHuaXinxiActivity.this, "userid"))+"','"+escapeSql(shouCangList2.get(0)[0])+"','"+escapeSql(title[i])+"','"+escapeSql(content[i])+"','')";
							UserSessionApplication insert2 = new UserSessionApplication();
				        	 insert2.insertItem(sql2, dbHelper);
				        }
			        }else{
			        	Toast.makeText(ChuXingGuiHuaXinxiActivity.this, "出行规划收藏失败！", Toast.LENGTH_SHORT).show();
			        }
				}else{
					Toast.makeText(ChuXingGuiHuaXinxiActivity.this, "此出行规划已经收藏！", Toast.LENGTH_SHORT).show();
				}
			}	
		});
		guiHuaListView = (ListView) findViewById(R.id.chuxingguihua_guihua_list);			//显示规划方案的list
		// The adapter keeps chuXingList itself, so its rows are exactly the pairs built above.
		myAdapter = new MyAdapter(this, 0, chuXingList);
		guiHuaListView.setAdapter(myAdapter);
		fanhuiview = (ImageView) findViewById(R.id.chuxingguihua_fanhui_image);
		fanhuiview.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChuXingGuiHuaXinxiActivity.this,ChuXingGuiHuaShezhiActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * @description : 转义SQL字符串中的单引号
	 */
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value stays one SQL string literal, e.g. Bei'an becomes
		// Bei''an; a null argument becomes the text "null" through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	/**
	 * @description : 重写onKeyDown()方法,让返回键返回到上一个页面
	 * @param keyCode
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, by opening the settings page and finishing this one; the
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ChuXingGuiHuaXinxiActivity.this,ChuXingGuiHuaShezhiActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	/**
	 * @description: 用于生成显示的list的adapter
	 */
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
				view = ((LayoutInflater)ChuXingGuiHuaXinxiActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chu_xing_gui_hua_xin_xi_activity_list, null);
			} else {
				view = convertView;
			}
		    TextView titleTextView = (TextView)view.findViewById(R.id.chuxingguihua_title_textview);
		    // The plan content is shown in an EditText rather than a TextView.
		    EditText contentTextView = (EditText)view.findViewById(R.id.chuxingguihua_content_editText);
		    titleTextView.setText(list.get(position)[0]);
		    contentTextView.setText(list.get(position)[1]);
			return view;
		}
	}
}
