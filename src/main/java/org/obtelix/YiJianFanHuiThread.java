/*
 * Submits a feedback entry (id, name, content and the youxiang field) to the server and reports to
 * the feedback activity's handler, as a Boolean, whether it was accepted.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.CanShuYiJianFanKuiActivity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.garvenex.ConnBean;

public class YiJianFanHuiThread extends Thread{
	private String id;
	private String name;
	private String neirong;
	private String youxiang;
	private ArrayList params;
	private CanShuYiJianFanKuiActivity yijianfankui;
	public YiJianFanHuiThread(CanShuYiJianFanKuiActivity yijianfankui,String id,String name,String neirong,String youxiang){
		this.id = id;
		this.name = name;
		this.neirong = neirong;
		this.youxiang = youxiang;
		this.yijianfankui = yijianfankui;
	}
	@Override
	public void run() {
		boolean mes = false;
		params = new ArrayList();
		params.add(new BasicNameValuePair("id",id));
		params.add(new BasicNameValuePair("name",name));
		params.add(new BasicNameValuePair("neirong",neirong));
		params.add(new BasicNameValuePair("youxiang",youxiang));
		String url = "servlet/YiJianFanKuiServlet";
		ConnBean conn = new ConnBean(params);
		String str = conn.doPostSubmit(url).trim();
		
		try{
			JSONObject jsonTemp = new JSONObject(str);
			JSONObject temp = jsonTemp.getJSONObject("YIJIAN");
			// Success means the response holds a YIJIAN object whose id string is not "0"; a
			// malformed reply or a missing field leaves mes false.
			if(!temp.getString("id").equals("0")){
				mes = true;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The boolean is autoboxed into the message object with what code 0.
		Message ms = Message.obtain(yijianfankui.YiJianFanKuiHandler,0,mes);
		yijianfankui.YiJianFanKuiHandler.sendMessage(ms);
		
	}
}
