/*
 * Reads the home-page image setting from the server, stores it in shared preferences and keeps the
 * local image folder in line with it. The values come from the last object in the returned array.
 * Flag "1" clears the stored file name and empties Constant.imagePath. Flag "2" with a non-empty
 * name records the flag and time and, when the name is new, replaces the folder's contents with
 * that file downloaded from the server.
 */
package org.obtelix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.alrevo.IndexActivity;
import org.velmenia.UserSessionApplication;
import org.json.JSONArray;
import org.json.JSONObject;
import org.util.FileUtils;
import org.garvenex.ConnBean;
import org.garvenex.Constant;

/**
 * 获取首页图片设置，保存设置并下载新图片
 * 
 * 
 */
public class IndexChangeImageThread extends Thread {
	private IndexActivity index;
	/**
	 * Defaults used when the array is empty: flag "1" and time "3000", which sends run() down the
	 * clearing branch.
	 */
	private String imageBs="1";
	private String fileName=new String();
	private FileUtils fileUtils=new FileUtils();
	private String time=new String("3000");
	public IndexChangeImageThread(IndexActivity index) {
		this.index=index;
	}

	public void run() {
		ArrayList params=new ArrayList();
		//定义连接服务器的Servlet
		String url ="servlet/IndexChangImageServlet";
		//建connBean类，连接服务器
		ConnBean conn = new ConnBean(params);
		//连接服务器返回消息
		String str = conn.doPostSubmit(url).trim();
		try {
			//解析返回消息
			JSONArray arr = new JSONArray(str);	
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				//获取解析的图片设置
				imageBs=temp.getString("image");	
				fileName=temp.getString("fileName");
				time=temp.getString("time");
			}
		} catch (Exception e) {
			e.printStackTrace();
			//取不到设置时保留原有图片和设置
			return;
		}
		//判断是否有图片
		if(imageBs.equals("1")){
			UserSessionApplication.setPreferences(index, "changeimage","1");
			UserSessionApplication.setPreferences(index,"filename","");
			UserSessionApplication.setPreferences(index,"time",time);
			fileUtils.delAllFile(Constant.imagePath);
		}else if(imageBs.equals("2")&&!fileName.equals("")){
			UserSessionApplication.setPreferences(index, "changeimage","2");
			UserSessionApplication.setPreferences(index, "time",time);
			// When the server names the file already stored, only the flag and time change and
			// nothing is deleted or downloaded.
			if(!fileName.equals(UserSessionApplication.getPreferences(index, "filename"))){
				File file=new File(Constant.imagePath,fileName);
				if(isInsideFolder(new File(Constant.imagePath,"."), file)){
				fileUtils.delAllFile(Constant.imagePath);
				UserSessionApplication.setPreferences(index, "filename",fileName);
				UserSessionApplication.setPreferences(index, "time",time);
				String serverImagePath =Constant.URL+"VelmeNia/images/"+ fileName;
				fileUtils.upFile(serverImagePath, file);		
				}
				}
			}
		}

	//判断文件是否位于图片目录之内
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Appending the separator stops a sibling folder such as images2 from matching; with
			// base /a/images, /a/images/x.png passes, while ../x.png resolves to /a/x.png and
			// fails, so nothing is deleted or downloaded.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	}
