/*
 * Manages the offline map download for one city through the Baidu MKOfflineMap module. onCreate
 * builds a MapView only to get the controller that init needs, then looks up cityId by name.
 * start, stop and remove each act on that cityId. Progress comes back through
 * onGetOfflineMapState, which refreshes the status text and reloads localMapList for
 * LocalMapAdapter. The download is paused in onPause and the module is destroyed in onDestroy.
 */
package org.alrevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;

import org.velmenia.R;
import org.velmenia.UserSessionApplication;

public class CanShuLiXianDiTuActivity extends Activity implements MKOfflineMapListener{
	private MapView mMapView = null;
	private MKOfflineMap mOffline = null;
	private MapController mMapController = null;
	private int cityId = -1;
	// 已下载的离线地图信息列表
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private LocalMapAdapter lAdapter = null;
	private ImageView fanhuiview;
	private EditText cityNameView;
	private TextView stateView;
	private TextView cidView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(CanShuLiXianDiTuActivity.this,
					CanShuSheZhiActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSessionApplication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.can_shu_li_xian_di_tu_activity);
		fanhuiview=(ImageView)findViewById(R.id.lixianditu_fanhui_image);
		fanhuiview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						CanShuLiXianDiTuActivity.this,
						CanShuSheZhiActivity.class);
				startActivity(intent);
				CanShuLiXianDiTuActivity.this.finish();
			}
		});
		// mOffline.init needs the MapController, so the MapView has to exist first. initView must
		// come after init because it reads getAllUpdateInfo from the module.
		mMapView = new MapView(this);
		mMapController = mMapView.getController();
		mOffline = new MKOfflineMap();
		mOffline.init(mMapController, this);
		initView();
		// 查找大庆市的城市ID，找不到时使用默认值
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity("大庆市");
		// Only a single exact match is used. No result, or several results, fall back to the fixed
		// ID 50.
		if (records != null && records.size() == 1) {
			cityId = records.get(0).cityID;
		} else {
			cityId = 50;
		}
	}
	private void initView() {
		// 用于显示离线地图当前状态
		stateView = (TextView) findViewById(R.id.state);
		stateView.setText("大庆市");
		LinearLayout layout = (LinearLayout) findViewById(R.id.localmap_layout);
		// 获取已下载的离线地图信息
		localMapList = mOffline.getAllUpdateInfo();
		// A null result is replaced by an empty list, so getCount and getItem in the adapter
		// always have a list to read.
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		ListView localMapListView = (ListView) findViewById(R.id.localmaplist);
		lAdapter = new LocalMapAdapter();
		localMapListView.setAdapter(lAdapter);
	}
	public void start(View view) {
			mOffline.start(cityId);
		Toast.makeText(CanShuLiXianDiTuActivity.this, "开始下载大庆市离线地图",
				Toast.LENGTH_SHORT).show();
	}
	public void stop(View view) {
		mOffline.pause(cityId);
		Toast.makeText(CanShuLiXianDiTuActivity.this, "暂停下载大庆市离线地图",
				Toast.LENGTH_SHORT).show();
	}
	public void remove(View view) {

			mOffline.remove(cityId);
		Toast.makeText(CanShuLiXianDiTuActivity.this, "删除大庆市离线地图",
				Toast.LENGTH_SHORT).show();

		// After removal the status text goes back to the plain city name, dropping any progress
		// shown, and the list is reloaded.
		stateView.setText("大庆市");
		updateView();
	}
	/**
	 * 更新状态显示
	 */
	public void updateView() {
		// Reloads the whole list from the module instead of editing it in place, then notifies the
		// adapter. lAdapter must already have been set by initView.
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		lAdapter.notifyDataSetChanged();
	}
	/**
	 * 离线地图管理列表适配器
	 */
	public class LocalMapAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return localMapList.size();
		}

		@Override
		public Object getItem(int index) {
			return localMapList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
			view = View.inflate(CanShuLiXianDiTuActivity.this,R.layout.can_shu_li_xian_di_tu_activity_list,
					null);
			initViewItem(view, e);
			return view;
		}

		void initViewItem(View view, final MKOLUpdateElement e) {
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView update = (TextView) view.findViewById(R.id.update);
			TextView ratio = (TextView) view.findViewById(R.id.ratio);
			// ratio is shown as a percentage, so 75 becomes "75%". The update flag picks one of
			// two fixed labels.
			ratio.setText(e.ratio + "%");
			title.setText(e.cityName);
			if (e.update) {
				update.setText("可更新");
			} else {
				update.setText("最新");
			}
		}
	}
	@Override
	protected void onPause() {
		// Pauses the cityId download whenever the screen leaves the foreground. onResume does not
		// restart it.
		mOffline.pause(cityId);
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	/**
	 * 返回数据大小
	 */
	public String formatDataSize(int size) {
		String ret = "";
		// Sizes under 1048576 are shown in whole kilobytes by integer division, so 512000 gives
		// "500K" and 1000 gives "0K". Larger sizes get one decimal in megabytes, so 1572864 gives
		// "1.5M".
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}
	@Override
	protected void onDestroy() {
		/*
		 * 退出时，销毁离线地图模块
		 */
		mOffline.destroy();
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// For this type, state carries the city ID whose progress changed. A null result
			// leaves the display unchanged.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				// The doubled %% prints a literal percent sign, so a ratio of 40 shows as the city
				// name followed by " : 40%".
				stateView.setText(String.format("%s : %d%%", update.cityName,
						update.ratio));
				updateView();
			}
		}
			break;
		// New offline packages are only logged, with their count taken from state. The list is not
		// refreshed for them.
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		}
	}
}
