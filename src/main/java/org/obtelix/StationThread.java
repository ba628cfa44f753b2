/*
 * Fetches the vehicles on one line and direction from the server, writes up to two vehicles that
 * have already left earlier stations into the row of station p, and hands the station rows to the
 * activity's handler. The rows are the caller's own list, edited in place and sent back as the
 * message object. Each row needs at least twelve columns, with column 3 the station name and
 * column 4 the direction.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.ShiShiZhanDianWenZiXinxiActivity;
import org.apache.http.message.BasicNameValuePair;
import org.dramevik.CarDevicesBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garvenex.ConnBean;

public class StationThread extends Thread {
	private ShiShiZhanDianWenZiXinxiActivity zhanDianChaXun;
	private String lineName;// 线路名称
	private int p;// 当前站点位置，请求参数中没有用到
	private ArrayList<CarDevicesBean> carGpsList = new ArrayList<CarDevicesBean>();// 服务器以JSON格式返回的同向车辆数据
	private ArrayList<String[]> aList = new ArrayList<String[]>();// 本方向的站点数据
	private ArrayList params;// 建立HTTP连接的参数包
	private String fangxiang;
	public StationThread(ShiShiZhanDianWenZiXinxiActivity zhanDianChaXun, String lineName, int p, ArrayList<String[]> aList) {
		// 参数传进来的站点数据，作用是从中获得本线路的运行方向
		this.zhanDianChaXun = zhanDianChaXun;
		this.aList = aList;
		this.lineName = lineName;
		this.p = p;
		// Reads the direction from the first row, so the list must not be empty.
		fangxiang = aList.get(0)[4];// 获得运行方向参数
	}

	@Override
	public void run() {
		carGpsList.clear();
		params = new ArrayList();
		params.add(new BasicNameValuePair("lineName", lineName));// 服务连接的参数包
		params.add(new BasicNameValuePair("fangxiang", fangxiang));// 服务连接的参数包
		String url = "servlet/DongTaiChaXunServlet";// 请求的动态服务器端程序地址
		ConnBean conn = new ConnBean(params);// 请求封装类
		String str = conn.doPostSubmit(url).trim();// 获得服务器返回的JSON数据
		
		try{
			JSONArray arr = new JSONArray(str);// 建立JSON对象
			for (int i = 0; i < arr.length(); i++) {// 遍历JSON数据数组
				JSONObject temp = (JSONObject) arr.get(i);
				CarDevicesBean car = new CarDevicesBean();// 建立临时车辆数据对象
				car.setCarPlateNum(temp.getString("carPlateNum"));
				car.setMemo(temp.getString("memo"));
				carGpsList.add(car);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Clears the vehicle columns of every row so results from an earlier run don't stay on
		// other stations; only row p is filled again below. If parsing failed, the vehicle list is
		// empty and every row stays blank.
		for(int j = 0 ; j < aList.size() ; j++){
			aList.get(j)[6] = "";
			aList.get(j)[7] = "";
			aList.get(j)[8] = "";
			aList.get(j)[9] = "";
			aList.get(j)[10] = "";
			aList.get(j)[11] = "";
		}
		int bs = 0;// 已找到的车辆数，最多记录两辆
		// 开始算法
		for(int i = p ; i >= 0 ; i--){
			// Walks from station p back to the first station. A vehicle found at index i gives
			// distance p-i, e.g. p=5 with a vehicle at index 3 gives "距离2站地". Vehicles at station
			// p itself are skipped, and a third match ends both loops.
			String station = aList.get(i)[3];
			// 从当前站点向前查找停在前面站点的车辆
			for(int k = 0 ; k < carGpsList.size() ; k++){
				if(station.equals(carGpsList.get(k).getMemo()) && !aList.get(p)[3].equals(carGpsList.get(k).getMemo())){
					// 车辆所在站点为该站点，并且不是当前站点
					if(bs == 0){
						aList.get(p)[6] = carGpsList.get(k).getCarPlateNum();
						aList.get(p)[7] = "距离"+String.valueOf(p-i)+"站地";
						aList.get(p)[8] = "已经离开 "+station;
						bs++;//程序走到这里，表示已经塞入了一个车牌，bs要增加
					}else if(bs == 1){
						aList.get(p)[9] = carGpsList.get(k).getCarPlateNum();
						aList.get(p)[10] = "距离"+String.valueOf(p-i)+"站地";
						aList.get(p)[11] = "已经离开 "+station;
						bs++;
					}else if(bs > 1){
						i = 0;
						break;
					}
				}
			}
		}
		Message ms = Message.obtain(zhanDianChaXun.StationHandler,0,aList);
		zhanDianChaXun.StationHandler.sendMessage(ms);
	}
}
