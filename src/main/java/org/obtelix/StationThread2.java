/*
 * Requests the GPS records of the vehicles on one line and direction between a start and an end
 * station, and passes them to the map activity's handler as a list of CarGpsBean objects.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.ShiShiZhanDianDiTuXinxiActivity;
import org.apache.http.message.BasicNameValuePair;
import org.dramevik.CarGpsBean;
import org.dramevik.LineStationBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garvenex.ConnBean;

public class StationThread2 extends Thread{
	private ShiShiZhanDianDiTuXinxiActivity zhanDianChaXun;
	private String lineName;
	private ArrayList<CarGpsBean> carGpsList = new ArrayList<CarGpsBean>();//其中有查询出来符合要求的所有车辆GPS
	private ArrayList<CarGpsBean> carList = new ArrayList<CarGpsBean>();
	private ArrayList params;
	private CarGpsBean carGps;
	private ArrayList<LineStationBean> aList11 = new ArrayList<LineStationBean>();
	private int p;
	private String stationName;
	private String fangxiang;
	private double speeds = 0.0;
	private double carSpeeds = 0.0;
	private String startStationName;
	private String endStationName;
	String[] mes = new String[5];
	public StationThread2(ShiShiZhanDianDiTuXinxiActivity zhanDianChaXun,String lineName,String fangxing,String startStationName, String endStationName){
		this.zhanDianChaXun = zhanDianChaXun;
		this.lineName = lineName;
		this.fangxiang = fangxing;
		this.startStationName = startStationName;
		this.endStationName = endStationName;
	}
	@Override
	public void run() {
		carGpsList.clear();
		params = new ArrayList();
		// Sends the line name, direction and both station names as POST form fields.
		params.add(new BasicNameValuePair("lineName",lineName));
		params.add(new BasicNameValuePair("fangxiang",fangxiang));
		params.add(new BasicNameValuePair("startStationName", startStationName));
		params.add(new BasicNameValuePair("endStationName", endStationName));
		String url = "servlet/DongTaiChaXunDiTuServlet";
		ConnBean conn = new ConnBean(params);
		String str = conn.doPostSubmit(url).trim();
		try {
				// Each array element must have all six string fields. A missing field throws
				// JSONException, which stops the loop and keeps only the records parsed before it.
				JSONArray arr = new JSONArray(str);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					// A new bean is created for each element and added once, in server order.
					carGps = new CarGpsBean();
					carGps.setGpsDeviceId(temp.getString("gpsDeviceId"));
					carGps.setLongtitude(temp.getString("longtitude"));
					carGps.setLatitude(temp.getString("latitude"));
					carGps.setGpsSpeed(temp.getString("gpsSpeed"));
					carGps.setLocationTime(temp.getString("locationTime"));
					carGps.setCarPlat(temp.getString("carPlat"));
					carGpsList.add(carGps);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list goes out with what code 0 even when parsing failed, so the handler gets an
		// empty or partial list rather than no message.
		Message ms = Message.obtain(zhanDianChaXun.StationHandler,0,carGpsList);
		zhanDianChaXun.StationHandler.sendMessage(ms);
	}
}
