/*
 * Loads map data for a line's stations and passes it to the map station screen. run() posts the
 * line name to LineStationsDiTuServlet. It fills a LineStationBean with station name, longitude,
 * latitude, direction and memo for each array element, and every direction the server returns ends
 * up in the list. The list goes to LineStationHandler with what 0.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.ShiShiZhanDianDiTuXinxiActivity;
import org.apache.http.message.BasicNameValuePair;
import org.dramevik.LineStationBean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.garvenex.ConnBean;

/**
 * 获取线路站点的地图信息，并传递给界面的Handler
 * 
 * 
 */
public class ShiShiZhanDianDiTuStationsThread extends Thread {
	private ShiShiZhanDianDiTuXinxiActivity zhanDianChaXun;
	private ArrayList<LineStationBean> lineStationList = new ArrayList();
	private ArrayList params;
	private String lineName;
	/**
	 * Reused holder: each loop pass assigns a new bean here before adding it, so earlier list
	 * entries are not overwritten.
	 */
	private LineStationBean lineStation;
	private String fangxiang;
	public ShiShiZhanDianDiTuStationsThread(
			ShiShiZhanDianDiTuXinxiActivity zhanDianChaXun, String lineName, String fangxiang) {
		this.zhanDianChaXun = zhanDianChaXun;
		this.lineName = lineName;
		this.fangxiang = fangxiang;
	}

	public void run() {
		// Emptying the list first keeps a second call of run() from appending to results already
		// sent.
		lineStationList.clear();
		params = new ArrayList();
		params.add(new BasicNameValuePair("lineName", lineName));
		//连接服务器的Servlet
		String url = "servlet/LineStationsDiTuServlet";
		//建connBean类，连接服务器
		ConnBean conn = new ConnBean(params);
		//读取服务器返回的数据
		String str = conn.doPostSubmit(url).trim();
		try {
			//解析返回的数据
			JSONArray arr = new JSONArray(str);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				//将数据存储到类中
				lineStation = new LineStationBean();
				lineStation.setStationName(temp.getString("stationName"));
				lineStation.setLongitude(temp.getString("longitude"));
				lineStation.setLatitude(temp.getString("latitude"));
				lineStation.setDirection(temp.getString("direction"));
				lineStation.setMemo(temp.getString("memo"));
				lineStationList.add(lineStation);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		//获取的信息传给界面的Handler
		Message ms = Message.obtain(zhanDianChaXun.LineStationHandler, 0,
				lineStationList);
		zhanDianChaXun.LineStationHandler.sendMessage(ms);
	}
}
