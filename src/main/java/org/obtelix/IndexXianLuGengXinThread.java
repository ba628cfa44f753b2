/*
 * Replaces the local GJ_MT_Lines rows with the line list for the stored account type. run() sends
 * the accoutType preference and turns each returned JSON object into an INSERT statement with its
 * text values escaped. Only after the whole array has been read does it clear the table and run
 * the inserts in order. Company and Meme are always written as empty strings.
 */
package org.obtelix;

import java.util.ArrayList;

import org.alrevo.LogonActivity;
import org.apache.http.message.BasicNameValuePair;
import org.velmenia.UserSessionApplication;
import org.json.JSONArray;
import org.json.JSONObject;
import org.obrarix.DatabaseHelper;
import org.garvenex.ConnBean;

/**
 * 从服务器获取线路信息，并更新本地线路表
 * 
 * 
 */
public class IndexXianLuGengXinThread extends Thread {
	private LogonActivity logon;
	private DatabaseHelper dbHelper;

	public IndexXianLuGengXinThread(DatabaseHelper dbHelper,LogonActivity logon) {
		this.dbHelper = dbHelper;
		this.logon=logon;
	}

	public void run() {
		ArrayList<String> lineList=new ArrayList<String>();
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("accoutType", UserSessionApplication
				.getPreferences(logon, "accoutType")));
		
		//定义连接服务器的Servlet
		String url = "servlet/LineNameServlet";
		//建connBean类，连接服务器
		ConnBean conn = new ConnBean(params);
		//连接服务器返回消息
		String str = conn.doPostSubmit(url).trim();
		// Table name, not a statement; it is what deleteItem receives below.
		String sql="GJ_MT_Lines";
		try {
			//解析返回消息
			JSONArray arr = new JSONArray(str);		
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				lineList.add("insert into GJ_MT_Lines (LineName,Company,StartStationName,EndStationName,StartStationTime,EndStationTime,Meme) values " +
						"('"+escapeSql(temp.getString("lineName"))+"','','"+escapeSql(temp.getString("startStationName"))+"'," +
								"'"+escapeSql(temp.getString("endStationName"))+"','"+escapeSql(temp.getString("startStationTime"))+"'," +
										"'"+escapeSql(temp.getString("endStationTime"))+"','')");
			}
			//全部解析成功后才清空本地线路表，解析失败时保留原有线路
			new UserSessionApplication().deleteItem(sql, dbHelper);
			for (String insert : lineList) {
				//将线路信息写入本地数据库
				new UserSessionApplication().insertItem(insert, dbHelper);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value inside its SQL string literal; for example a'b
		// is written as a''b.
		return value.replace("'", "''");
	}
}
