/*
 * Posts the given user id to the user log servlet on its own thread and ignores the response text.
 */
package org.obtelix;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.garvenex.ConnBean;

public class UserLogThread extends Thread{
	private String userId;
	public UserLogThread(String userId){
		this.userId = userId;
	}
	@Override
	public void run() {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("userId", userId));
		String url = "servlet/UserLogServlet";
		ConnBean conn = new ConnBean(params);
		conn.doPostSubmit(url).trim();
	}

}
