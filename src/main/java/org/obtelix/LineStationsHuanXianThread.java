/*
 * Loads the stations of one line for the transfer screen. run() posts the line name to
 * LineStationsServlet and builds a LineStationBean with id, line name, station name and direction
 * from each element of the returned JSON array. It always sends the list to the activity's
 * LineStationHuanXianHandler with what 0.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.alrevo.ShiShiZhanDianHuanXianXinxiActivity;
import org.apache.http.message.BasicNameValuePair;
import org.dramevik.LineStationBean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.garvenex.ConnBean;

/**
 * 获取线路的站点列表，并传递给界面的Handler
 * 
 * 
 */
public class LineStationsHuanXianThread extends Thread {
	private ShiShiZhanDianHuanXianXinxiActivity zhanDianChaXunHuanXian;
	/**
	 * Filled by run() and handed over as the message object, so the screen receives this same list
	 * instance.
	 */
	private List lineStationList = new ArrayList();
	private ArrayList params;
	private String lineName;

	public LineStationsHuanXianThread(ShiShiZhanDianHuanXianXinxiActivity zhanDianChaXunHuanXian,String lineName) {
		this.zhanDianChaXunHuanXian = zhanDianChaXunHuanXian;
		this.lineName=lineName;
	}

	public void run() {
		params = new ArrayList();
		params.add(new BasicNameValuePair("lineName", lineName));
		//定义连接服务器的Servlet
		String url = "servlet/LineStationsServlet";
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
				LineStationBean lineStation= new LineStationBean();
				// The id arrives as a string; a non-numeric value throws NumberFormatException,
				// which the catch below also absorbs, ending parsing with the stations read so
				// far.
				lineStation.setId(Integer.parseInt(temp.getString("id"))	);
				lineStation.setLineName(temp.getString("lineName"));
				lineStation.setStationName(temp.getString("stationName"));
				lineStation.setDirection(temp.getString("direction"));
				lineStationList.add(lineStation);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		//获得线路信息的消息，并传递给程序Hander
		Message ms = Message.obtain(zhanDianChaXunHuanXian.LineStationHuanXianHandler, 0,
				lineStationList);
		zhanDianChaXunHuanXian.LineStationHuanXianHandler.sendMessage(ms);
	}
}
