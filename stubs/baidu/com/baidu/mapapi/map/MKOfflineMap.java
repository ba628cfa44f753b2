// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;

	// 设备上的离线地图在进程内保留（换了页面也还在）
	private static final Map<Integer, String> cityNames = new LinkedHashMap<Integer, String>();
	private static final Map<Integer, MKOLUpdateElement> localMaps = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	// 城市ID和离线包大小由城市名确定
	public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = (cityName.hashCode() & 0x7fffffff) % 10000;
		r.cityName = cityName;
		r.size = sizeOf(cityName);
		cityNames.put(r.cityID, cityName);
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		list.add(r);
		return list;
	}

	private static int sizeOf(String cityName) {
		return 1024 * 1024 + (cityName.hashCode() & 0xffff) * 128;
	}

	// 下载异步完成：到100%后通知监听者（下载已暂停或删除时不再继续）
	public boolean start(final int cityId) {
		String name = cityNames.get(cityId);
		if (name == null) {
			return false;
		}
		MKOLUpdateElement e = localMaps.get(cityId);
		if (e == null) {
			e = new MKOLUpdateElement();
			e.cityID = cityId;
			e.cityName = name;
			e.size = sizeOf(name);
			localMaps.put(cityId, e);
		}
		if (e.status == MKOLUpdateElement.FINISHED) {
			return true;
		}
		e.status = MKOLUpdateElement.DOWNLOADING;
		final MKOLUpdateElement el = e;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (localMaps.get(cityId) != el || el.status != MKOLUpdateElement.DOWNLOADING) {
				return;
			}
			el.ratio = 100;
			el.status = MKOLUpdateElement.FINISHED;
			if (listener != null) {
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
			}
		});
		return true;
	}

	public boolean pause(int cityId) {
		MKOLUpdateElement e = localMaps.get(cityId);
		if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
			return false;
		}
		e.status = MKOLUpdateElement.SUSPENDED;
		return true;
	}

	public boolean remove(int cityId) {
		return localMaps.remove(cityId) != null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityId) {
		return localMaps.get(cityId);
	}

	// 没有离线地图时返回null
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (localMaps.isEmpty()) {
			return null;
		}
		return new ArrayList<MKOLUpdateElement>(localMaps.values());
	}

	public void destroy() {
		listener = null;
	}
}
