/*
 * Logs a user in and reports the outcome to the logon screen as a string. run() posts name,
 * password and the fixed mobileType and accoutType values "0", then reads the USERBEAN object from
 * the reply. On success it writes the returned account details into shared preferences and may
 * start UserLogThread. logonHandler receives "true", "-1", or "false" for an empty account or a
 * JSON error.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.LogonActivity;
import org.apache.http.message.BasicNameValuePair;
import org.velmenia.UserSessionApplication;
import org.json.JSONException;
import org.json.JSONObject;
import org.util.ShowTime;
import org.garvenex.ConnBean;

/**
 * 登陆线程处理类
 * 
 */
public class LogonActivityThread extends Thread {
	private LogonActivity logon;
	private ArrayList params;
	private String name;
	private String password;
	private String mobileType = "0";
	private String accoutType = "0";

	public LogonActivityThread(LogonActivity logon, String name, String password) {
		this.logon = logon;
		this.name = name;
		this.password = password;
	}

	public void run() {
		String mes = "false";
		params = new ArrayList();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("mobileType", mobileType));
		params.add(new BasicNameValuePair("accoutType", accoutType));
		//获取登陆服务
		String url = "servlet/LogonServlet";
		//建connBean类，连接服务器
		ConnBean conn = new ConnBean(params);
		//读取服务器返回数据
		String str = conn.doPostSubmit(url).trim();
		try {
			//解析返回的数据
			JSONObject jsonObject = new JSONObject(str)
					.getJSONObject("USERBEAN");
			String id = jsonObject.getString("accoutId");
			// These locals shadow the fields, so what is stored below comes from the server reply,
			// not from what the user typed.
			String name = jsonObject.getString("account");
			String password = jsonObject.getString("passWord");
			String mobileType = jsonObject.getString("mobileType");
			String accoutType = jsonObject.getString("accoutType");
			if (!name.equals("")) {
				if (name.equals("-1")) {
					mes = "-1";
				} else {
					mes = "true";
					//写入SharePreference用户信息
					UserSessionApplication.setPreferences(logon, "userid",id);
					UserSessionApplication.setPreferences(logon, "username",name);
					// Only the result of hashPassword over the returned account and password is
					// kept, not the raw password.
					UserSessionApplication.setPreferences(logon, "password",UserSessionApplication.hashPassword(name, password));
					UserSessionApplication.setPreferences(logon, "mobileType",mobileType);
					UserSessionApplication.setPreferences(logon, "accoutType",accoutType);
					// Comparing today's ymd() with the stored userLogTime limits the usage log to
					// the first successful logon per day; the new value is saved right after the
					// thread starts.
					if (!new ShowTime().ymd().equals(UserSessionApplication.getPreferences(logon, "userLogTime"))) {
						new UserLogThread(id).start();
						UserSessionApplication.setPreferences(logon, "userLogTime",new ShowTime().ymd());
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		//返回消息给主用户界面
		Message ms = Message.obtain(logon.logonHandler, 0, mes);
		logon.logonHandler.sendMessage(ms);
	}
}
