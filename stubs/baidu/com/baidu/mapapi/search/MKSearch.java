// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

// 检索结果由本地计算，像SDK一样异步回调到主线程
public class MKSearch {
	public static final int TYPE_POI_LIST = 11;
	// 未找到结果
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	// 关键字即地点名，位于该城市内
	public int poiSearchInCity(String city, String key) {
		if (key.equals("")) {
			handler.post(() -> listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND));
			return 0;
		}
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = key;
		poi.city = city;
		poi.address = city;
		poi.pt = locate(city, key);
		ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		pois.add(poi);
		final MKPoiResult res = new MKPoiResult(pois);
		handler.post(() -> listener.onGetPoiResult(res, TYPE_POI_LIST, 0));
		return 0;
	}

	// 一个方案：从起点乘车直达终点；起终点是同一地点时没有方案
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		MKTransitRoutePlan plan = new MKTransitRoutePlan();
		plan.start = start.pt != null ? start.pt : locate(city, start.name);
		plan.end = end.pt != null ? end.pt : locate(city, end.name);
		if (distance(plan.start, plan.end) == 0) {
			handler.post(() -> listener.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND));
			return 0;
		}
		plan.content = start.name + "-" + end.name;
		MKRoute route = new MKRoute();
		route.start = plan.start;
		route.tip = "从" + start.name + "乘车到" + end.name + "，约" + distance(plan.start, plan.end) + "米";
		plan.routes.add(route);
		final MKTransitRouteResult res = new MKTransitRouteResult();
		res.plans.add(plan);
		handler.post(() -> listener.onGetTransitRouteResult(res, 0));
		return 0;
	}

	// 地点坐标由名称确定，在城市中心附近（约5公里内）
	static GeoPoint locate(String city, String name) {
		int lat = "大庆市".equals(city) ? 46587000 : 20000000 + (city.hashCode() & 0x7fffffff) % 25000000;
		int lon = "大庆市".equals(city) ? 125103000 : 100000000 + (city.hashCode() >>> 7) % 30000000;
		int h = name.hashCode();
		return new GeoPoint(lat + (h & 0x3ff) * 100 - 51200, lon + (h >>> 10 & 0x3ff) * 100 - 51200);
	}

	static int distance(GeoPoint a, GeoPoint b) {
		double dy = (b.getLatitudeE6() - a.getLatitudeE6()) / 1e6 * 111320;
		double dx = (b.getLongitudeE6() - a.getLongitudeE6()) / 1e6 * 111320
				* Math.cos(Math.toRadians(a.getLatitudeE6() / 1e6));
		return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
	}
}
