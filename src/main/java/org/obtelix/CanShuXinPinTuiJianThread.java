/*
 * Fetches the new-product recommendation list from the server and hands it to the recommendation
 * screen. run() posts an empty parameter list to the servlet, parses the reply as a JSON array and
 * turns each object into a NewProjectBean. It always finishes by sending the list to the
 * activity's XinPinTuiJianHandler with what set to 0, so the screen gets a reply even when parsing
 * fails.
 */
package org.obtelix;

import android.os.Message;

import java.util.ArrayList;

import org.alrevo.CanShuXinPinTuiJianActivity;
import org.dramevik.NewProjectBean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.garvenex.ConnBean;
import org.garvenex.Constant;

/**
 * 获取新品推荐列表，并传递给界面的Handler
 * 
 * 
 */
public class CanShuXinPinTuiJianThread extends Thread {
	// 服务器图片目录的路径
	public String serverImagePath = Constant.URL + "VelmeNia/images/";
	private CanShuXinPinTuiJianActivity xinPinTuiJian;

	public CanShuXinPinTuiJianThread(CanShuXinPinTuiJianActivity xinPinTuiJian) {
		this.xinPinTuiJian = xinPinTuiJian;
	}

	public void run() {
		ArrayList<NewProjectBean> xinPinTuiJianList = new ArrayList<NewProjectBean>();
		ArrayList params = new ArrayList();
		// 定义连接服务器的Servlet
		String url = "servlet/XinPinTuiJianServlet";
		// 建connBean类，连接服务器
		ConnBean conn = new ConnBean(params);
		// 连接服务器返回消息
		String str = conn.doPostSubmit(url).trim();
		// Every getString call throws if its key is missing, which jumps to the catch and drops
		// the remaining objects; beans added before that point stay in the list.
		try {
			// 解析返回消息
			JSONArray arr = new JSONArray(str);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				// 获取解析的信息，并存放在bean中
				NewProjectBean newProject = new NewProjectBean();
				newProject.setId(temp.getString("id"));
				newProject.setProjectApk(temp.getString("projectApk"));
				newProject.setProjectName(temp.getString("projectName"));

				newProject.setProjectPhotoPath(temp
						.getString("projectPhotoPath"));
				newProject.setProjectDownloadPath(temp
						.getString("projectDownloadPath"));
				newProject.setProjectContent(temp.getString("projectContent"));
				newProject.setDevelopers(temp.getString("developers"));
				newProject.setType(temp.getString("type"));
				newProject.setChangeDate(temp.getString("changeDate"));
				newProject.setVerson(temp.getString("verson"));
				newProject.setSize(temp.getString("size"));
				newProject.setCompatibility(temp.getString("compatibility"));
				newProject.setMemo(temp.getString("memo"));
				xinPinTuiJianList.add(newProject);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 将新品推荐列表传递给程序Hander
		Message ms = Message.obtain(xinPinTuiJian.XinPinTuiJianHandler, 0,
				xinPinTuiJianList);
		// The list is sent even after a failure, so an empty list means either no products or an
		// unreadable reply.
		xinPinTuiJian.XinPinTuiJianHandler.sendMessage(ms);
	}
}
