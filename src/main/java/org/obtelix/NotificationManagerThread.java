/*
 * Gets a notification count for the given message id from the server and sends it to the home
 * screen's NotificationHandler as an Integer with what 0.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.IndexActivity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.garvenex.ConnBean;

/**
 * 得到新通知线程类
 * 
 * 
 */
public class NotificationManagerThread extends Thread {
	private IndexActivity index;
	/**
	 * Starts at 0 and stays 0 when the reply has no NOTIFICATION object or no integer count, so
	 * the screen sees zero rather than an error.
	 */
	int coun = 0;
	private String messageId;

	public NotificationManagerThread(IndexActivity index, String messageId) {
		this.index = index;
		this.messageId = messageId;
	}

	public void run() {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("messageId", messageId));
		//定义连接服务器的Servlet
		String url = "servlet/NotificationManagerServlet";
		//建connBean类，连接服务器
		ConnBean conn = new ConnBean(params);
		//连接服务器返回消息
		String str = conn.doPostSubmit(url).trim();
		try {
			//解析返回消息
			JSONObject jsonObject = new JSONObject(str)
					.getJSONObject("NOTIFICATION");
			coun = jsonObject.getInt("count");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		//将新通知数量传递给程序Hander
		Message ms = Message.obtain(index.NotificationHandler, 0, Integer.valueOf(
				coun));
		index.NotificationHandler.sendMessage(ms);
	}
}
