/*
 * Loads one page of news items from the server for the news activity and records the newest
 * message id seen in stored preferences. The constructor reads the stored id once. run then
 * compares the first returned item against it before building the list sent to the handler.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.GongJiaoXinxiActivity;
import org.apache.http.message.BasicNameValuePair;
import org.dramevik.ZiXunBean;
import org.velmenia.UserSessionApplication;
import org.json.JSONArray;
import org.json.JSONObject;
import org.garvenex.ConnBean;

public class ZiXunThread extends Thread{
	private GongJiaoXinxiActivity mainZiXunActivity;
	private int num;//加载第几页
	private int messageId;
	public ZiXunThread(GongJiaoXinxiActivity mainZiXunActivity,int num){
		this.mainZiXunActivity = mainZiXunActivity;
		this.num = num;
		//从存储里面读取数据
		if(UserSessionApplication.getPreferences(mainZiXunActivity, "messageId").equals("")){
			messageId=0;
		}else{
			messageId=Integer.parseInt(UserSessionApplication.getPreferences(mainZiXunActivity, "messageId"));
		}
	}
	@Override
	public void run() {
		ArrayList<ZiXunBean> ziXunList = new ArrayList<ZiXunBean>();//所有资讯
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("num", String.valueOf(num)));
		String url = "servlet/ZiXunServlet";
		ConnBean conn = new ConnBean(params);
		String str = conn.doPostSubmit(url).trim();
		try {
			JSONArray arr = new JSONArray(str);
			//取服务器返回的第一条，判断是否有更新的资讯
			JSONObject one = (JSONObject) arr.get(0);
			// Only the first element is checked, so the server's first item is taken as the
			// newest. For example, stored 12 and first mid 15 saves "15". An empty array makes
			// get(0) throw, so the list is sent empty.
			if(one.getInt("mid")>messageId){
				UserSessionApplication.setPreferences(mainZiXunActivity, "messageId", String.valueOf(one.getInt("mid")));
			}
			for (int i = 0; i < arr.length(); i++) {
				ZiXunBean ziXun = new ZiXunBean();
				JSONObject temp = (JSONObject) arr.get(i);
				ziXun.setMid(temp.getInt("mid"));
				ziXun.setMessageTitle(temp.getString("messageTitle"));
				ziXun.setMessageContent(temp.getString("messageContent"));
				ziXun.setCreateDate(temp.getString("createDate"));
				ziXun.setMessagePeople(temp.getString("messagePeople"));
				ziXunList.add(ziXun);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message ms = Message.obtain(mainZiXunActivity.ZiXunHandler,0,ziXunList);
		mainZiXunActivity.ZiXunHandler.sendMessage(ms);
	}


}
