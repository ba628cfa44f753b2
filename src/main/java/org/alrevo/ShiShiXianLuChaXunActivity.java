/*
 * Shows the user's favourite bus stops and a searchable list of bus lines, both read from the
 * local database, and opens a detail screen for whichever entry is tapped. onCreate loads the
 * favourites for the stored user id and builds each one's display text, sets the layout, then
 * calls InitView to wire the favourites list, the number-only search box, the side menu and the
 * network prompt. Every tap first checks the network, then picks a LinesBean and starts the
 * loop-line, text or map screen. The three inner adapters draw favourites, matching lines and menu
 * items, and all of them write the activity's shared view field. Pressing back clears the search
 * box first; after that, a second press within two seconds is needed to exit.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.dramevik.LinesBean;
import org.dramevik.ShouCangBean;
import org.custom.SlidingLayout;
import org.velmenia.DiaoDu;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obrarix.DatabaseHelper;
import org.util.Zifuchuanjiequ;

public class ShiShiXianLuChaXunActivity extends Activity {
	// 定义变量
	private static Boolean isExit = false;
	/**
	 * Both flags are static, so the double-back state belongs to the class rather than to one
	 * screen instance, and only the posted task clears it.
	 */
	private static Boolean hasTask = false;
	private SlidingLayout slidingLayout; // 菜单用layout
	private ListView lv_set;// 菜单用listview
	private MyAdapter adapter;// listview的adaper
	/**
	 * Replaced in InitView by the menu entries from DiaoDu, so this empty list is never the one
	 * shown.
	 */
	private ArrayList<String> aList = new ArrayList<String>();// listview需要选项数据集
	private TextView versonTextView;// 显示当前版本号
	private TextView item_textview;// 用于展示当前的选项内容
	private ImageView item_imageview;// 用于展示当前选项图片
	/**
	 * MyAdapter reads this by list position, so it must have at least as many entries as aList.
	 */
	private Integer images[]; // 选项图片集
	private ImageView dongtianchaxun_menuview;// 菜单按钮
	private ImageView dongtianchaxun_chazhaoview;
	private EditText linesNameEditText;// 选择公交
	/**
	 * Reassigned on every search, and the result list's click handler indexes into it. Each new
	 * LineNameAdapter is built on the same object, so the rows shown and the positions clicked
	 * stay aligned.
	 */
	private ArrayList<LinesBean> linesBeanList = new ArrayList<LinesBean>();// 公交集合
	private ListView xianLuListView;// 选择公交线路目录(在数据库中)
	/**
	 * Shared by all three adapters: each getView stores the row it inflated or recycled here, then
	 * returns it at once.
	 */
	private View view;// 定义view继承listview的Item
	private LineNameAdapter lineNameadapter;// 公交线路的adapter
	private RelativeLayout duQuShuJuRelativeLayout;// 读取数据中
	private Button checkNetButton;// 确定按钮
	private RelativeLayout checkNetRelativeLayout;// 检查网络提示框
	private ListView shouCangListView;// 收藏站点listview
	private ShouCangAdapter shouCangAdapter;// 收藏站点adapter
	private WindowManager windowManager;
	private DatabaseHelper dbHelper;// 数据库

	/* 数据集 */
	private ArrayList<ShouCangBean> shouCangBeanList = new ArrayList<ShouCangBean>();// 收藏站点集合
	/* 数据对象 */
	LinesBean linesBean = new LinesBean();
	/**
	 * These hold the latest selection and are sent as extras. shouCangBean changes only when a
	 * favourite is tapped, so a search-result tap sends whatever favourite was last chosen, or
	 * this blank bean.
	 */
	ShouCangBean shouCangBean = new ShouCangBean();

	/*
	 * 定义复位任务：放进界面线程的消息队列，不另开线程，每次第一下返回键都可再放入
	 */
	Handler tExit = new Handler();
	/**
	 * Runs 2000 ms after the first back press and disarms the exit, so a later press starts the
	 * two-press cycle again.
	 */
	Runnable task = new Runnable() {
		@Override
		public void run() {
			isExit = false; // 取消退出
			hasTask = false; // 标记已经无任务
		}
	};

	/*
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit is armed only when the search box is empty; otherwise this press just clears
			// the text and hides the result list.
			if (linesNameEditText.getText().toString().equals("")) {
				if (!isExit) {
					isExit = true; // 准备退出
					xianLuListView.setVisibility(View.GONE);
					Toast.makeText(this, "再按一次后退键退出应用程序",
							Toast.LENGTH_SHORT).show();
					// hasTask keeps a single reset pending at a time, so quick repeated presses do
					// not stack extra delayed tasks.
					if (!hasTask) {
						hasTask = true;
						tExit.postDelayed(task, 2000);
					}

				} else {
					// 关闭程序
					UserSessionApplication userSessionApplication = new UserSessionApplication();
					userSessionApplication.onTerminate();
				}
			} else {
				linesNameEditText.setText("");
				xianLuListView.setVisibility(View.GONE);
			}
		}
		// Returns false for every key, so this method never marks the event as handled.
		return false;
	}

	/*
	 * 初始化各个组件
	 */
	void InitView() {
		// 连接网络提示显示
		checkNetRelativeLayout = (RelativeLayout) findViewById(R.id.xianluchaxun_checknet_relativelayout);
		// 监听连接网络失败后的确认按钮，用于隐藏连接失败的提示框
		checkNetButton = (Button) findViewById(R.id.xianluchaxun_checknet_button);
		checkNetButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNetRelativeLayout.setVisibility(View.GONE);
			}
		});// end 连接网络提示显示

		shouCangListView = (ListView) findViewById(R.id.xianluchaxun_shoucang_listview);
		shouCangAdapter = new ShouCangAdapter(this, 0, shouCangBeanList);
		shouCangListView.setAdapter(shouCangAdapter);
		shouCangListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Without a network, the prompt is shown and nothing is queried or opened.
						if (checkNetworkState()) {
							// 查询公交线路，取收藏站点的公交名称与Linesbean数据库里面的Linename匹配
							String sql = "SELECT * FROM GJ_MT_Lines WHERE LineName= ?";
							String col[] = { shouCangBeanList.get(position)
									.getLineName() };
							ArrayList<LinesBean> foundLines = new UserSessionApplication()
									.LinesBeanshowItems(sql, col, 7, dbHelper);
							// Takes the first line whose name matches the favourite exactly; if no
							// line row has that name, the no-data toast shows and no screen opens.
							if (foundLines.size() == 0) {
								Toast.makeText(ShiShiXianLuChaXunActivity.this, "没有查到该公交数据，请更新公交线路数据！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							linesBean = foundLines.get(0);
							shouCangBean = shouCangBeanList.get(position);
							// 起点与终点相同为环线
							if (shouCangBeanList.get(position)
									.getStartStationName()
									.equals(shouCangBeanList.get(position)
											.getEndStationName())) {
								Intent intent = new Intent(
										ShiShiXianLuChaXunActivity.this,
										ShiShiZhanDianHuanXianXinxiActivity.class);
								intent.putParcelableArrayListExtra(
										"shouCangBeanList", shouCangBeanList);
								intent.putExtra("linesBean", linesBean);
								intent.putExtra("shouCangBean", shouCangBean);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										ShiShiXianLuChaXunActivity.this,
										ShiShiZhanDianWenZiXinxiActivity.class);
								intent.putParcelableArrayListExtra(
										"shouCangBeanList", shouCangBeanList);
								intent.putExtra("linesBean", linesBean);
								intent.putExtra("shouCangBean", shouCangBean);
								startActivity(intent);
							}

						} else {
							checkNetRelativeLayout.setVisibility(View.VISIBLE);
						}
					}
				});// end listview监听事件

		// 1.变量指定Id
		linesNameEditText = (EditText) findViewById(R.id.zhandianchaxun_linename_edittext);
		// 2.指定edittext只能输入数字
		linesNameEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		// 3.查询公交名称
		String sql = "SELECT * FROM GJ_MT_Lines order by LineName";
		// First load of every line, sorted by name; the text watcher below replaces this list as
		// soon as the box text changes.
		linesBeanList = new UserSessionApplication().LinesBeanshowItems(sql,
				null, 7, dbHelper);
		// Edittext的监听触摸事件
		linesNameEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// setText fires the text watcher with an empty string, whose pattern "%%"
					// matches every non-null LineName. linesBeanList is therefore refilled before
					// the size check below.
					linesNameEditText.setText(""); // 触摸edittext就清空
					if (linesBeanList.size() > 0) {
						xianLuListView.setVisibility(View.VISIBLE);
						lineNameadapter = new LineNameAdapter(
								ShiShiXianLuChaXunActivity.this, 0,
								linesBeanList);
						xianLuListView.setAdapter(lineNameadapter); // 触摸edittext就显示所有公交线路
					} else {
						xianLuListView.setVisibility(View.GONE); // 隐藏公交线路列表
					}
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:

					break;
				default:
					break;
				}
				// Returning false lets the EditText still handle the touch itself, such as taking
				// focus.
				return false;
			}
		});

		// 4.监听edittext事件，对输入的文字进行查询
		linesNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String sql = "SELECT * FROM GJ_MT_Lines WHERE LineName like ? order by LineName";
				// Substring match: typing "1" makes the pattern "%1%", which matches names like
				// "1", "10" and "21". They are ordered as text, so "10" sorts before "2".
				String col[] = { "%" + s.toString() + "%" };
				linesBeanList = new UserSessionApplication().LinesBeanshowItems(
						sql, col, 7, dbHelper);
				// An empty result hides the list instead of showing an empty one; a non-empty one
				// gets a new adapter over the new list.
				if (linesBeanList.size() > 0) {
					xianLuListView.setVisibility(View.VISIBLE);
					lineNameadapter = new LineNameAdapter(
							ShiShiXianLuChaXunActivity.this, 0, linesBeanList);
					xianLuListView.setAdapter(lineNameadapter);
				} else {
					xianLuListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 菜单按钮，切换侧滑菜单
		dongtianchaxun_menuview = (ImageView) findViewById(R.id.menuButton);
		dongtianchaxun_menuview
				.setOnClickListener(new ImageView.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides the search results before sliding, so they do not stay over the
						// menu.
						xianLuListView.setVisibility(View.GONE);
						if (slidingLayout.isLeftLayoutVisible()) {
							slidingLayout.scrollToRightLayout();
						} else {
							slidingLayout.scrollToLeftLayout();
						}
					}
				});// end 添快捷菜单监听事件

		// 版本号显示
		versonTextView = (TextView) findViewById(R.id.dongtaichaxun_verson_textview);
		// Reads the version text saved under the "verson" preference key.
		versonTextView.setText("版本号:"
				+ UserSessionApplication.getPreferences(this, "verson"));

		lv_set = (ListView) findViewById(R.id.lv_set); // 获取listview

		// 添加按钮信息
		DiaoDu diaoDu = new DiaoDu();
		// The menu labels and images both come from DiaoDu, and MyAdapter pairs them by position.
		aList = diaoDu.getList(); // 菜单选项数据集
		images = diaoDu.getImages(); // 新建图片集

		adapter = new MyAdapter(ShiShiXianLuChaXunActivity.this, 0, aList); // 实现Listview数据动态显示并绑定到Listview上。
		lv_set.setAdapter(adapter); // 绑定对应Listview上
		lv_set.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Menu actions also need a network; DiaoDu is given this activity and the
						// tapped position to choose what to open.
						if (checkNetworkState()) {
							DiaoDu diaoDu = new DiaoDu();
							diaoDu.setLayout(ShiShiXianLuChaXunActivity.this,
									position);
						} else {
							checkNetRelativeLayout.setVisibility(View.VISIBLE);
						}
					}
				});

	}// end initView

	/*
	 * 显示OnCreat
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The database helper is created here, before InitView, because InitView's first line
		// query and every later query and delete pass it on.
		super.onCreate(savedInstanceState);

		// 数据库查询收藏站点并给收藏站点赋值
		// 1.创建一个dbHelper对象（代表数据库）
		dbHelper = new DatabaseHelper(ShiShiXianLuChaXunActivity.this);
		String sql = "SELECT * FROM lineSiteCollect_tb WHERE Accoutid=?";
		String col[] = { UserSessionApplication.getPreferences(this,
				"userid") };
		// Favourites are filtered by the stored "userid" preference, and this list is the same
		// object the favourites adapter wraps later.
		shouCangBeanList = new UserSessionApplication().shouCangBeanshowItems(
				sql, col, 9, dbHelper);
		// 构造显示的站点
		for (int i = 0; i < shouCangBeanList.size(); i++) {
			// 构造显示的站点名称
			String memo;
			// Direction "0" names the end station and "1" the start station; any other value is
			// labelled a loop line. For example, direction "0", end "East Gate" and station "Park"
			// give "(发往East Gate)  Park".
			if (shouCangBeanList.get(i).getDirection().equals("0")) {
				memo = "(发往" + shouCangBeanList.get(i).getEndStationName()
						+ ")  " + shouCangBeanList.get(i).getStationName();
			} else if (shouCangBeanList.get(i).getDirection().equals("1")) {
				memo = "(发往" + shouCangBeanList.get(i).getStartStationName()
						+ ")  " + shouCangBeanList.get(i).getStationName();
			} else {
				memo = "(环线)  " + shouCangBeanList.get(i).getStationName();
			}
			shouCangBeanList.get(i).setMemo(memo);
		}
		// 显示完成
		UserSessionApplication.addActivity(ShiShiXianLuChaXunActivity.this);
		// Must come before setContentView, since Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shi_shi_xian_lu_cha_xun_activity);
		// 获得WindowManager对象
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

		// 读取数据中显示
		duQuShuJuRelativeLayout = (RelativeLayout) findViewById(R.id.duqushuju);
		duQuShuJuRelativeLayout.setVisibility(View.GONE);

		// 公交线路列表
		xianLuListView = (ListView) findViewById(R.id.xianluchaxun_xianlu_list);

		// 加载各个组件，在此方法中对各个控件进行了初始化，用于加载查询到的数据信息
		InitView();
		// Found after InitView, which is fine because the menu button's handler reads
		// slidingLayout only when clicked.
		slidingLayout = (SlidingLayout) findViewById(R.id.slidingLayout);
		// 绑定收藏站点列表的滑动事件
		slidingLayout.setScrollEvent(shouCangListView);

		// 选择线路加载事件
		xianLuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same network gate as the other lists. An entry with an empty start or end
				// station name opens nothing.
				if (checkNetworkState()) {
					 if (linesBeanList.get(position).getStartStationName().equals("")
							 || linesBeanList.get(position).getEndStationName().equals("")) {
						 Toast.makeText(
									ShiShiXianLuChaXunActivity.this,
									"没有查到该公交数据，请更新公交线路数据！",
									Toast.LENGTH_SHORT).show();
						 return;
					 } else {
						 // linesBean is replaced only when both terminal names are non-empty;
						 // otherwise the toast shows and no screen opens.
						 linesBean = linesBeanList.get(position);
					 }
					 // The display-mode preference is checked twice. An empty value or "0" means
					 // the text or loop-line screens; any other value opens the map screen, which
					 // gets only the line.
					 if (UserSessionApplication.getPreferences(ShiShiXianLuChaXunActivity.this,
								"xianshifangshi").equals("")||UserSessionApplication.getPreferences(ShiShiXianLuChaXunActivity.this,
										"xianshifangshi").equals("0")){
					// 起点与终点相同为环线
					if (linesBeanList.get(position).getStartStationName()
							.equals(linesBeanList.get(position)
									.getEndStationName())) {
						Intent intent = new Intent(
								ShiShiXianLuChaXunActivity.this,
								ShiShiZhanDianHuanXianXinxiActivity.class);
						intent.putParcelableArrayListExtra("shouCangBeanList",
								shouCangBeanList);
						intent.putExtra("linesBean", linesBean);
						// shouCangBean here is not tied to the tapped line; it is the last
						// favourite tapped, or the initial blank bean.
						intent.putExtra("shouCangBean", shouCangBean);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								ShiShiXianLuChaXunActivity.this,
								ShiShiZhanDianWenZiXinxiActivity.class);
						// The description is set to "0" for the text and map screens but not for
						// the loop-line screen.
						linesBean.setDescription("0");
						intent.putParcelableArrayListExtra("shouCangBeanList",
								shouCangBeanList);
						intent.putExtra("linesBean", linesBean);
						intent.putExtra("shouCangBean", shouCangBean);
						startActivity(intent);
					}
					 }else{
							Intent intent = new Intent(ShiShiXianLuChaXunActivity.this,ShiShiZhanDianDiTuXinxiActivity.class);
							linesBean.setDescription("0");
							intent.putExtra("linesBean", linesBean);
						    startActivity(intent);
						}
				} else {
					checkNetRelativeLayout.setVisibility(View.VISIBLE);
				}

			}// end onItemClick
		});

	}// end onCreate

	/*
	 * 删除收藏站点
	 */
	public void delete(String sql, String[] col, int position) {
		// A result of "1" means the row was deleted and leaves the list; any other value shows the
		// failure toast.
		String ack = new UserSessionApplication().deleteItem(sql, col, dbHelper);
		if (ack.equals("1")) {
			// 删除Listview中显示，并更新Listview
			shouCangBeanList.remove(position);
			shouCangAdapter.notifyDataSetChanged();
			Toast.makeText(ShiShiXianLuChaXunActivity.this, "此站点已取消收藏！",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ShiShiXianLuChaXunActivity.this, "此站点取消收藏失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * Handler返回线程
	 */
	public Handler ShouCangMainDeleteHandler = new Handler() {
		// msg.obj must be a String, and only "3" counts as success. This path only refreshes the
		// adapter and shows a toast; it removes nothing from the list.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String status = (String) msg.obj;
			if (status.equals("3")) {
				shouCangAdapter.notifyDataSetChanged();
				Toast.makeText(ShiShiXianLuChaXunActivity.this, "收藏站点删除成功！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ShiShiXianLuChaXunActivity.this, "收藏站点删除失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/*
	 * 检验网络连接
	 */
	private boolean checkNetworkState() {
		// True only when there is an active network whose info reports it as available; no active
		// network gives false.
		boolean flag = false;

		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/********************************************************************
	 * 内部类，listview adapter
	 *******************************************************************/
	// 自定义ArrayAdapter，用于进行数据的显示 收藏站点
	private class ShouCangAdapter extends ArrayAdapter<ShouCangBean> {

		/**
		 * 列表需要显示的数据集。此数据集必须和构造函数中传递的数据集相同，否则，如果数据集内容较少的话，会导致列表一些无法显示
		 */
		private ArrayList<ShouCangBean> list;

		/**
		 * @param context
		 *            上下文
		 * @param textViewResourceId
		 *            单个item的布局文件ID
		 * @param objects
		 *            列表所显示的数据集
		 */
		public ShouCangAdapter(Context context, int textViewResourceId,
				ArrayList<ShouCangBean> objects) {
			super(context, textViewResourceId, objects);
			// This is the same list passed to the super constructor, so removing items from
			// shouCangBeanList directly changes what getCount reports.
			this.list = objects;

		}

		/**
		 * 获取列表的个数
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * 获取指定position的ID
		 */
		@Override
		public long getItemId(int position) {
			// The row id is just its position, not a database id.
			return position;
		}

		/**
		 * 获取指定position位置的view对象，然后进行填充数据
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A recycled row is reused as is; every field below is set again, so nothing from its
			// old position remains.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(
						R.layout.shi_shi_xian_lu_cha_xun_activity_shou_cang_list, null);
			} else {
				view = convertView;
			}
			// 获取要填充数据的组件对象
			TextView lineNameTextView = (TextView) view
					.findViewById(R.id.shoucang_linename_textview);
			TextView stationNameTextView = (TextView) view
					.findViewById(R.id.shoucang_station_textview);
			// 设置文字滚动
			stationNameTextView.setHorizontallyScrolling(true);
			ImageView deleteImageView = (ImageView) view
					.findViewById(R.id.shoucang_submit_Imange);
			// 设置路线的名字
			Zifuchuanjiequ zifuchuanjiequ = new Zifuchuanjiequ();
			// If jiequ2 over the final character range returns "路", the name is shown with one
			// trailing space; otherwise " 路  " is appended after it.
			if (zifuchuanjiequ.jiequ2(list.get(position).getLineName(),
					list.get(position).getLineName().length() - 1, list.get(
							position).getLineName().length()).equals("路")) {
				lineNameTextView.setText(list.get(position)
						.getLineName() + " ");
			} else {
				lineNameTextView.setText(list.get(position)
						.getLineName() + " 路  ");
			}

			// 设置站点名称
			stationNameTextView.setText(list.get(position).getMemo());
			// The listener below uses the captured position, not this tag.
			deleteImageView.setTag(position);
			// 设置删除监听事件
			deleteImageView
					.setOnClickListener(new ImageView.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 删除记录
							/* sql为删除sql语句 */
							/* col为收藏站点ID */
							String col[] = { String.valueOf(list.get(position)
									.getLscId()) };
							// Deletes by the favourite's own lSCID, so other favourites on the
							// same line stay.
							String sql = "delete from lineSiteCollect_tb where lSCID=?";
							delete(sql, col, position);
						}
					});

			return view;
		}

	}

	/*
	 * 公交名称adapter类
	 */
	private class LineNameAdapter extends ArrayAdapter<LinesBean> {
		private ArrayList<LinesBean> list;

		/**
		 * 构造函数
		 */
		public LineNameAdapter(Context context, int textViewResourceId,
				ArrayList<LinesBean> linesNameList) {
			super(context, textViewResourceId, linesNameList);
			this.list = linesNameList;
		}

		/**
		 * 获取列表的个数
		 */
		@Override
		public int getCount() {
			// Counts the list this adapter was built with; each search builds a new adapter rather
			// than changing an old one.
			return list.size();
		}

		/**
		 * 获取指定position位置的view对象，然后进行填充数据
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.shi_shi_xian_lu_cha_xun_activity_list,
						null);
			} else {
				view = convertView;
			}
			/*
			 * 设置自定义布局的相应属性
			 */
			// 获得线路名称
			TextView lineNameTextView = (TextView) view
					.findViewById(R.id.dongtaichaxun_linename_textview);
			// 获得站点名称
			TextView stationNameTextView = (TextView) view
					.findViewById(R.id.dongtaichaxun_stationname_textview);

			String str = list.get(position).getLineName();
			Zifuchuanjiequ zifuchuanjiequ = new Zifuchuanjiequ();

			// Same suffix rule as the favourites rows, but with longer padding to fit this row
			// layout.
			if (zifuchuanjiequ.jiequ2(str, str.length() - 1, str.length())
					.equals("路")) {
				lineNameTextView.setText(str + "   ");
			} else {
				lineNameTextView.setText(str + " 路        ");
			}
			// 设置站点名称
			stationNameTextView.setText(list.get(position).getStartStationName()
					+ "--" + list.get(position).getEndStationName());
			return view;
		}

		/**
		 * 获取指定position的ID
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
	}// end 公交名称adapter

	/*
	 * 动态查询菜单adapter类
	 */
	// 自定义ArrayAdapter，用于进行数据的显示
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Menu rows use the item layout, with a label and an image.
				view = inflater.inflate(R.layout.item, null);
			} else {
				view = convertView;
			}
			// 获得item.xml中的控件
			item_textview = (TextView) view.findViewById(R.id.tv_item);
			item_imageview = (ImageView) view.findViewById(R.id.item_image);

			// 向控件添值
			item_textview.setText(list.get(position));
			// Uses the position to index both images and list, so the two arrays must line up
			// entry by entry.
			item_imageview.setImageResource(images[position]);

			return view;
		}

	}// end 动态查询菜单adapter
}
