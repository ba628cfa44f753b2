/*
 * Shows one bus line on a map: a polyline and station markers for the current direction, plus
 * markers for live vehicle positions. onCreate reads a LinesBean from the intent, fills the header
 * texts and starts ShiShiZhanDianDiTuStationsThread. LineStationHandler splits the stations it
 * receives by direction and calls lineStationDraw, which redraws the polyline and station markers
 * and starts StationThread2. StationHandler replaces the vehicle markers and hides the buslines
 * view. The direction string fangxiang is shared by the toggle button, the handlers' choice of
 * list and every thread started here.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import org.dramevik.CarGpsBean;
import org.dramevik.LineStationBean;
import org.dramevik.LinesBean;
import org.dramevik.ShouCangBean;
import org.velmenia.R;
import org.velmenia.UserSessionApplication;
import org.obtelix.ShiShiZhanDianDiTuStationsThread;
import org.obtelix.StationThread2;
import org.util.BMapUtil;
import org.util.Zifuchuanjiequ;

public class ShiShiZhanDianDiTuXinxiActivity extends Activity {
	// 覆盖物相关
	private PopupOverlay pop = null;// 弹出泡泡图层，浏览节点时使用
	private TextView popupText = null;// 泡泡view
	private View viewCache = null;
	private RelativeLayout buslensview;
	MapView mMapView = null;
	private TextView linesName;
	private TextView lineNameView;
	private TextView shangxiaxingview;
	private ImageView fanhuiview;
	private ImageView shuaxinview;
	/**
	 * Replaced as a whole by each StationHandler message; holds the vehicles drawn in mOverlay.
	 */
	private ArrayList<CarGpsBean> carGpsList = new ArrayList<CarGpsBean>();
	/**
	 * mOverlay holds vehicle markers and mOverlay2 station markers; each reference is kept so the
	 * old overlay can be removed before its replacement is added.
	 */
	private MyOverlay mOverlay = null;
	private MyOverlay mOverlay2 = null;
	/**
	 * Holds the polyline; removed and rebuilt on each lineStationDraw call.
	 */
	private GraphicsOverlay graphicsOverlay = null;
	/**
	 * lineStationList is the last full list received; lineStationList0 gets stations whose
	 * direction is "0" and lineStationList1 all others.
	 */
	private ArrayList<LineStationBean> lineStationList = new ArrayList<LineStationBean>();
	private ArrayList<LineStationBean> lineStationList0 = new ArrayList<LineStationBean>();
	private ArrayList<LineStationBean> lineStationList1 = new ArrayList<LineStationBean>();
	// TextView
	private TextView shiDaoZhanTextView;// 实到战zhan
	private TextView shouZhanShouMoTimeTextView;// 首站首末时间
	private TextView moZhanShouMoTimeTextView;// 末站首末时间
	private String lineName;
	private String startStationName;
	private String endStationName;
	/**
	 * "0" selects lineStationList0 and the label toward endStationName; any other value selects
	 * lineStationList1 and the label toward startStationName.
	 */
	private String fangxiang;
	private TextView nTv;
	MKRoute mkroute = new MKRoute();
	LinesBean linesBean = new LinesBean();
	// 数据,经度纬度名称
	public double toLat = 45.50;
	public double toLon = 124.60;
	// 方向
	private TextView upAndDownTextView;
	private ImageView upAndDowmImageView;
	private ImageView zuoYouLaImageView;
	private ImageView qieHuanMoShiImageView;
	private boolean drawover = false;
	// 收藏夹
	private ArrayList<ShouCangBean> shouCangBeanList = new ArrayList<ShouCangBean>();
	/**
	 * Forwarded with shouCangBeanList to ShiShiZhanDianWenZiXinxiActivity when the mode button is
	 * tapped.
	 */
	ShouCangBean shouCangBean=new ShouCangBean();
	//************************监听返回键，消掉内存***************************//
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// 是否触发按键为back键  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	        	lineStationList.clear();
			lineStationList0.clear();
			lineStationList1.clear();
			Intent intent=new Intent(ShiShiZhanDianDiTuXinxiActivity.this,ShiShiXianLuChaXunActivity.class);
			startActivity(intent);
			finish();
	    }  
	    return false;
	}  
	//************************监听返回键，消掉内存***************************//	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shi_shi_zhan_dian_di_tu_xin_xi_activity);
		drawover = false;
		nTv = new TextView(this);
		buslensview = (RelativeLayout) findViewById(R.id.buslines);
		Intent itent = getIntent();
		// The intent must carry a "linesBean" parcelable; its name, end stations, times and
		// description drive every view below.
		linesBean = itent.getParcelableExtra("linesBean");
		lineName = linesBean.getLineName();
		startStationName = linesBean.getStartStationName();
		endStationName = linesBean.getEndStationName();
		fangxiang = linesBean.getDescription();
		buslensview = (RelativeLayout) findViewById(R.id.buslines);
		lineNameView = (TextView) findViewById(R.id.linename);
		// If the piece jiequ2 returns for the last index range equals 路, the name is shown
		// unchanged; otherwise 路 is appended.
		if (new Zifuchuanjiequ().jiequ2(lineName, lineName.length() - 1,
				lineName.length()).equals("路")) {
			lineNameView.setText(lineName);
		} else {
			lineNameView.setText(lineName + "路");
		}
		shiDaoZhanTextView = (TextView) findViewById(R.id.zhandian_shidaozhan_text);
		shiDaoZhanTextView.setText(startStationName + "---" + endStationName);
		shouZhanShouMoTimeTextView = (TextView) findViewById(R.id.shi_shi_zhan_dian_shou_zhan_shou_mo_shi_jian_textview);
		shouZhanShouMoTimeTextView.setText(linesBean.getStartStationName()+":"+linesBean.getStartStationTime());
		moZhanShouMoTimeTextView = (TextView) findViewById(R.id.shi_shi_zhan_dian_mo_zhan_shou_mo_shi_jian_textview);
		moZhanShouMoTimeTextView.setText(linesBean.getEndStationName()+":"+linesBean.getEndStationTime());
		upAndDownTextView = (TextView) findViewById(R.id.shangxing);
		if (fangxiang.equals("0")) {
			upAndDownTextView.setText("去往" + endStationName + "方向");
		} else {
			upAndDownTextView.setText("去往" + startStationName + "方向");
		}
		upAndDowmImageView = (ImageView) findViewById(R.id.dongtaichaxun_upanddown_imageview);
		zuoYouLaImageView = (ImageView) findViewById(R.id.dongtaichaxun_zuoyoula_imageview);

		zuoYouLaImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips fangxiang and the bean's description together, so the mode screen receives
				// the new direction too; lineStationDraw then starts StationThread2 with the new
				// value, so vehicles reload for that direction.
				if (fangxiang.equals("0")) {
					linesBean.setDescription("1");
					upAndDownTextView.setText("去往" + startStationName + "方向");
					fangxiang = "1";
					lineStationDraw(lineStationList1);
				} else {
					linesBean.setDescription("0");
					upAndDownTextView.setText("去往" + endStationName + "方向");
					fangxiang = "0";
					lineStationDraw(lineStationList0);
				}
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getOverlays().clear();
		// Clicks must be enabled for overlay taps to reach MyOverlay.onTap.
		mMapView.getController().enableClick(true);
		mMapView.getController().setZoom(14);
		mMapView.regMapTouchListner(new MKMapTouchListener() {
			@Override
			public void onMapClick(GeoPoint point) {
				// 在此处理地图点击事件
				// 消除弹出的泡泡
				if (pop != null) {
					// Any map click hides the popup, which is how a shown popup gets dismissed.
					pop.hidePop();
				}
			}

			@Override
			public void onMapDoubleClick(GeoPoint point) {
			}

			@Override
			public void onMapLongClick(GeoPoint point) {
			}

		});
		// Inflated once; popupText is reused to render every popup bitmap.
		viewCache = getLayoutInflater().inflate(
				R.layout.shi_shi_zhan_dian_di_tu_xin_xi_activity_custom_text_view,
				null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		// Popup clicks are ignored.
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {

			}
		};
		// The popup overlay is made with the map, so a marker tapped before the first vehicle
		// update can show it.
		pop = new PopupOverlay(mMapView, popListener);
		// The buslines view stays visible until StationHandler hides it.
		buslensview.setVisibility(View.VISIBLE);
		// LineStationHandler expects an ArrayList<LineStationBean> in msg.obj and does the
		// splitting by direction itself.
		new ShiShiZhanDianDiTuStationsThread(this, lineName, fangxiang).start();
		fanhuiview = (ImageView) findViewById(R.id.bus_fanhui_image);
		fanhuiview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lineStationList.clear();
				lineStationList0.clear();
				lineStationList1.clear();
				Intent intent = new Intent(
						ShiShiZhanDianDiTuXinxiActivity.this,ShiShiXianLuChaXunActivity.class);
				startActivity(intent);
				finish();
			}

		});
		shuaxinview = (ImageView) findViewById(R.id.bus_shuanxin_image);
		shuaxinview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh shows the buslines view again and reloads vehicles only; stations are
				// not refetched.
				buslensview.setVisibility(View.VISIBLE);
				StationThread2 stationThread2 = new StationThread2(
						ShiShiZhanDianDiTuXinxiActivity.this, lineName, fangxiang,
						startStationName, endStationName);
				stationThread2.start();
			}

		});
		qieHuanMoShiImageView = (ImageView) findViewById(R.id.qie_huan_mo_shi_imageview);
		qieHuanMoShiImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This activity is not finished here, so it stays on the back stack beneath the
				// text view.
				Intent intent = new Intent(ShiShiZhanDianDiTuXinxiActivity.this,
						ShiShiZhanDianWenZiXinxiActivity.class);
				intent.putParcelableArrayListExtra("shouCangBeanList",shouCangBeanList);
				intent.putExtra("linesBean", linesBean);
				intent.putExtra("shouCangBean", shouCangBean);
				startActivity(intent);
			}

		});

	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	public Handler StationHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			carGpsList.clear();
			// msg.obj must be an ArrayList<CarGpsBean>; on the first message mOverlay is still
			// null, so remove finds nothing.
			carGpsList = (ArrayList<CarGpsBean>) msg.obj;
			mMapView.getOverlays().remove(mOverlay);
			mOverlay = new MyOverlay(getResources().getDrawable(
					R.drawable.icon_marka), mMapView);
			for (CarGpsBean car : carGpsList) {

				// Fixed offsets are added to the parsed degrees, then scaled to microdegrees:
				// latitude "45.5" becomes 45.50805, about 45508050; a non-numeric string throws
				// NumberFormatException.
				GeoPoint pp = new GeoPoint(
						((int) ((Double.parseDouble(car.getLatitude()) + 0.00805) * 1e6)),
						((int) ((Double.parseDouble(car.getLongtitude()) + 0.01335) * 1e6)));
				// This title is what the popup shows when the vehicle is tapped.
				OverlayItem item3 = new OverlayItem(pp, car.getCarPlat()
						+ "定位时间：" + car.getLocationTime(),
						car.getLocationTime());
				item3.setMarker(getResources().getDrawable(R.drawable.ssbus));
				mOverlay.addItem(item3);
			}
			buslensview.setVisibility(View.GONE);
			mMapView.getOverlays().add(mOverlay);
			mMapView.refresh();
		}
	};

	public Handler LineStationHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lineStationList.clear();
			lineStationList = (ArrayList<LineStationBean>) msg.obj;
			// With fewer than two stations the map is not drawn; a toast is shown and the user is
			// sent back to the query screen.
			if(lineStationList.size()>=2){
			for (int i = 0; i < lineStationList.size(); i++) {
				// Stations are appended, not cleared first, so both lists hold what this handler
				// has received.
				if (lineStationList.get(i).getDirection().equals("0")) {
					lineStationList0.add(lineStationList.get(i));
				} else {
					lineStationList1.add(lineStationList.get(i));
				}
			}
			// 划线和画点
			if (fangxiang.equals("0")) {
				lineStationDraw(lineStationList0);
			} else {
				lineStationDraw(lineStationList1);
			}
			}else {
				Toast.makeText(ShiShiZhanDianDiTuXinxiActivity.this, "此公交线路地图模式正在建设中...", Toast.LENGTH_LONG).show();
				Intent intent=new Intent(ShiShiZhanDianDiTuXinxiActivity.this,ShiShiXianLuChaXunActivity.class);
				startActivity(intent);
				finish();
			}
			
		}
	};

	/**
	 * Marks only stations whose memo is not "1"; each gets two items at the same point, a label
	 * bitmap and a station icon, both overriding the icon_marka default.
	 */
	private void draw(ArrayList<LineStationBean> list) {
		System.out.println("list.size:::::::::::::::::::::" + list.size());
		mMapView.getOverlays().remove(mOverlay2);
		mOverlay2 = new MyOverlay(getResources().getDrawable(
				R.drawable.icon_marka), mMapView);
		for (int i = 0; i < list.size(); i++) {
			if(!list.get(i).getMemo().equals("1")){

				nTv = new TextView(this);
				nTv.setText(list.get(i).getStationName() + "站");
				// The TextView is rendered to a bitmap so the station name can serve as a map
				// marker.
				Bitmap bitMaps = BMapUtil.getBitmapFromView(nTv);
				GeoPoint p = new GeoPoint(
						(int) (Float.parseFloat(list.get(i).getLatitude()) * 1e6),
						(int) (Float.parseFloat(list.get(i).getLongitude()) * 1e6));
				OverlayItem item = new OverlayItem(p, "", "");
				OverlayItem item2 = new OverlayItem(p, "", "");
				item.setMarker(new BitmapDrawable(bitMaps));
				item2.setMarker(getResources().getDrawable(R.drawable.zhandian));
				mOverlay2.addItem(item);
				mOverlay2.addItem(item2);
			}
		}
		mMapView.getOverlays().add(mOverlay2);
		mMapView.refresh();
	}

	/**
	 * Used for both vehicle and station markers; station items carry empty titles, so only vehicle
	 * taps give the popup text.
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			popupText.setText(getItem(index).getTitle());
			Bitmap[] bitMaps = { BMapUtil.getBitmapFromView(popupText) };
			// The rendered popupText is anchored at the tapped item's point, with 62 passed as the
			// popup offset.
			pop.showPopup(bitMaps, item.getPoint(), 62);
			return true;

		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			System.out.println("这是两个参数的onTap方法");
			// The point-based tap is not handled, so it returns false.
			return false;
		}

	}

	/**
	 * Draws the line and stations for one direction and starts a vehicle refresh. The map centers
	 * on element 0; an empty list (stations not loaded yet, or none in this direction) draws none.
	 */
	public void lineStationDraw(ArrayList<LineStationBean> list) {

		// Removing first keeps a single polyline; with a null overlay on the first call nothing is
		// removed.
		mMapView.getOverlays().remove(graphicsOverlay);
		StationThread2 stationThread2 = new StationThread2(
				ShiShiZhanDianDiTuXinxiActivity.this, lineName, fangxiang,
				startStationName, endStationName);
		stationThread2.start();

		if (list.size() > 0) {
			MKPlanNode start = new MKPlanNode();
			start.pt = new GeoPoint(
					(int) (Float.parseFloat(list.get(0).getLatitude()) * 1e6),
					(int) (Float.parseFloat(list.get(0).getLongitude()) * 1e6));

			// The map animates to element 0 only; the zoom set in onCreate is kept.
			mMapView.getController().animateTo(start.pt);
		}
		// The polyline overlay is added before draw adds mOverlay2.
		graphicsOverlay = new GraphicsOverlay(mMapView);
		mMapView.getOverlays().add(graphicsOverlay);
		graphicsOverlay.setData(drawLine(list));
		draw(list);
		mMapView.refresh();

	}

	// 画线方法
	public Graphic drawLine(ArrayList<LineStationBean> list) {
		// 用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
		GeoPoint[] linePoints = new GeoPoint[list.size()];
		// Every index is filled regardless of memo, so the polyline runs through all points in
		// list order; with five elements, two memo "1", the line has five points while draw adds
		// six items for three stations.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getMemo().equals("1")){
				GeoPoint p = new GeoPoint(
						(int) (Float.parseFloat(list.get(i).getLatitude()) * 1e6),
						(int) (Float.parseFloat(list.get(i).getLongitude()) * 1e6));
				linePoints[i] = p;
			}else{
				GeoPoint p = new GeoPoint(
						(int) (Float.parseFloat(list.get(i).getLatitude()) * 1e6),
						(int) (Float.parseFloat(list.get(i).getLongitude()) * 1e6));
				linePoints[i] = p;
			}
		}
		// 构建折线的Geometry对象
		Geometry lineGeometry = new Geometry();
		// 设置折线坐标点集
		lineGeometry.setPolyLine(linePoints);

		// 定义折线样式
		Symbol lineSymbol = new Symbol();
		// Color is an inner class, so it is built from the Symbol instance; the line is opaque
		// blue, width 8.
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 0;
		lineColor.green = 0;
		lineColor.blue = 255;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 8);
		// 构建折线图形对象，关联lineGeometry和lineSymbol
		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state, so the bundle is forwarded to it.
		mMapView.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		// The map view is paused, resumed and destroyed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
}
