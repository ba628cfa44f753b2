/*
 * Shows the stations of one bus line as two flippable lists, one per travel direction, where each
 * station row can expand to show fetched data and can be marked or unmarked as a favourite.
 * onCreate reads the line and favourite beans from the intent and starts LineStationsThread.
 * LineStationHandler later passes the station list to add(), which splits it by direction into
 * aList1 and aList2 and attaches the two adapters. Tapping or refreshing a row stores its index in
 * postion and starts StationThread, and StationHandler writes the reply into that direction's
 * rows. count, the flipper's displayed child and linesBean's description are kept in step by
 * zuoYouLa and onFling, so all three agree on which direction is showing.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.dramevik.LineStationBean;
import org.dramevik.LinesBean;
import org.dramevik.ShouCangBean;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obrarix.DatabaseHelper;
import org.obtelix.LineStationsThread;
import org.obtelix.StationThread;
import org.util.Zifuchuanjiequ;

/**
 * 实时站点文字信息 activity
 * 根据线名， 将信息返回实时站点文字信息， 支持左右流动， 切换模式， 返回
 */
public class ShiShiZhanDianWenZiXinxiActivity extends Activity implements GestureDetector.OnGestureListener {
	private ViewFlipper flipper; // 手势控制动画开关
	private GestureDetector detector;
	private TextView lineNameView, shouZhanShouMoTimeTextView, moZhanShouMoTimeTextView,
			upAndDownTextView, shiDaoZhanTextView; // 信息查询
	private ImageView fanhuiview, upAndDowmImageView, qieHuanMoShiImageView,
			zuoYouLaImageView; // 返回、上下行、切换模式、左右拉控制图片

	/**
	 * Reassigned by every getView call, so they only ever point at the row most recently bound and
	 * hold no per-row state.
	 */
	private TextView countTextView1, countTextView2;

	private TextView zhanmingview1, chepaihaoview1, haiyoujizhanview1, shangcitingkaozhanview1,
			chepaihaoview1_2, haiyoujizhanview1_2, shangcitingkaozhanview1_2;

	private TextView zhanmingview2, chepaihaoview2, haiyoujizhanview2, shangcitingkaozhanview2,
			chepaihaoview2_2, haiyoujizhanview2_2, shangcitingkaozhanview2_2;

	private ImageView shoucangview1, shuaxinview1, zhanming_iview1;

	private ImageView shoucangview2, shuaxinview2, zhanming_iview2;

	private ListView listView1, listView2; // listview显示视图
	private MyAdapter1 adapter1;
	private MyAdapter2 adapter2;
	/**
	 * Row view most recently inflated or reused by MyAdapter1 or MyAdapter2; each getView
	 * overwrites it before returning it.
	 */
	private View view1, view2;
	/**
	 * Page tracker for the flipper: 1 while the direction-0 list (child 0) is showing and 2 for
	 * the direction-1 list. zuoYouLa and onFling only step it between these two values.
	 */
	private int count = 1;
	/**
	 * -1 means no row of listView1 is open. Tapping the open row again sets it back to -1, and
	 * StationHandler also resets it when the tapped row comes back with an empty column 6.
	 */
	private int p1 = -1; // 点击列表项后展开的行
	/**
	 * Each row is a String[12]: 0 line id, 1 line name, 2 station bean id, 3 station name, 4
	 * direction, 5 favourite flag ("1" when marked). Columns 6 to 11 start empty and are filled
	 * from StationThread results. getView shows 6 to 8 in the first block and 9 to 11 in the
	 * second block.
	 */
	private ArrayList<String[]> aList1 = new ArrayList<String[]>(); // 获取列表值
																	// 并将数据列表显示在此处
	private ArrayList<String[]> aList2 = new ArrayList<String[]>();

	/**
	 * Open row of listView2, with the same rules as p1.
	 */
	private int p2 = -1;

	private List<LineStationBean> lineStationList = new ArrayList<LineStationBean>();

	/**
	 * fangxiang holds "0" or "1" and picks the starting page; it is rewritten on every page
	 * switch.
	 */
	private String lineName, lineId, stationId, stationName, startStation,
			endStation, fangxiang; // 获取传递过来的值
	private DatabaseHelper dbHelper;
	/**
	 * Set to "0" when a station fetch starts and to "1" when StationHandler receives the result.
	 * While it is "1", getView forces the zhandianxuhao icon of every bound row visible.
	 */
	private String bs = new String();

