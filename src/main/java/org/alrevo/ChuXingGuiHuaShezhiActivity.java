/*
 * Drives a transit-planning screen: typing in the start or end field starts a place search in a
 * fixed city, and the results fill a drop-down list under the field that was edited last. Picking
 * an entry while the other field has text starts a transit route search. Its result builds a
 * TransitOverlay, which nodeClick flattens into plan headers and step text and passes to
 * ChuXingGuiHuaXinxiActivity. A sliding pane lists this user's saved favourites from the local
 * database; tapping one reopens its saved plans with the same extras, and its delete icon removes
 * it. The fields bs, startbs and endbs are shared between the input listeners and the asynchronous
 * search callback.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import java.util.ArrayList;

import org.custom.SlidingLayout;
import org.velmenia.DiaoDu;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obrarix.DatabaseHelper;

public class ChuXingGuiHuaShezhiActivity extends Activity {

	/**
	 * Both flags are static, so the double-press-to-exit state is shared by every instance of this
	 * activity and outlives any one of them.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	UserSessionApplication app;
	/**
	 * Replaced in InitView by the list from DiaoDu, so this initial empty list is never shown.
	 */
	ArrayList<String> aList = new ArrayList<String>();
	private ShouCangAdapter shouCangAdapter;						//收藏界面列表适配器
	/**
	 * Each entry holds the first three columns of a favourites row: [0] the row id (also the sc_id
	 * of its plan rows), [1] the start name, [2] the end name. shouCangAdapter holds this same
	 * list object, so removals show after notifyDataSetChanged.
	 */
	private ArrayList<String[]> shouCangitemList = new ArrayList<String[]> ();						//收藏内容放入列表中
	/**
	 * Reassigned by StartEndAdapter.getView for every row it binds, so these point at whichever
	 * row was built last.
	 */
	private TextView nameView, cityView ,versonTextView;
	private DatabaseHelper dbHelper;
	private ListView lv_set,shouCangListView;
	MyAdapter adapter;
	private Integer[] images;
	TextView item_textview;
	ImageView item_imageview;
	/**
	 * Shared by the getView of all three adapters as scratch storage for the row being returned.
	 */
	View view;
	TransitOverlay transitOverlay = null;
	RouteOverlay routeOverlay = null;
	MapView mMapView = null;
	MKSearch mSearch = null;
	private ImageView chuxingguihua_menuview, chuxingguihua_chazhaoview,
			chuxingguihua_delete2view, chuxingguihua_deleteview;
	private EditText chuxingguihua_startview, chuxingguihua_endview;
	private ListView listview_start, listview_end;
	StartEndAdapter startAdapter, endAdapter;
	/**
	 * startbs and endbs become 1 once a suggestion was picked for that field, so the search fired
	 * by filling the field does not reopen its list; clicking the field sets them back to 0. bs
	 * marks the field edited last: 0 for start, 1 for end, -1 before any input.
	 */
	private int startbs = 0, endbs = 0, bs = -1;
	/**
	 * Each entry is {POI name, POI address}, filled by onGetPoiResult and shown by
	 * StartEndAdapter.
	 */
	ArrayList<String[]> startlist = new ArrayList<String[]>();
	ArrayList<String[]> endlist = new ArrayList<String[]>();
	RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout duQuShuJuRelativeLayout; // 菜单读取数据视图
	ArrayList<MKPoiInfo> stPois;
	ArrayList<MKSuggestionInfo> SuggPois;
	/**
	 * Flat list sent as the "list" extra, two entries per plan: built by nodeClick from a live
	 * search, or from columns 3 and 4 of each saved plan row.
	 */
	private ArrayList<String> list1 = new ArrayList<String>();
	private String resbs = new String();
	/**
	 * Number of plans sent as the "transitOverlaynum" extra: the plan count of a live result, or
	 * the number of saved plan rows.
	 */
	private int transitOverlaynum;
	// The reset is posted to the UI thread's queue, so no timer thread is started, and the same
	// task can be posted again after each first press. hasTask is true while a reset is waiting.
	Handler tExit = new Handler();
	Runnable task = new Runnable() {
		@Override
		public void run() {
			isExit = false;
			hasTask = false;
		}
	};
	
	private SlidingLayout slidingLayout;
	
	// 按下手机回退键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With both fields empty, Back follows the double-press exit; otherwise it hides the
		// loading view and clears both fields instead of leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (chuxingguihua_startview.getText().toString().equals("")
					&& chuxingguihua_endview.getText().toString().equals("")) {
				if (!isExit) {
					isExit = true;
					Toast.makeText(this, "再按一次后退键退出应用程序",
							Toast.LENGTH_SHORT).show();
					// hasTask keeps a second reset from being queued while one is already waiting.
					if (!hasTask) {
						hasTask = true;
						tExit.postDelayed(task, 2000);
					}
				} else {
					// Reached on a second press within two seconds of the first, before task has
					// cleared isExit.
					new UserSessionApplication().onTerminate();
				}
			} else {
				duQuShuJuRelativeLayout.setVisibility(View.GONE);
				// Clearing the fields fires their TextWatchers, which empty and hide the
				// suggestion lists.
				chuxingguihua_startview.setText("");
				chuxingguihua_endview.setText("");
			}
		}
		return false;
	}
	
	
	/*
	 * 初始化
	 */
	void InitView() {
		//传入收藏的计划内容值到收藏界面
		shouCangListView=(ListView)findViewById(R.id.chuxingguihua_shoucang_list);
		// Created with the same list that onCreate filled before calling InitView, so the saved
		// favourites appear at once.
		shouCangAdapter=new ShouCangAdapter(this, 0, shouCangitemList);
		shouCangListView.setAdapter(shouCangAdapter);
		shouCangListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {				
				//从数据库中获取收藏内容
				String sql="SELECT * FROM chuxingguihuacontent_tb WHERE sc_id=?";
				// position indexes shouCangitemList, and its [0] is the favourite's id, matched
				// against sc_id.
				String[] column={shouCangitemList.get(position)[0]};
				ArrayList<String[]> shouCangcontentList=new UserSessionApplication().showItems(sql,column,5,dbHelper);
		        // One saved row per plan, so the row count becomes the plan count passed on.
		        transitOverlaynum=shouCangcontentList.size();
				list1.clear();
				// Each saved row adds two entries, columns 3 and 4; for example, two rows give a
				// four-entry list.
				for(int i=0;i<shouCangcontentList.size();i++){
					list1.add(shouCangcontentList.get(i)[3]);
					list1.add(shouCangcontentList.get(i)[4]);
				}
				Intent intent = new Intent(ChuXingGuiHuaShezhiActivity.this,
						ChuXingGuiHuaXinxiActivity.class);
				intent.putStringArrayListExtra("list", list1);
				intent.putExtra("transitOverlaynum", transitOverlaynum);
				intent.putExtra("start", shouCangitemList.get(position)[1]);
				intent.putExtra("end", shouCangitemList.get(position)[2]);
				startActivity(intent);
			}
		
		});
		// 定义 弹出读取对话框
		duQuShuJuRelativeLayout = (RelativeLayout) findViewById(R.id.duqushuju);
		// 定义 菜单按钮，切换左右滑动界面
		chuxingguihua_menuview = (ImageView) findViewById(R.id.chuxingguihua_menu_image);
		chuxingguihua_menuview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both suggestion lists are hidden before the pane slides, and clearing the fields
				// also empties them through the TextWatchers.
				listview_start.setVisibility(View.GONE);
				listview_end.setVisibility(View.GONE);
				chuxingguihua_startview.setText("");
				chuxingguihua_endview.setText("");
				if(slidingLayout.isLeftLayoutVisible()) {
					slidingLayout.scrollToRightLayout();
				}else{
					slidingLayout.scrollToLeftLayout();
				}
			}

		});

		// Created before the TextWatchers are attached because they call it; it is bound to its
		// listener by init further down.
		mSearch = new MKSearch();
		// 获取起点列表
		listview_start = (ListView) findViewById(R.id.guihuatiaojian_start_list);
		startAdapter = new StartEndAdapter(this, 0, startlist);
		listview_start.setAdapter(startAdapter);
		// 设置起点列表点击事件
		listview_start.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				listview_start.setVisibility(View.GONE);
				// Set before setText so that the place search fired by setText finds startbs == 1
				// in onGetPoiResult and keeps the list hidden.
				startbs = 1;
				chuxingguihua_startview.setText(startlist.get(position)[0]);
				// The route search starts only when the end field already has text; otherwise it
				// waits for an end to be picked.
				if (!chuxingguihua_endview.getText().toString().equals("")) {
					duQuShuJuRelativeLayout.setVisibility(View.VISIBLE);// 显示线路读取对话框
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							listview_start.getWindowToken(), 0);
					// Returns at once; the route arrives later in
					// MySearchListener.onGetTransitRouteResult.
					SearchButtonProcess(chuxingguihua_startview.getText().toString(),
							chuxingguihua_endview.getText().toString());
				}
			}
		});
		// 获取终点列表
		listview_end = (ListView) findViewById(R.id.guihuatiaojian_end_list);
		endAdapter = new StartEndAdapter(this, 0, endlist);
		listview_end.setAdapter(endAdapter);
		// 设置终点列表点击事件
		listview_end.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				listview_end.setVisibility(View.GONE);
				// Same as the start list: set before setText so the search fired by the new text
				// does not reopen this list.
				endbs = 1;
				chuxingguihua_endview.setText(endlist.get(position)[0]);
				if (!chuxingguihua_startview.getText().toString().equals("")) {
					duQuShuJuRelativeLayout.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(listview_end.getWindowToken(), 0);
					SearchButtonProcess(chuxingguihua_startview.getText().toString(),
							chuxingguihua_endview.getText().toString());
				}
			}
		});
		// 获取起点和终点输入框
		chuxingguihua_startview = (EditText) findViewById(R.id.chuxingguihua_start_edittext);
		chuxingguihua_endview = (EditText) findViewById(R.id.chuxingguihua_end_edittext);
		// 起点监听
		chuxingguihua_startview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the field marks it as the target of search results and lets its list
				// show again.
				bs = 0;
				startbs = 0;
			}
		});
		// 起点监听
		chuxingguihua_startview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				bs = 0;
				// Runs on every change, including programmatic setText, so each keystroke starts a
				// place search; bs must already be 0 so the result lands in startlist.
				mSearch.poiSearchInCity("大庆市", s.toString());
				// Empty text clears and hides the list right away instead of waiting for a result.
				if (s.toString().equals("")) {
					startlist.clear();
					listview_start.setVisibility(View.GONE);
				}
				startAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 终点监听
		chuxingguihua_endview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bs = 1;
				endbs = 0;
			}
		});
		// 终点监听
		chuxingguihua_endview.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The end field's search; bs = 1 below routes its result to endlist.
				mSearch.poiSearchInCity("大庆市", s.toString());
				bs = 1;
				if (s.toString().equals("")) {
					listview_end.setVisibility(View.GONE);
					endlist.clear();
				}
				endAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Registers MySearchListener as the receiver for all results of mSearch, using the map
		// manager held by the application object, so app must be set before InitView runs.
		mSearch.init(app.mBMapManager, new MySearchListener());

		versonTextView=(TextView)findViewById(R.id.chuxingguihua_verson_textview);
		// Shows the value stored under the preference key "verson".
		versonTextView.setText("版本号"+":"+UserSessionApplication.getPreferences(ChuXingGuiHuaShezhiActivity.this, "verson"));
		
		/*
		 * lv_set为设置界面的list
		 */
		lv_set = (ListView) findViewById(R.id.lv_set);
		
		/*
		 * 获取  DiaoDu  中的字符串列表 【aList】，以及图标索引数组【images】
		 */
		aList = new DiaoDu().getList();
		// images is indexed by the same position as aList in MyAdapter, so it needs at least as
		// many entries as aList.
		images = new DiaoDu().getImages();
		
		/*
		 *   动态设置内容给  ListView 组件
		 */
		adapter = new MyAdapter( ChuXingGuiHuaShezhiActivity.this , 0,aList);
		lv_set.setAdapter(adapter);
		lv_set.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The tapped row's position is handed to DiaoDu.setLayout, which decides what that
				// settings entry does.
				new DiaoDu().setLayout(ChuXingGuiHuaShezhiActivity.this, position);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: app is set before InitView uses it, the favourites list is filled
		// before its adapter is built, and slidingLayout is looked up once the views are wired.
		super.onCreate(savedInstanceState);
		app = (UserSessionApplication) this.getApplication();
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chu_xing_gui_hua_she_zhi_activity);

		dbHelper = new DatabaseHelper(this);
		//获取收藏列表内容
		String sql="SELECT * FROM chuxingguihuaCollect_tb WHERE userId=?";
		// The user id stored in preferences selects which favourites rows are loaded.
		String[] column={UserSessionApplication.getPreferences(this, "userid")};
		ArrayList<String[]> shouCangList=new UserSessionApplication().showItems(sql,column,5,dbHelper);
		for(int i=0;i<shouCangList.size();i++){
			// Only the first three columns are kept; the plan rows themselves are read again on
			// each tap.
			shouCangitemList.add(new String[]{shouCangList.get(i)[0],shouCangList.get(i)[1],shouCangList.get(i)[2]});
		}
		
		InitView();
		
		slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
		//设置收藏列表作为滑动动作响应对象
		slidingLayout.setScrollEvent(shouCangListView);
	}

	/**
	 * Both nodes carry only a name, no coordinates, and the route search uses the same fixed city
	 * as the place searches. Clearing the overlays first means a failed search leaves
	 * transitOverlay null.
	 */
	void SearchButtonProcess(String s,String e) {
		routeOverlay = null;
		transitOverlay = null;
		// 搜索公交地铁
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = s;
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = e;
		mSearch.transitSearch("大庆市", stNode, enNode);
	}

	// 整理各出行方案的内容并跳转到方案信息界面
	public void nodeClick() {
		// add holds the marker "duo" right after a plan ends; addItem gathers the current plan's
		// step titles; f numbers the plan headers.
		String add = new String();
		String addItem = new String();
		int f = 1;
		duQuShuJuRelativeLayout.setVisibility(View.GONE);
		// list1 is emptied of any earlier search or favourite, and the header for plan 1 is added
		// before the loop.
		list1.clear();
		list1.add("出行方案" + f);
		// Starts at item 1 and reads items 1 to size-1. For items [x, A, B, null, C, D, null],
		// list1 becomes [header 1, "A\n\nB", header 2, "D"]. C is dropped because it follows a
		// null, which resets addItem, and no header follows the last plan.
		for (int i = 0; i < transitOverlay.getAllItem().size() - 1; i++) {
			if (transitOverlay.getItem(i + 1).getTitle() != null) {
				// The first titled item after a plan ends only clears the marker and addItem; its
				// own title is not added.
				if (add.equals("duo")) {
					add = "";
					addItem = "";
				} else {
					addItem += transitOverlay.getItem(i + 1).getTitle()
							+ "\n\n";

				}
			} else {
				// A null title closes the current plan; trim drops the trailing blank line.
				addItem = addItem.trim();
				list1.add(addItem);
				++f;
				// A header is added only when more items follow, so the list does not end with an
				// empty plan.
				if (i < transitOverlay.getAllItem().size() - 2) {
					list1.add("出行方案" + f);
				}
				add = "duo";
			}

		}
		Intent intent = new Intent(ChuXingGuiHuaShezhiActivity.this,
				ChuXingGuiHuaXinxiActivity.class);
		intent.putStringArrayListExtra("list", list1);
		intent.putExtra("transitOverlaynum", transitOverlaynum);
		intent.putExtra("start", chuxingguihua_startview.getText().toString());
		intent.putExtra("end", chuxingguihua_endview.getText().toString());
		startActivity(intent);
	}

	/**
	 * Only the transit route and place search callbacks do anything; the other callbacks are
	 * empty.
	 */
	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

		}

		// 在此处理公交搜索结果
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			// 错误号可参考MKEvent中的定义
			if (error != 0 || res == null) {
				// On failure the loading view is hidden and a toast shown; nodeClick is not
				// called, so no screen opens.
				duQuShuJuRelativeLayout.setVisibility(View.GONE);
				resbs = "0";
				Toast.makeText(ChuXingGuiHuaShezhiActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			resbs = "1";
			transitOverlay = new TransitOverlay(ChuXingGuiHuaShezhiActivity.this,
					mMapView);
			// 设置数据,并由TransitOverlay自动缓存显示数数据
			transitOverlaynum = res.getNumPlan();
			for (int i = 0; i < res.getNumPlan(); i++) {
				transitOverlay.setData(res.getPlan(i));
			}
			// Called only after transitOverlay has been built, which nodeClick needs.
			nodeClick();
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// 错误号可参考MKEvent中的定义
			if (error != 0 || res.getAllPoi() == null) {
				listview_start.setVisibility(View.GONE);
				listview_end.setVisibility(View.GONE);
				return;
			}
			stPois = res.getAllPoi();
			// The target list comes from bs at the time the result arrives, not when the search
			// started; any value other than 0, including -1, goes to the end list.
			if (bs == 0) {
				startlist.clear();
			} else {
				endlist.clear();
			}
			for (MKPoiInfo mi : stPois) {
				String name = mi.name;
				String city = mi.address;
				if (bs == 0) {
					startlist.add(new String[] { name, city });
				} else {
					endlist.add(new String[] { name, city });
				}
			}
			if (bs == 0) {
				// The list is shown only when there are results and the user has not just picked
				// an entry for this field.
				if (startbs == 0 && startlist.size() > 0) {
					listview_start.setVisibility(View.VISIBLE);
				} else {
					listview_start.setVisibility(View.GONE);
				}
				startAdapter.notifyDataSetChanged();
			} else {
				if (endbs == 0 && endlist.size() > 0) {
					listview_end.setVisibility(View.VISIBLE);
				} else {
					listview_end.setVisibility(View.GONE);
				}
				endAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}
	}

	/**
	 * Binds each {name, address} pair to a row with the name and a horizontally scrolling address.
	 */
	private class StartEndAdapter extends ArrayAdapter<String[]> {
		private ArrayList<String[]> list;

		public StartEndAdapter(Context context, int textViewResourceId,
				ArrayList<String[]> objects) {
			super(context, textViewResourceId, objects);
			list = objects;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row is reused as is; only its two texts are rebound.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater
						.inflate(
								R.layout.chu_xing_gui_hua_she_zhi_activity_start_end_list,
								null);
			} else {
				view = convertView;
			}
			nameView = (TextView) view
					.findViewById(R.id.guihuatiaojian_start_end_list_name_text);
			cityView = (TextView) view
					.findViewById(R.id.guihuatiaojian_start_end_list_city_text);
			cityView.setHorizontallyScrolling(true);
			nameView.setText(list.get(position)[0]);
			cityView.setText(list.get(position)[1]);
			return view;
		}
	}
	/*
	 * 删除收藏
	 */
	public void delete(String sql,String col[],int position) {
		// The list entry is removed only if deleteItem returns "1"; position must still point at
		// the same entry.
		if (new UserSessionApplication().deleteItem(sql, col,dbHelper).equals("1")) {
			shouCangitemList.remove(position);
			shouCangAdapter.notifyDataSetChanged();
			Toast.makeText(ChuXingGuiHuaShezhiActivity.this, "此出行规划已取消收藏！", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(ChuXingGuiHuaShezhiActivity.this, "此出行规划取消收藏失败！", Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	/*
	 * 用于设置界面实现的适配器
	 */
	private class MyAdapter extends ArrayAdapter<String> {
		private ArrayList<String> list;

		public MyAdapter (Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			list = objects;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater
						.inflate(R.layout.item, null);
			} else {
				view = convertView;
			}
			item_textview = (TextView) view.findViewById(R.id.tv_item);
			item_imageview = (ImageView) view.findViewById(R.id.item_image);
			item_textview.setText(list.get(position));
			item_imageview.setImageResource(images[position]);
			return view;
		}
	}
	
	/**
	 * Shows each favourite as its start name followed by " 至" and its end name, with a delete
	 * icon.
	 */
	private class ShouCangAdapter extends ArrayAdapter<String[]> {
		private ArrayList<String[]> list;

		public ShouCangAdapter(Context context, int textViewResourceId,
				ArrayList<String[]> objects) {
			super(context, textViewResourceId, objects);
			list = objects;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater
						.inflate(
								R.layout.chu_xing_gui_hua_she_zhi_activity_shou_cang_list,
								null);
			} else {
				view = convertView;
			}

			TextView lineNameTextView = (TextView) view
					.findViewById(R.id.shoucang_linename_textview);
			TextView stationTextView = (TextView) view
					.findViewById(R.id.shoucang_station_textview);
			stationTextView.setHorizontallyScrolling(true);
			ImageView delete = (ImageView) view
					.findViewById(R.id.shoucang_submit_Imange);
            lineNameTextView.setText(list.get(position)[1] + " 至   ");
            stationTextView.setText(list.get(position)[2]);
            // The tag stores the position, but the click listener uses the position captured in
            // this getView call.
            delete.setTag(position);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The delete removes the favourites row by its id and its plans by sc_id. Only once
                    // the row is deleted does delete() remove it from the backing list, which the
                    // adapter also holds, and then refresh the list.
                    String id=list.get(position)[0];
                    String col[]={id};
                    //删除数据库中收藏列表的信息
                    String sql="delete from chuxingguihuaCollect_tb where id=?";
                    delete(sql, col, position);
                    //删除数据库方案内容表的信息
                    sql="delete from chuxingguihuacontent_tb where sc_id=?";
                    // Runs whatever the outcome of the favourites delete above, removing this
                    // favourite's plan rows by sc_id.
                    new UserSessionApplication().deleteItem(sql, col,dbHelper);
				}
			});
			return view;
		}
	}

}
