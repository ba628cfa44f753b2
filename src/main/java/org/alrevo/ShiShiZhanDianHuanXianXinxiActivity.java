/*
 * Shows one bus line's stations for direction "0" as a list, lets the user expand a station row to
 * load details for it, and toggles that station as a favorite in the lineSiteCollect_tb table.
 * onCreate reads the line, a favorites list and a favorite bean from the Intent, fills the header
 * and starts a station-loading thread; LineStationHuanXianHandler then calls add() to build aList1
 * and the adapter. Row taps, the refresh icon and a preselected favorite each start
 * StationHuanXianThread, whose result arrives in StationHuanXianHandler and replaces aList1. The
 * fields p1, postion and bs pass the expanded row, the pending row and a loaded-data flag between
 * the click handlers, getView and the two handlers.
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
import java.util.List;

import org.dramevik.LineStationBean;
import org.dramevik.LinesBean;
import org.dramevik.ShouCangBean;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obrarix.DatabaseHelper;
import org.obtelix.LineStationsHuanXianThread;
import org.obtelix.StationHuanXianThread;
import org.util.Zifuchuanjiequ;

public class ShiShiZhanDianHuanXianXinxiActivity extends Activity {
	private RelativeLayout duQuShuJuRelativeLayout;
	private TextView countTextView1, countTextView2;
	private TextView zhanmingview1, chepaihaoview1, haiyoujizhanview1,
			shangcitingkaozhanview1;
	private TextView chepaihaoview1_2, haiyoujizhanview1_2,
			shangcitingkaozhanview1_2;
	private ImageView zhanming_iview1, shoucangview1;
	private ImageView shuaxinview1;
	private ListView listView1;
	private ImageView fanhuiview;
	private MyAdapter1 adapter1;
	/**
	 * Index of the expanded row, or -1 when none; getView shows the detail blocks and refresh icon
	 * only on this row.
	 */
	private int p1 = -1;
	/**
	 * One String[12] per station row: 0 line id, 1 line name, 2 station bean id, 3 station name, 4
	 * direction, 5 favorite flag, and 6 to 11 detail texts that stay empty until
	 * StationHuanXianHandler swaps in a new list.
	 */
	private ArrayList<String[]> aList1 = new ArrayList<String[]>();
	private List<LineStationBean> lineStationList = new ArrayList<LineStationBean>();
	private TextView shouZhanShouMoTimeTextView, moZhanShouMoTimeTextView,
			upAndDownTextView;
	private TextView shiDaoZhanTextView, lineNameView;
	/**
	 * Shared by every getView call, so it only holds the row being built at that moment.
	 */
	private View view1;
	/**
	 * Set to "1" by StationHuanXianHandler and back to "0" on a row tap or refresh; while it is
	 * "1", getView makes each drawn row's zhanming_iview1 visible.
	 */
	private String bs = new String();
	// 收藏所需要的东西
	int shoucang;
	ShouCangBean shouCangBean = new ShouCangBean();
	String ifShouCang = new String();
	private ArrayList<ShouCangBean> shouCangBeanList = new ArrayList<ShouCangBean>();
	private String lineName, startStation, endStation;
	LinesBean linesBean = new LinesBean();
	private String lineId, fangxiang, stationName, stationId;
	private ImageView upAndDowmImageView;
	private DatabaseHelper dbHelper;
	/**
	 * Row whose detail load is pending; StationHuanXianHandler checks index 6 of this row.
	 */
	private int postion;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ShiShiZhanDianHuanXianXinxiActivity.this,
					ShiShiXianLuChaXunActivity.class);
			startActivity(intent);
			this.finish();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shi_shi_zhan_dian_huan_xian_xin_xi_activity);
		this.duQuShuJuRelativeLayout = (RelativeLayout) findViewById(R.id.duqushuju);
		Intent intent = getIntent();
		// The Intent must carry linesBean, shouCangBeanList and shouCangBean: setDescription runs
		// here, and add() dereferences the other two without null checks.
		linesBean = intent.getParcelableExtra("linesBean");
		linesBean.setDescription("0");
		this.shouCangBeanList = intent
				.getParcelableArrayListExtra("shouCangBeanList");
		this.shouCangBean = intent.getParcelableExtra("shouCangBean");
		this.lineName = this.linesBean.getLineName();
		this.lineId = this.linesBean.getLineId();
		this.startStation = this.linesBean.getStartStationName();
		this.endStation = this.linesBean.getEndStationName();
		// 开启线程读取此线路的站点，结果交给LineStationHuanXianHandler
		new LineStationsHuanXianThread(ShiShiZhanDianHuanXianXinxiActivity.this, this.lineName)
				.start();

		this.lineNameView = (TextView) findViewById(R.id.linename);
		// Appends 路 only when the last character is not already 路, e.g. "12" shows as "12路" while
		// "12路" is shown unchanged.
		if (new Zifuchuanjiequ().jiequ2(this.lineName, (this.lineName.length() - 1),
				this.lineName.length()).equals("路")) {
			this.lineNameView.setText(this.lineName);
		} else {
			this.lineNameView.setText(this.lineName + "路");
		}

		this.shiDaoZhanTextView = (TextView) findViewById(R.id.zhandian_shidaozhan_text);
		this.shiDaoZhanTextView.setText(this.startStation + "---"
				+ this.endStation);

		this.shouZhanShouMoTimeTextView = (TextView) findViewById(R.id.shi_shi_zhan_dian_shou_zhan_shou_mo_shi_jian_textview);
		this.shouZhanShouMoTimeTextView.setText(this.linesBean
				.getStartStationName()
				+ ":" + this.linesBean.getStartStationTime());

		this.moZhanShouMoTimeTextView = (TextView) findViewById(R.id.shi_shi_zhan_dian_mo_zhan_shou_mo_shi_jian_textview);
		this.moZhanShouMoTimeTextView.setText(this.linesBean.getEndStationName()
				+ ":" + this.linesBean.getEndStationTime());

		// 返回
		this.fanhuiview = (ImageView) findViewById(R.id.zhandianchaxun_fanhui_image);
		this.fanhuiview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShiShiZhanDianHuanXianXinxiActivity.this,
						ShiShiXianLuChaXunActivity.class);
				startActivity(intent);
				ShiShiZhanDianHuanXianXinxiActivity.this.finish();
			}
		});

		this.upAndDownTextView = (TextView) findViewById(R.id.shangxing);
		this.upAndDowmImageView = (ImageView) findViewById(R.id.dongtaichaxun_upanddown_imageview);
		this.listView1 = (ListView) findViewById(R.id.listView1);
		// Created after the loading thread starts, but it is only used by the favorite click
		// handlers, which run after the list exists.
		this.dbHelper = new DatabaseHelper(this);
	}

	// 将数值添加到listView中
	public void add() {
		// Runs once the station list has arrived; it keeps only direction "0" stations, marks
		// favorites, then installs the adapter and the row click listener.
		int i = 0;
		for (LineStationBean lineStationBean : lineStationList) {
			if (lineStationBean.getDirection().equals("0")) {
				// The loop rewrites ifsc on every entry and stops early only on a match, so it
				// ends as "1" if this line, station and direction "0" match some favorite, "0"
				// otherwise, and stays empty when shouCangBeanList is empty.
				String ifsc = new String();
				for (i = 0; i < shouCangBeanList.size(); i++) {
					if (shouCangBeanList.get(i).getLineName()
							.equals(this.linesBean.getLineName())) {
						if (shouCangBeanList.get(i).getStationName()
								.equals(lineStationBean.getStationName())
								&& shouCangBeanList.get(i).getDirection()
										.equals("0")) {
							ifsc = "1";
							break;
						} else {
							ifsc = "0";
						}
					} else {
						ifsc = "0";
					}
				}
				// Index 4 is the fixed direction "0" and index 5 the favorite flag; the detail
				// slots start empty.
				aList1.add(new String[] { this.linesBean.getLineId(),
						this.linesBean.getLineName(),
						String.valueOf(lineStationBean.getId()),
						lineStationBean.getStationName(), "0", ifsc, "", "",
						"", "", "", "" });
			}
		}
		this.adapter1 = new MyAdapter1(this, 0, aList1);
		this.listView1.setAdapter(adapter1);
		this.listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				ShiShiZhanDianHuanXianXinxiActivity.this.postion = position;
				ShiShiZhanDianHuanXianXinxiActivity.this.stationId = String
						.valueOf(position);
				ShiShiZhanDianHuanXianXinxiActivity.this.bs = "0";
				// Tapping the expanded row collapses it; tapping any other row expands it and
				// shows the loading layout.
				if (ShiShiZhanDianHuanXianXinxiActivity.this.p1 == position) {
					ShiShiZhanDianHuanXianXinxiActivity.this.p1 = -1;
				} else {
					ShiShiZhanDianHuanXianXinxiActivity.this.p1 = position;
					ShiShiZhanDianHuanXianXinxiActivity.this.duQuShuJuRelativeLayout
							.setVisibility(View.VISIBLE);
				}
				// The detail load starts on collapse too, and postion makes the handler check the
				// tapped row.
				new StationHuanXianThread(ShiShiZhanDianHuanXianXinxiActivity.this,
						ShiShiZhanDianHuanXianXinxiActivity.this.lineName,
						position, aList1).start();
				adapter1.notifyDataSetChanged();
			}
		});
		// 获取此路公交车下此站点的位置
		if (!this.shouCangBean.getStationId().equals("")) {
			this.listView1.setSelection(Integer.parseInt(this.shouCangBean
					.getStationId()));
			this.postion = Integer.parseInt(shouCangBean.getStationId());
			if (this.p1 == Integer.parseInt(this.shouCangBean.getStationId())) {
				this.p1 = -1;
			} else {
				this.p1 = Integer.parseInt(this.shouCangBean.getStationId());
			}
			new StationHuanXianThread(
					ShiShiZhanDianHuanXianXinxiActivity.this,
					ShiShiZhanDianHuanXianXinxiActivity.this.lineName,
					Integer.parseInt(this.shouCangBean.getStationId()), aList1)
					.start();
		}
	}

	// 执行收藏语句并刷新列表
	public void shouCang(String sql, int shoucang) {
		// insertItem's result picks the outcome: "0" shows a failure toast, "1" marks row shoucang
		// as a favorite, "2" clears the mark, and any other value only refreshes the list.
		UserSessionApplication session = new UserSessionApplication();
		String bs = session.insertItem(sql, dbHelper);
		// 添加收藏
		if (bs.equals("0")) {
			Toast.makeText(ShiShiZhanDianHuanXianXinxiActivity.this, "此站点已收藏失败，请重试！",
					Toast.LENGTH_SHORT).show();
		} else if (bs.equals("1")) {
			this.aList1.get(shoucang)[5] = "1";
			Toast.makeText(ShiShiZhanDianHuanXianXinxiActivity.this, "此站点已收藏！",
					Toast.LENGTH_SHORT).show();
		}

		// 取消收藏
		else if (bs.equals("2")) {
			this.aList1.get(shoucang)[5] = "0";
			Toast.makeText(ShiShiZhanDianHuanXianXinxiActivity.this, "此站点已取消收藏！",
					Toast.LENGTH_SHORT).show();
		}
		adapter1.notifyDataSetChanged();
	}

	public void delete(String sql, String[] col, int shoucang) {
		UserSessionApplication session = new UserSessionApplication();
		// Only a "1" result clears the favorite flag of row shoucang; any other result leaves it
		// set and shows a failure toast.
		String Bs = session.deleteItem(sql, col, dbHelper);
		if (Bs.equals("1")) {
			this.aList1.get(shoucang)[5] = "0";
			adapter1.notifyDataSetChanged();
			Toast.makeText(ShiShiZhanDianHuanXianXinxiActivity.this, "此站点已取消收藏！",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ShiShiZhanDianHuanXianXinxiActivity.this, "此站点取消收藏失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 转义SQL字符串字面量中的单引号
	private static String sqlText(Object value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Neil
		// becomes O''Neil; a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	// 第一个ListView对应的adapter
	private class MyAdapter1 extends ArrayAdapter<String[]> {
		private ArrayList<String[]> list;

		public MyAdapter1(Context context, int textViewResourceId,
				ArrayList<String[]> objects) {
			super(context, textViewResourceId, objects);
			list = objects;
		}

		public int getCount() {
			return list.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ShiShiZhanDianHuanXianXinxiActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view1 = inflater.inflate(
						R.layout.shi_shi_zhan_dian_activity_list, null);
			} else {
				view1 = convertView;
			}
			RelativeLayout contentRelativeLayout = (RelativeLayout) view1
					.findViewById(R.id.mainlist_content_relativelayout);
			RelativeLayout contentRelativeLayout_2 = (RelativeLayout) view1
					.findViewById(R.id.mainlist_content_2_relativelayout);
			countTextView1 = (TextView) view1
					.findViewById(R.id.dongtaichaxun_count_textview);
			// Pads one-digit numbers: position 0 shows "01", position 11 shows "12".
			String count = String.valueOf(position + 1);
			if (count.length() < 2) {
				count = "0" + count;
				countTextView1.setText(count);
			}
			countTextView1.setText(count);
			zhanmingview1 = (TextView) view1.findViewById(R.id.zhanming);
			chepaihaoview1 = (TextView) view1.findViewById(R.id.chepaihao_t);
			haiyoujizhanview1 = (TextView) view1
					.findViewById(R.id.haiyoujizhan_t);
			shangcitingkaozhanview1 = (TextView) view1
					.findViewById(R.id.shangcitingkaozhan_t);

			chepaihaoview1_2 = (TextView) view1
					.findViewById(R.id.chepaihao_t_2);
			haiyoujizhanview1_2 = (TextView) view1
					.findViewById(R.id.haiyoujizhan_t_2);
			shangcitingkaozhanview1_2 = (TextView) view1
					.findViewById(R.id.shangcitingkaozhan_t_2);

			zhanming_iview1 = (ImageView) view1
					.findViewById(R.id.zhandianxuhao);
			shoucangview1 = (ImageView) view1.findViewById(R.id.shoucang);
			shuaxinview1 = (ImageView) view1.findViewById(R.id.shuaxin);

			zhanmingview1.setText(list.get(position)[3]);
			chepaihaoview1.setText(list.get(position)[6]);
			haiyoujizhanview1.setText(list.get(position)[7]);
			shangcitingkaozhanview1.setText(list.get(position)[8]);

			chepaihaoview1_2.setText(list.get(position)[9]);
			haiyoujizhanview1_2.setText(list.get(position)[10]);
			shangcitingkaozhanview1_2.setText(list.get(position)[11]);
			// 判断是否收藏
			if (list.get(position)[5].equals("1")) {
				shoucangview1.setVisibility(View.VISIBLE);
			} else {
				shoucangview1.setVisibility(View.GONE);
			}
			// Collapsed rows hide both detail blocks; the expanded row shows the second block only
			// when index 9 is non-empty, and always shows the favorite and refresh icons.
			if (ShiShiZhanDianHuanXianXinxiActivity.this.p1 != position) {
				contentRelativeLayout.setVisibility(View.GONE);
				shuaxinview1.setVisibility(View.GONE);
				contentRelativeLayout_2.setVisibility(View.GONE);
			} else {
				contentRelativeLayout.setVisibility(View.VISIBLE);
				if (!list.get(position)[9].equals("")) {
					contentRelativeLayout_2.setVisibility(View.VISIBLE);
				}
				shoucangview1.setVisibility(View.VISIBLE);
				shuaxinview1.setVisibility(View.VISIBLE);
			}

			if (ShiShiZhanDianHuanXianXinxiActivity.this.bs.equals("1")) {
				zhanming_iview1.setVisibility(View.VISIBLE);
			}

			// The field zhanming_iview1 is overwritten by each later getView call, so the refresh
			// listener reads this row's own icon back from the tag.
			shuaxinview1.setTag(R.id.tag_two, zhanming_iview1);
			shoucangview1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the clicked row so shouCang and delete update that row's flag.
					ShiShiZhanDianHuanXianXinxiActivity.this.shoucang = position;
					// 判断是否存在此数据，如果不存在，数据库表中中收藏设为1，否则执行删除操作
					String sql = "select * from lineSiteCollect_tb where LineName=? and StationName=? and Direction=? and Accoutid=?";// 查询数据的sql语句
					// 查询时需要的数据
					String[] column = {
							ShiShiZhanDianHuanXianXinxiActivity.this.lineName,
							list.get(ShiShiZhanDianHuanXianXinxiActivity.this.shoucang)[3],
							list.get(ShiShiZhanDianHuanXianXinxiActivity.this.shoucang)[4],
							UserSessionApplication
									.getPreferences(
											ShiShiZhanDianHuanXianXinxiActivity.this,
											"userid") };
					// 接收查询出来的数据
					ArrayList<ShouCangBean> shouCangList = new UserSessionApplication()
							.shouCangBeanshowItems(sql, column, 9,
									ShiShiZhanDianHuanXianXinxiActivity.this.dbHelper);
					// No matching row for this user, line, station and direction means the station
					// is not yet a favorite, so it is inserted; otherwise it is removed. StationId
					// is stored as the row position, not the station bean id.
					if (shouCangList.size() == 0) {// 添加收藏功能
						String sql1 = "insert into lineSiteCollect_tb (LineId, LineName,StationId,StationName,Direction,Accoutid,startstation,endstation) values ('"
								+ sqlText(ShiShiZhanDianHuanXianXinxiActivity.this.lineId)
								+ "', '"
								+ sqlText(ShiShiZhanDianHuanXianXinxiActivity.this.lineName)
								+ "','"
								+ ShiShiZhanDianHuanXianXinxiActivity.this.shoucang
								+ "','"
								+ sqlText(list.get(ShiShiZhanDianHuanXianXinxiActivity.this.shoucang)[3])
								+ "','0','"
								+ sqlText(UserSessionApplication
										.getPreferences(
												ShiShiZhanDianHuanXianXinxiActivity.this,
												"userid"))
								+ "','"
								+ sqlText(ShiShiZhanDianHuanXianXinxiActivity.this.startStation)
								+ "','"
								+ sqlText(ShiShiZhanDianHuanXianXinxiActivity.this.endStation)
								+ "')";
						ShiShiZhanDianHuanXianXinxiActivity.this.shouCang(
								sql1, ShiShiZhanDianHuanXianXinxiActivity.this.shoucang);
					} else {// 取消收藏功能
						// Only the first matching row is deleted, by its lSCID.
						String[] col = { shouCangList.get(0).getLscId() + "" };
						// 执行的操作
						String sq = "delete from lineSiteCollect_tb where lSCID=?";
						ShiShiZhanDianHuanXianXinxiActivity.this.delete(sq, col,
								ShiShiZhanDianHuanXianXinxiActivity.this.shoucang);
					}
				}
			});

			shuaxinview1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShiShiZhanDianHuanXianXinxiActivity.this.bs = "0";
					// The tag holds the icon of the row this listener belongs to, which the shared
					// field may no longer hold.
					zhanming_iview1 = (ImageView) v
							.getTag(R.id.tag_two);
					zhanming_iview1.setVisibility(View.GONE);
					ShiShiZhanDianHuanXianXinxiActivity.this.duQuShuJuRelativeLayout
							.setVisibility(View.VISIBLE);
					new StationHuanXianThread(ShiShiZhanDianHuanXianXinxiActivity.this,
							ShiShiZhanDianHuanXianXinxiActivity.this.lineName,
							position, aList1).start();
				}
			});

			return view1;
		}
	}

	/**
	 * 接收线路站点信息
	 */
	public Handler LineStationHuanXianHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Created while the activity is constructed, so this Handler runs on the main thread
			// and may touch views; msg.obj must be a List of LineStationBean.
			lineStationList = (List<LineStationBean>) msg.obj;
			duQuShuJuRelativeLayout.setVisibility(View.GONE);
			// With fewer than two stations the list is never built, so adapter1 stays unset.
			if (lineStationList.size() < 2) {
				Toast.makeText(ShiShiZhanDianHuanXianXinxiActivity.this, "此公交线路正在建设中...",
						Toast.LENGTH_LONG).show();
			} else {
				add();
			}
		}
	};

	public Handler StationHuanXianHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String[]> aList = (ArrayList<String[]>) msg.obj;
			duQuShuJuRelativeLayout.setVisibility(View.GONE);
			bs = "1";
			// The thread's result replaces aList1 as a whole, which is how the detail slots 6 to
			// 11 get filled.
			aList1 = aList;
			// An empty index 6 on the pending row means no details came back, so that row
			// collapses and a toast is shown.
			if (aList1.get(postion)[6].equals("")) {
				p1 = -1;
				Toast.makeText(ShiShiZhanDianHuanXianXinxiActivity.this, "公交车尚未出站！",
						Toast.LENGTH_SHORT).show();
			}
			adapter1.notifyDataSetChanged();
		}
	};

}
