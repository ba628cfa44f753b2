/*
 * Finds up to two vehicles at earlier stations than row p and writes them into that row for the
 * transfer screen. run() reads each vehicle's plate and memo, clears columns 6 to 11 of every row
 * in the caller's aList, then walks rows from p back to 0, matching column 3 against each memo.
 * The same aList, changed in place, is sent to StationHuanXianHandler. Rows need at least twelve
 * entries and p must index an existing row.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.ShiShiZhanDianHuanXianXinxiActivity;
import org.apache.http.message.BasicNameValuePair;
import org.dramevik.CarDevicesBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garvenex.ConnBean;

/**
 * 获取线路上车辆的位置，计算离所选站点最近的两辆车，并传递给界面的Handler
 * 
 * 
 */
public class StationHuanXianThread extends Thread {
	private ShiShiZhanDianHuanXianXinxiActivity zhanDianChaXunHuanXian;
	private ArrayList<CarDevicesBean> carGpsList = new ArrayList();
	private ArrayList<String[]> aList = new ArrayList();
	private ArrayList params;
	private String lineName;
	private int p;

	public StationHuanXianThread(
			ShiShiZhanDianHuanXianXinxiActivity zhanDianChaXunHuanXian,
			String lineName, int p, ArrayList<String[]> aList) {
		this.zhanDianChaXunHuanXian = zhanDianChaXunHuanXian;
		this.aList = aList;
		this.lineName = lineName;
		this.p = p;
	}

	public void run() {
		carGpsList.clear();
		params = new ArrayList();
		params.add(new BasicNameValuePair("lineName", lineName));
		params.add(new BasicNameValuePair("fangxiang", ""));
		//定义连接服务器的Servlet
		String url = "servlet/DongTaiChaXunServlet";
		//建connBean类，连接服务器
		ConnBean conn = new ConnBean(params);
		//连接服务器返回消息
		String str = conn.doPostSubmit(url).trim();
		try {
			//解析返回消息
			JSONArray arr = new JSONArray(str);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				//获取解析的信息，并存放在bean中
				CarDevicesBean car = new CarDevicesBean();
				car.setCarPlateNum(temp.getString("carPlateNum"));
				car.setMemo(temp.getString("memo"));
				carGpsList.add(car);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Clearing every row drops vehicle data left from an earlier search, since only row p is
		// filled below.
		for (int j = 0; j < aList.size(); j++) {

			aList.get(j)[6] = "";
			aList.get(j)[7] = "";
			aList.get(j)[8] = "";
			aList.get(j)[9] = "";
			aList.get(j)[10] = "";
			aList.get(j)[11] = "";
		}
		int bs = 0;
		for (int i = p; i >= 0; i--) {
			String station = aList.get(i)[3];
			for (int k = 0; k < carGpsList.size(); k++) {
				// A vehicle whose memo equals row p's own station name is skipped; e.g. with p 4
				// and a match at row 2, columns 6 to 8 get that plate, 距离2站地 and the name from row
				// 2.
				if (station.equals(carGpsList.get(k).getMemo()) && !aList.get(p)[3].equals(carGpsList.get(k).getMemo())) {
					if(bs==0){
					aList.get(p)[6] = carGpsList.get(k).getCarPlateNum();
					aList.get(p)[7] = "距离" + String.valueOf(p - i) + "站地";
					aList.get(p)[8] = "已经离开 " + station;
					bs = ++bs;
					}else if(bs==1){
					aList.get(p)[9] = carGpsList.get(k).getCarPlateNum();
					aList.get(p)[10] = "距离" + String.valueOf(p - i) + "站地";
					aList.get(p)[11] = "已经离开 " + station;
					bs = ++bs;
					}else if(bs>1){
						// A third match sets i to 0 and leaves the inner loop; the outer i-- then
						// makes i -1 and ends the search.
						i=0;break;
					}
				}
			}
		}
		//将站点的车辆信息传递给程序Hander
		Message ms = Message.obtain(
				zhanDianChaXunHuanXian.StationHuanXianHandler, 0, aList);
		zhanDianChaXunHuanXian.StationHuanXianHandler.sendMessage(ms);
	}
}
