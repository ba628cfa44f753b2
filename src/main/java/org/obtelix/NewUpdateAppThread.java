/*
 * Asks the server for app update entries and passes them to the home screen. run() posts no
 * parameters and copies app name, apk name, version name, version code and content from each JSON
 * object into a NewUpdateAppBean. It sends the list to NewUpdateAppHandler with what 0 whether or
 * not parsing finished.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.alrevo.IndexActivity;
import org.dramevik.NewUpdateAppBean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.garvenex.ConnBean;

/**
 * 获取应用更新信息，并传递给界面的Handler
 * 
 * 
 */
public class NewUpdateAppThread extends Thread {
	private IndexActivity indexActivity;
	private List updateAppList = new ArrayList();
	private ArrayList params;

	public NewUpdateAppThread(IndexActivity indexActivity) {
		this.indexActivity = indexActivity;
	}

	public void run() {
		params = new ArrayList();
		//定义连接服务器的Servlet
		String url = "servlet/NewUpdateAppServlet";
		//建connBean类，连接服务器
		ConnBean conn = new ConnBean(params);
		//连接服务器返回消息
		String str = conn.doPostSubmit(url).trim();
		try {
			//解析返回消息
			JSONArray arr = new JSONArray(str);
			// A missing key stops the loop; entries already added are still sent, so the screen
			// may see a shorter list.
			for (int i = 0; i < arr.length(); i++) {
				//获取解析的信息，并存放在bean中
				NewUpdateAppBean newUpdateApp = new NewUpdateAppBean();
				JSONObject temp = (JSONObject) arr.get(i);
				newUpdateApp.setAppName(temp.getString("appName"));
				newUpdateApp.setApkName(temp.getString("apkName"));
				newUpdateApp.setVerName(temp.getString("verName"));
				newUpdateApp.setVerCode(temp.getString("verCode"));
				newUpdateApp.setContent(temp.getString("content"));
				updateAppList.add(newUpdateApp);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		//将更新信息传递给程序Hander
		Message ms = Message
				.obtain(indexActivity.NewUpdateAppHandler, 0, updateAppList);
		indexActivity.NewUpdateAppHandler.sendMessage(ms);
	}
}
