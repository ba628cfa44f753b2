/*
 * Changes a user's password on the server and reports a Boolean to the password screen. run()
 * posts the new password and user name and treats a non-empty passWord in the reply's mima object
 * as success. It then replaces the stored password preference with hashPassword over the user name
 * and the new password. The handler always gets a message with what 0.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.CanShuMiMaXiuGaiActivity;
import org.apache.http.message.BasicNameValuePair;
import org.velmenia.UserSessionApplication;
import org.json.JSONException;
import org.json.JSONObject;
import org.garvenex.ConnBean;

/**
 * 修改密码线程
 * 
 * 
 */
public class MiMaXiuGaiThread extends Thread {
	private CanShuMiMaXiuGaiActivity miMaXiuGai;
	private ArrayList params;
	private String passWord;
	private String userName;

	public MiMaXiuGaiThread(CanShuMiMaXiuGaiActivity miMaXiuGai,
			String passWord, String userName) {
		this.miMaXiuGai = miMaXiuGai;
		this.passWord = passWord;
		this.userName = userName;
	}

	public void run() {
		boolean mes = false;
		params = new ArrayList();
		params.add(new BasicNameValuePair("password", passWord));
		params.add(new BasicNameValuePair("username", userName));
		
		//连接服务器的Servlet
		String url = "servlet/MiMaXiuGaiServlet";
		ConnBean conn = new ConnBean(params);
		String str = conn.doPostSubmit(url).trim();
		try {
			JSONObject jsonObject = new JSONObject(str)
					.getJSONObject("mima");
			String id = jsonObject.getString("passWord");
			// An empty value or a JSON error leaves mes false and the stored password untouched.
			if (!id.equals("")) {
				mes = true;
				UserSessionApplication.setPreferences(miMaXiuGai, "password",
						UserSessionApplication.hashPassword(userName, passWord));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message ms = Message.obtain(miMaXiuGai.MiMaXiuGaiHandler, 0, mes);
		miMaXiuGai.MiMaXiuGaiHandler.sendMessage(ms);
	}
}