	/**
	 * Row index of the last favourite tap, passed on to shouCang or delete so they update the
	 * matching row.
	 */
	int shoucang;
	/**
	 * Loading layout: shown while LineStationsThread or StationThread runs, and hidden by both
	 * handlers when a result arrives.
	 */
	private RelativeLayout duQuShuJuRelativeLayout;
	private ArrayList<ShouCangBean> shouCangBeanList = new ArrayList<ShouCangBean>();
	LinesBean linesBean = new LinesBean();
	ShouCangBean shouCangBean = new ShouCangBean();
	String ifShouCang = new String();

	/**
	 * Back goes to ShiShiXianLuChaXunActivity and finishes this screen. The method returns false
	 * for every key, including back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在onKeyDown中截获back事件，使之 startActivity即可
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下键盘上返回按钮
			Intent intent = new Intent(ShiShiZhanDianWenZiXinxiActivity.this,
					ShiShiXianLuChaXunActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(ShiShiZhanDianWenZiXinxiActivity.this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消窗体标题
		setContentView(R.layout.shi_shi_zhan_dian_wen_zi_xin_xi_activity);
		duQuShuJuRelativeLayout = (RelativeLayout) findViewById(R.id.duqushuju);
		duQuShuJuRelativeLayout.setVisibility(View.VISIBLE);

		// 获取传递过来的数据
		Intent intent = getIntent();
		// All three extras must be present. linesBean and shouCangBean are dereferenced below
		// without null checks, and shouCangBean.getDirection() must also be non-null.
		linesBean = intent.getParcelableExtra("linesBean");
		shouCangBeanList = intent.getParcelableArrayListExtra("shouCangBeanList");
		shouCangBean = intent.getParcelableExtra("shouCangBean");
		zuoYouLaImageView = (ImageView) findViewById(R.id.dongtaichaxun_zuoyoula_imageview);

		// 获取线路名
		lineName = linesBean.getLineName();
		lineId = linesBean.getLineId();
		startStation = linesBean.getStartStationName();
		endStation = linesBean.getEndStationName();
		// A direction carried by the favourite bean takes priority. Otherwise the line bean's
		// description is used as the direction code.
		if (!shouCangBean.getDirection().equals("")) {
			fangxiang = shouCangBean.getDirection();
		} else {
			fangxiang = linesBean.getDescription();
		}
		// Starts loading the stations before the views are wired; the result is handled by
		// LineStationHandler, which builds the lists through add().
		new LineStationsThread(this, lineName).start();
		// 显示查询线路
		lineNameView = (TextView) findViewById(R.id.linename);

		// Appends 路 only when jiequ2 over the last character does not already give 路. For example,
		// "12" is shown as "12路", while a name already ending in 路 is shown unchanged.
		if (new Zifuchuanjiequ().jiequ2(lineName, lineName.length() - 1,
				lineName.length()).equals("路")) {
			lineNameView.setText(lineName);
		} else {
			lineNameView.setText(lineName + "路");
		}

		// 获取始发站到末站
		shiDaoZhanTextView = (TextView) findViewById(R.id.zhandian_shidaozhan_text);
		shiDaoZhanTextView.setText(startStation + "---" + endStation);
		// 显示始发站和末班车时间
		shouZhanShouMoTimeTextView = (TextView) findViewById(R.id.shi_shi_zhan_dian_shou_zhan_shou_mo_shi_jian_textview);
		shouZhanShouMoTimeTextView.setText(linesBean.getStartStationName()
				+ ":" + linesBean.getStartStationTime());

		moZhanShouMoTimeTextView = (TextView) findViewById(R.id.shi_shi_zhan_dian_mo_zhan_shou_mo_shi_jian_textview);
		moZhanShouMoTimeTextView.setText(linesBean.getEndStationName() + ":"
				+ linesBean.getEndStationTime());
		// 返回按钮
		fanhuiview = (ImageView) findViewById(R.id.zhandianchaxun_fanhui_image);
		fanhuiview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(
						ShiShiZhanDianWenZiXinxiActivity.this,
						ShiShiXianLuChaXunActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		upAndDownTextView = (TextView) findViewById(R.id.shangxing);
		upAndDowmImageView = (ImageView) findViewById(R.id.dongtaichaxun_upanddown_imageview);
		// 控件相应id值
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		// 滑动差异方向判断
		if (fangxiang.equals("1")) {
			flipper.showNext();
			count++;
		}
		// Labels are chosen from the child actually displayed. Child 0 runs start to end and child
		// 1 reverses the endpoints. linesBean's description is set to match, so the map screen
		// opens on the same direction.
		displayedChild = flipper.getDisplayedChild();
		if (displayedChild == 0) {
			linesBean.setDescription("0");
			upAndDownTextView.setText("发往" + endStation + "方向");
			zuoYouLaImageView.setImageResource(R.drawable.zuola);
		} else if (displayedChild == 1) {
			linesBean.setDescription("1");
			shiDaoZhanTextView.setText(endStation + "---" + startStation);
			upAndDownTextView.setText("发往" + startStation + "方向");
			zuoYouLaImageView.setImageResource(R.drawable.youla);
		}
        
		
		dbHelper = new DatabaseHelper(this);

		// displayedChild keeps its onCreate value. zuoYouLa does not read its argument and decides
		// the direction from count alone.
		zuoYouLaImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				zuoYouLa(displayedChild);
			}
		});

		qieHuanMoShiImageView = (ImageView) findViewById(R.id.qie_huan_mo_shi_imageview);
		// Opens the map view of the same line. linesBean carries the current direction in its
		// description, which each page switch updates.
		qieHuanMoShiImageView.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View arg0) {
				Intent intent = new Intent(
						ShiShiZhanDianWenZiXinxiActivity.this,
						ShiShiZhanDianDiTuXinxiActivity.class);
				intent.putExtra("linesBean", linesBean);
				startActivity(intent);
			}
		});
	}
	/**
	 * Child index read once in onCreate and never refreshed by later page switches.
	 */
	private int displayedChild;
	/**
	 * 手势左右流动
	 * @param c
	 */
	public void zuoYouLa(int c) {
		// Toggles between the two pages: with count 1 it animates left to child 1, and with count
		// 2 it animates right back to child 0. Each tap therefore flips the direction once.
		if (count < 2) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in)); // 渐入动画
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out)); // 渐出动画
			if (count < 2) {
				flipper.showNext(); // 动画效果
				count++;
				linesBean.setDescription("1");
			}
		} else if (count > 1) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			if (count > 1) {
				flipper.showPrevious();
				count--;
				linesBean.setDescription("0");
			}
		}
		// Labels and fangxiang are rebuilt from the child now displayed. For example, after
		// showNext the child is 1, so fangxiang becomes "1" and the text reads end---start.
		int ch = flipper.getDisplayedChild();

		fangxiang = String.valueOf(ch);

		if (ch == 0) {
			linesBean.setDescription("0");
			upAndDownTextView.setText("发往" + endStation + "方向");
			shiDaoZhanTextView.setText(startStation + "---" + endStation);
			zuoYouLaImageView.setImageResource(R.drawable.zuola);
		} else if (ch == 1) {
			linesBean.setDescription("1");
			shiDaoZhanTextView.setText(endStation + "---" + startStation);
			upAndDownTextView.setText("发往" + startStation + "方向");
			zuoYouLaImageView.setImageResource(R.drawable.youla);
		}
	}

	/**
	 * 生成两个方向的站点列表
	 */
	public void add() {
		// Splits lineStationList by direction: beans with direction "0" go to aList1, and every
		// other direction goes to aList2.
		for (LineStationBean lineStationBean : lineStationList) {
			// 收藏判断
			if (lineStationBean.getDirection().equals("0")) {
				String ifsc = new String();

				// Scans the favourites for the same line, station and direction "0". A match sets
				// "1" and stops the scan; otherwise the last comparison leaves "0". With an empty
				// favourites list the flag stays an empty string, which getView treats the same as
				// not marked.
				for (int i = 0; i < shouCangBeanList.size(); i++) {
					if (shouCangBeanList.get(i).getLineName()
							.equals(linesBean.getLineName())
							&& shouCangBeanList.get(i).getStationName()
									.equals(lineStationBean.getStationName())
							&& shouCangBeanList.get(i).getDirection()
									.equals("0")) {
						ifsc = "1";
						break;
					} else {
						ifsc = "0";
						continue;
					}
				}
				// Columns 6 to 11 are empty placeholders that StationThread results later fill.
				aList1.add(new String[] { linesBean.getLineId(),
						linesBean.getLineName(),
						String.valueOf(lineStationBean.getId()),
						lineStationBean.getStationName(),
						lineStationBean.getDirection(), ifsc, "", "", "", "",
						"", "" }); // 添加一个数据
			}

			else {
				String ifsc = new String();

				// Same favourite scan as above, but matching direction "1" for the second list.
				for (int i = 0; i < shouCangBeanList.size(); i++) {

					if (shouCangBeanList.get(i).getLineName()
							.equals(linesBean.getLineName())
							&& shouCangBeanList.get(i).getStationName()
									.equals(lineStationBean.getStationName())
							&& shouCangBeanList.get(i).getDirection()
									.equals("1")) {
						ifsc = "1";
						break;
					} else {
						ifsc = "0";
						continue;
					}

				} // 收藏判断
				aList2.add(new String[] { linesBean.getLineId(),
						linesBean.getLineName(),
						String.valueOf(lineStationBean.getId()),
						lineStationBean.getStationName(),
						lineStationBean.getDirection(), ifsc, "", "", "", "",
						"", "" });

			}
		} // end of数据添加

		// listview一
		adapter1 = new MyAdapter1(this, 0, aList1);
		// The adapter keeps a reference to aList1 as it is at this point, and its rows are indexed
		// by list position.
		listView1.setAdapter(adapter1);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
					final int position, long id) {
				// postion must be set before StationThread starts, because StationHandler checks
				// the reply row at this index.
				postion = position;
				stationId = String.valueOf(position);
				bs = "0";
				// Tapping the open row collapses it, and tapping any other row opens that row and
				// shows the loading layout. A fetch is started in both cases.
				if (p1 == position) {
					p1 = -1;
				} else {
					p1 = position;
					duQuShuJuRelativeLayout.setVisibility(View.VISIBLE);
				}
				// Fetches data for this row of direction 0. The reply arrives in StationHandler,
				// which replaces aList1.
				new StationThread(ShiShiZhanDianWenZiXinxiActivity.this,
						lineName, position, aList1).start();
				adapter1.notifyDataSetChanged(); // 数据改变更新listview
			}
		});

		adapter2 = new MyAdapter2(this, 0, aList2);
		listView2.setAdapter(adapter2);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long id) {
				postion = position;
				stationId = String.valueOf(position);

				bs = "0";
				if (p2 == position) {
					p2 = -1;
				} else {
					p2 = position;
					duQuShuJuRelativeLayout.setVisibility(View.VISIBLE);
				}
				new StationThread(ShiShiZhanDianWenZiXinxiActivity.this,
						lineName, position, aList2).start();
				adapter2.notifyDataSetChanged();

			}

		});
		// Restores the favourite the screen was opened with. The favourite's station id is the row
		// position stored by the favourite insert, so it is used directly as a list index and must
		// parse as an int. For example, "4" scrolls to and opens the fifth row and fetches its
		// data.
		if (shouCangBean.getDirection().equals("0")
				&& !shouCangBean.getStationId().equals("")) {
			listView1.setSelection(Integer.parseInt(shouCangBean.getStationId()));
			postion = Integer.parseInt(shouCangBean.getStationId());
			if (p1 == Integer.parseInt(shouCangBean.getStationId())) {
				p1 = -1;
			} else {
				p1 = Integer.parseInt(shouCangBean.getStationId());
			}
			new StationThread(ShiShiZhanDianWenZiXinxiActivity.this,
					lineName, Integer.parseInt(shouCangBean.getStationId()), aList1)
					.start();
		} 
		// Same restore for a favourite in direction "1", using listView2 and aList2.
		if(shouCangBean.getDirection().equals("1")
				&& !shouCangBean.getStationId().equals("")) {
			listView2.setSelection(Integer.parseInt(shouCangBean.getStationId()));
			postion = Integer.parseInt(shouCangBean.getStationId());
			if (p2 == Integer.parseInt(shouCangBean.getStationId())) {
				p2 = -1;
			} else {
				p2 = Integer.parseInt(shouCangBean.getStationId());
			}
			new StationThread(ShiShiZhanDianWenZiXinxiActivity.this,
					lineName, Integer.parseInt(shouCangBean.getStationId()), aList2)
					.start();
		}

	}

	/**
	 * Every touch goes to the gesture detector first, so horizontal flings register even over list
	 * views that consume touches. Normal dispatch still runs afterwards, and the method always
	 * reports the event as handled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * A fling counts only when the horizontal travel exceeds 200 px. For example, going from x 500
	 * to x 250 gives 250, which is a left swipe to child 1. Going from x 250 to x 500 gives -250,
	 * which is a right swipe to child 0. Anything within ±200 returns false and changes nothing.
	 */
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		if (arg0.getX() - arg1.getX() > 200) { // 向左滑动
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in)); // 渐入动画
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out)); // 渐出动画
			// The count check stops a left swipe on child 1 from moving further; the right branch
			// below does the same on child 0.
			if (count < 2) {
				flipper.showNext(); // 动画效果
				count++;
				linesBean.setDescription("1");
			}
		} else if (arg0.getX() - arg1.getX() < -200) { // 向右滑动
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			if (count > 1) {
				flipper.showPrevious();
				count--;
				linesBean.setDescription("0");
			}
		} else {
			return false;
		}

		// Labels and fangxiang follow the displayed child here too. Unlike zuoYouLa, linesBean's
		// description is only set inside the branches above.
		int ch = flipper.getDisplayedChild();

		fangxiang = String.valueOf(ch);

		if (ch == 0) {
			upAndDownTextView.setText("发往" + endStation + "方向");
			shiDaoZhanTextView.setText(startStation + "---" + endStation);
			zuoYouLaImageView.setImageResource(R.drawable.zuola);
		} else if (ch == 1) {
			shiDaoZhanTextView.setText(endStation + "---" + startStation);
			upAndDownTextView.setText("发往" + startStation + "方向");
			zuoYouLaImageView.setImageResource(R.drawable.youla);
		}

		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Reports scrolls as consumed. dispatchTouchEvent ignores the detector's return value, so list
	 * scrolling is not blocked.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so values can sit inside the quoted SQL literals built by the
		// favourite listeners. For example, O'Neil becomes O''Neil, and null passes through as
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 关于收藏的方法
	 * @param sql
	 * @param shouchang
	 * @param fangxiang
	 */
	public void shouCang(String sql, int shouchang, String fangxiang) {
		// insertItem reports "0" for failure, "1" for added and "2" for removed. The local bs here
		// is separate from the field bs that drives the row icon. On "1" or "2" column 5 of the
		// tapped row is updated, and the matching adapter is refreshed for every outcome.
		String bs = new UserSessionApplication().insertItem(sql, dbHelper);
		if (bs.equals("0")) {
			Toast.makeText(this, "此站点已收藏失败，请重试！", Toast.LENGTH_SHORT).show();
		} else if (bs.equals("1")) {
			if (fangxiang.equals("0")) {
				aList1.get(shouchang)[5] = "1";
			} else {
				aList2.get(shouchang)[5] = "1";
			}
			Toast.makeText(this, "此站点已收藏！", Toast.LENGTH_SHORT).show();
		} else if (bs.equals("2")) {
			if (fangxiang.equals("0")) {
				aList1.get(shouchang)[5] = "0";
			} else {
				aList2.get(shouchang)[5] = "0";
			}
			Toast.makeText(this, "此站点已取消收藏！", Toast.LENGTH_SHORT).show();
		}
		if (fangxiang.equals("0")) {
			adapter1.notifyDataSetChanged();
		} else {
			adapter2.notifyDataSetChanged();
		}
	}

	/**
	 * Deletes a favourite by its row id. The flag "1" clears column 5 of the row in the list
	 * chosen by dec, and any other flag only shows the failure toast.
	 */
	public void delete(String sql, String[] col, String dec, int shouchang) {
		String flag = new UserSessionApplication().deleteItem(sql, col,
				dbHelper);
		if(flag.equals("1")){
			if (dec.equals("0")) {
				aList1.get(shouchang)[5] = "0";
				adapter1.notifyDataSetChanged();
			} else {
				aList2.get(shouchang)[5] = "0";
				adapter2.notifyDataSetChanged();
			}

			Toast.makeText(ShiShiZhanDianWenZiXinxiActivity.this, "此站点已取消收藏！",
					Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(ShiShiZhanDianWenZiXinxiActivity.this, "此站点取消收藏失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 方向为0的线路
	 */
	private class MyAdapter1 extends ArrayAdapter<String[]> {
		/**
		 * Same list object as aList1 at construction time; getCount and getView read from it.
		 */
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

		/**
		 * Rebinds every view of the row on each call, reusing convertView when it is given.
		 * Expansion depends on p1, the favourite icon on column 5, and the second detail block on
		 * column 9.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view1 = inflater.inflate(R.layout.shi_shi_zhan_dian_activity_list,
						null);
			} else {
				view1 = convertView; // 此处不再为null
			}
			RelativeLayout contentRelativeLayout = (RelativeLayout) view1
					.findViewById(R.id.mainlist_content_relativelayout); // 下拉布局内容
			RelativeLayout contentRelativeLayout_2 = (RelativeLayout) view1
					.findViewById(R.id.mainlist_content_2_relativelayout); // 下拉布局内容
			countTextView1 = (TextView) view1
					.findViewById(R.id.dongtaichaxun_count_textview);

			// Rows are numbered from 1 and padded to two digits. For example, position 0 shows
			// "01" and position 11 shows "12".
			int i = position + 1;
			String count = String.valueOf(i);
			if (count.length() < 2) {
				count = "0" + count;
				countTextView1.setText(count);
			}
			countTextView1.setText(count);
			zhanmingview1 = (TextView) view1
					.findViewById(R.id.zhanming);
			chepaihaoview1 = (TextView) view1
					.findViewById(R.id.chepaihao_t);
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

			// A collapsed row shows the favourite icon only when it is marked. An open row always
			// shows the icon so it can be tapped to toggle.
			if (list.get(position)[5].equals("1")) {
				shoucangview1.setVisibility(View.VISIBLE);
			} else {
				shoucangview1.setVisibility(View.GONE);
			}	
			if (p1 != position) { // 折叠
				contentRelativeLayout.setVisibility(View.GONE); // 隐藏布局
				shuaxinview1.setVisibility(View.GONE);  
				contentRelativeLayout_2.setVisibility(View.GONE); // 隐藏布局
			} else { // 打开
				contentRelativeLayout.setVisibility(View.VISIBLE);
				// The second detail block appears only when column 9 has data.
				if(!list.get(position)[9].equals("")){
					contentRelativeLayout_2.setVisibility(View.VISIBLE);	
				}
				shoucangview1.setVisibility(View.VISIBLE);
				shuaxinview1.setVisibility(View.VISIBLE);
			}

			if (bs.equals("1")) {
				zhanming_iview1.setVisibility(View.VISIBLE);
			}
			// Tags the refresh icon with this row's zhandianxuhao view. The refresh listener can
			// then hide the right icon, whereas the shared field only points at the last row
			// bound.
			shuaxinview1.setTag(R.id.tag_two, zhanming_iview1);

		    // New listeners are created on each bind, so the captured position always matches the
		    // row currently shown in a reused view.
		    shoucangview1.setOnClickListener(new ShouCangOnclickListener(position));
		    shuaxinview1.setOnClickListener(new ShuaXinOnclickListener(position));
		    
			return view1;
		}
		
        /**
         * Toggles the favourite for one direction-0 row. It looks up an existing record for line,
         * station, direction and user id, inserts one when none exists, and otherwise deletes the
         * first match.
         */
        class ShouCangOnclickListener implements View.OnClickListener{
        	
        	private int position;
        	public ShouCangOnclickListener(int position){
        		this.position = position;
        	}
			
			public void onClick(View arg0) {
				shoucang = position;
				String selectSql = "select * from lineSiteCollect_tb where LineName=? and StationName=? and Direction=? and Accoutid=?";

				String[] column = new String[] { lineName,list.get(shoucang)[3],list.get(shoucang)[4],
						UserSessionApplication.getPreferences(ShiShiZhanDianWenZiXinxiActivity.this,
						"userid") };
				
				ArrayList<ShouCangBean> shouCangList1 = new UserSessionApplication().shouCangBeanshowItems(
						selectSql, column, 9, dbHelper);

				// The StationId column stores the row position, which add() later reads back as a
				// list index. The Direction column is fixed at '0' for this adapter.
				if (shouCangList1.size() == 0) {
					String sql = "insert into lineSiteCollect_tb (LineId, LineName,StationId,StationName,Direction,Accoutid,startstation,endstation) values ('"
							+ escapeSql(lineId)
							+ "', '"
							+ escapeSql(lineName)
							+ "','"
							+ shoucang
							+ "','"
							+ escapeSql(list.get(shoucang)[3])
							+ "','0','"
							+ escapeSql(UserSessionApplication.getPreferences(ShiShiZhanDianWenZiXinxiActivity.this,
									"userid"))
							+ "','"
							+ escapeSql(startStation) + "','" + escapeSql(endStation) + "')";
					shouCang(sql, shoucang, "0");
				} else {
					// Only the first matching record is deleted, using its lSCID.
					String[] col = { String.valueOf(shouCangList1.get(0)
							.getLscId()) };
					String sql = "delete from lineSiteCollect_tb where lSCID=?";
					delete(sql, col, "0", shoucang);
				}

			
			}
			
		}
        /**
         * Re-fetches data for one direction-0 row: it resets bs, records postion for
         * StationHandler, hides the row icon and shows the loading layout.
         */
        class ShuaXinOnclickListener implements View.OnClickListener{
        	
        	private int position;
        	public ShuaXinOnclickListener(int position){
        		this.position = position;
        	}
			
			public void onClick(View arg0) {
				bs = "0";
				postion = position;

				// Reads the row icon from the tag set in getView, rather than from the shared
				// field, which may belong to another row.
				zhanming_iview1 = (ImageView) arg0
						.getTag(R.id.tag_two);
				zhanming_iview1.setVisibility(View.GONE);
				duQuShuJuRelativeLayout
						.setVisibility(View.VISIBLE);
				new StationThread(
						ShiShiZhanDianWenZiXinxiActivity.this,
						lineName, position, aList1)
						.start();
			
			}
			
		}
	}

	/**
	 * 方向为1的线路
	 */
	private class MyAdapter2 extends ArrayAdapter<String[]> {
		/**
		 * Same list object as aList2 at construction time.
		 */
		private ArrayList<String[]> list;

		public MyAdapter2(Context context, int textViewResourceId,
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
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view2 = inflater.inflate(R.layout.shi_shi_zhan_dian_activity_list,
						null);
			} else {
				view2 = convertView;
			}
			RelativeLayout contentRelativeLayout = (RelativeLayout) view2
					.findViewById(R.id.mainlist_content_relativelayout);
			RelativeLayout contentRelativeLayout_2 = (RelativeLayout) view2
					.findViewById(R.id.mainlist_content_2_relativelayout);
			countTextView2 = (TextView) view2
					.findViewById(R.id.dongtaichaxun_count_textview);
			int i = position + 1;
			String count = String.valueOf(i);
			if (count.length() < 2) {
				count = "0" + count;
				countTextView2.setText(count);
			}
			countTextView2.setText(count);
			zhanmingview2 = (TextView) view2
					.findViewById(R.id.zhanming);
			chepaihaoview2 = (TextView) view2
					.findViewById(R.id.chepaihao_t);
			haiyoujizhanview2 = (TextView) view2
					.findViewById(R.id.haiyoujizhan_t);
			shangcitingkaozhanview2 = (TextView) view2
					.findViewById(R.id.shangcitingkaozhan_t);
			zhanming_iview2 = (ImageView) view2
					.findViewById(R.id.zhandianxuhao);
			chepaihaoview2_2 = (TextView) view2
					.findViewById(R.id.chepaihao_t_2);
			haiyoujizhanview2_2 = (TextView) view2
					.findViewById(R.id.haiyoujizhan_t_2);
			shangcitingkaozhanview2_2 = (TextView) view2
					.findViewById(R.id.shangcitingkaozhan_t_2);
			shoucangview2 = (ImageView) view2.findViewById(R.id.shoucang);
			shuaxinview2 = (ImageView) view2.findViewById(R.id.shuaxin);

			zhanmingview2.setText(list.get(position)[3]);
			chepaihaoview2.setText(list.get(position)[6]);
			haiyoujizhanview2.setText(list.get(position)[7]);
			shangcitingkaozhanview2.setText(list.get(position)[8]);
			chepaihaoview2_2.setText(list.get(position)[9]);
			haiyoujizhanview2_2.setText(list.get(position)[10]);
			shangcitingkaozhanview2_2.setText(list.get(position)[11]);
			if (list.get(position)[5].equals("1")) {
				shoucangview2.setVisibility(View.VISIBLE);
			} else {
				shoucangview2.setVisibility(View.GONE);
			}	
			
			// Unlike MyAdapter1, the zhandianxuhao icon is shown when the row is collapsed and
			// hidden when it is open, before the bs check below can force it visible again.
			if (p2 != position) { // 折叠
				zhanming_iview2.setVisibility(View.VISIBLE); // 显示折叠时的图片
				contentRelativeLayout.setVisibility(View.GONE); // 隐藏布局
				shuaxinview2.setVisibility(View.GONE);
				contentRelativeLayout_2.setVisibility(View.GONE); // 隐藏布局
			} else { // 打开
				zhanming_iview2.setVisibility(View.GONE);// 隐藏折叠时的图片
				contentRelativeLayout.setVisibility(View.VISIBLE);
				if(!list.get(position)[9].equals("")){
					contentRelativeLayout_2.setVisibility(View.VISIBLE);	
				}
				shoucangview2.setVisibility(View.VISIBLE);
				shuaxinview2.setVisibility(View.VISIBLE);
			}

			if (bs.equals("1")) {
				zhanming_iview2.setVisibility(View.VISIBLE);
			}
		
			shuaxinview2.setTag(R.id.tag_two, zhanming_iview2);
			
			shoucangview2.setOnClickListener(new ShouCangOnclickListener(position));
		    shuaxinview2.setOnClickListener(new ShuaXinOnclickListener(position));
		    
			return view2;
		}
		 /**
		  * Favourite toggle for direction-1 rows; it matches MyAdapter1's version except that
		  * inserts store Direction '1'.
		  */
		 class ShouCangOnclickListener implements View.OnClickListener{
	        	
	        	private int position;
	        	public ShouCangOnclickListener(int position){
	        		this.position = position;
	        	}
				
				public void onClick(View arg0) {
					shoucang = position;
					String selectSql = "select * from lineSiteCollect_tb where LineName=? and StationName=? and Direction=? and Accoutid=?";

					String[] column = new String[] { lineName,list.get(shoucang)[3],list.get(shoucang)[4],
							UserSessionApplication.getPreferences(ShiShiZhanDianWenZiXinxiActivity.this,
							"userid") };
					
					ArrayList<ShouCangBean> shouCangList2 = new UserSessionApplication().shouCangBeanshowItems(
							selectSql, column, 9, dbHelper);

					if (shouCangList2.size() == 0) {
						String sql = "insert into lineSiteCollect_tb (LineId, LineName,StationId,StationName,Direction,Accoutid,startstation,endstation) values ('"
								+ escapeSql(lineId)
								+ "', '"
								+ escapeSql(lineName)
								+ "','"
								+ shoucang
								+ "','"
								+ escapeSql(list.get(shoucang)[3])
								+ "','1','"
								+ escapeSql(UserSessionApplication.getPreferences(ShiShiZhanDianWenZiXinxiActivity.this,
										"userid"))
								+ "','"
								+ escapeSql(startStation) + "','" + escapeSql(endStation) + "')";
						shouCang(sql, shoucang, "1");
					} else {
						String[] col = { String.valueOf(shouCangList2.get(0)
								.getLscId()) };
						String sql = "delete from lineSiteCollect_tb where lSCID=?";
						delete(sql, col, "1", shoucang);
					}

				
				}
				
			}
	        /**
	         * Re-fetches data for one direction-1 row into aList2, following the same steps as
	         * MyAdapter1's refresh listener.
	         */
	        class ShuaXinOnclickListener implements View.OnClickListener{
	        	
	        	private int position;
	        	public ShuaXinOnclickListener(int position){
	        		this.position = position;
	        	}
				
				public void onClick(View arg0) {
	                bs = "0";  
					postion = position;

					zhanming_iview2 = (ImageView) arg0
							.getTag(R.id.tag_two);
					zhanming_iview2.setVisibility(View.GONE);
					duQuShuJuRelativeLayout
							.setVisibility(View.VISIBLE);
					new StationThread(
							ShiShiZhanDianWenZiXinxiActivity.this,
							lineName, position, aList2)
							.start();
				
				}
				
			}

	}

	/**
	 * 线路站点数据
	 */
	public Handler LineStationHandler = new Handler() {
		// Receives the line's stations as msg.obj and hides the loading layout.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lineStationList = (ArrayList<LineStationBean>) msg.obj;
			duQuShuJuRelativeLayout.setVisibility(View.GONE);
			// Fewer than two stations shows a toast and skips add(), so both lists stay without
			// adapters.
			if (lineStationList.size() < 2) {
				Toast.makeText(ShiShiZhanDianWenZiXinxiActivity.this,
						"此公交线路正在建设中...", Toast.LENGTH_LONG).show();
			} else {
				add();
			}
		}

	};

	/**
	 * 车站数据
	 */
	public Handler StationHandler = new Handler() {

		// Receives the updated rows for one direction as msg.obj. The direction is read from
		// column 4 of the first row, so the list must hold at least one row, because get(0) on an
		// empty list throws.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String[]> aList = (ArrayList<String[]>) msg.obj;
			duQuShuJuRelativeLayout.setVisibility(View.GONE);
			// Marks the fetch as finished, which makes getView force the zhandianxuhao icon
			// visible on the rows it binds.
			bs = "1";
			if (aList.get(0)[4].equals("0")) {
				aList1 = aList;
				// postion is the row last tapped, refreshed or restored from the favourite. It must
				// be set before the StationThread starts, or this check reads the wrong row.
				if (aList1.get(postion)[6].equals("")) {
					p1 = -1;
					Toast.makeText(ShiShiZhanDianWenZiXinxiActivity.this,
							"公交车尚未出站！", Toast.LENGTH_SHORT).show();
				}
				// When the row at postion has an empty column 6, the open row is collapsed and a
				// toast reports that no bus has left yet; in both cases the adapter is redrawn.
				adapter1.notifyDataSetChanged();
			} else if (aList.get(0)[4].equals("1")) {
				aList2 = aList;
				if (aList2.get(postion)[6].equals("")) {
					p2 = -1;
					Toast.makeText(ShiShiZhanDianWenZiXinxiActivity.this,
							"公交车尚未出站！", Toast.LENGTH_SHORT).show();
				}
				adapter2.notifyDataSetChanged();
			}

		}

	};
	/**
	 * Row index of the last tap, refresh or restored favourite, read by StationHandler.
	 */
	private int postion;
}
