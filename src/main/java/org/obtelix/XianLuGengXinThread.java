/*
 * Loads the lines available to the stored account type from the server and gives them to the line
 * update activity's handler as a list of LinesBean objects.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.alrevo.CanShuXianLuGengXinActivity;
import org.apache.http.message.BasicNameValuePair;
import org.dramevik.LinesBean;
import org.velmenia.UserSessionApplication;
import org.json.JSONArray;
import org.json.JSONObject;
import org.garvenex.ConnBean;

public class XianLuGengXinThread extends Thread{
	private CanShuXianLuGengXinActivity xianLuGengXin;
	public XianLuGengXinThread(CanShuXianLuGengXinActivity xianLuGengXin) {
		this.xianLuGengXin = xianLuGengXin;
	}
	@Override
	public void run() {
		List linesList = new ArrayList();//所有线路
		ArrayList params = new ArrayList();
		// The account type comes from the app's stored preferences, read with the activity as the
		// context.
		params.add(new BasicNameValuePair("accoutType",UserSessionApplication.getPreferences(xianLuGengXin, "accoutType")));
		String url = "servlet/LineNameServlet";
		ConnBean conn = new ConnBean(params);
		String str = conn.doPostSubmit(url).trim();
		try {
			JSONArray arr = new JSONArray(str);
			for(int i = 0 ; i < arr.length() ; i++){
				LinesBean line = new LinesBean() ;
				JSONObject temp = (JSONObject) arr.get(i);
				line.setLineId(temp.getString("lineId"));
				line.setLineName(temp.getString("lineName"));
				line.setStartStationName(temp.getString("startStationName"));
				line.setEndStationName(temp.getString("endStationName"));
				line.setStartStationTime(temp.getString("startStationTime"));
				line.setEndStationTime(temp.getString("endStationTime"));
				linesList.add(line);
			}
		} catch (Exception e) {
			// Any exception, including a response that is not a JSON array, ends parsing; the
			// lines read so far are still sent below.
			e.printStackTrace();
		}
		// Sent with what code 0 and the list as the message object.
		Message ms = Message.obtain(xianLuGengXin.LineNameHandler, 0, linesList);
		xianLuGengXin.LineNameHandler.sendMessage(ms);
	}

}
