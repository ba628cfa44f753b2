/*
 * Builds the main menu for the bus query screen and opens the screen chosen from it. getList gives
 * the title and four entry labels, and getImages gives icons matched to them by index, with 0 at
 * index 0 for the title row. setLayout starts the activity for positions 1 to 4 through the given
 * Context; any other position, including the title at 0, does nothing.
 */
package org.velmenia;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.alrevo.CanShuSheZhiActivity;
import org.alrevo.ChuXingGuiHuaShezhiActivity;
import org.alrevo.GongJiaoXinxiActivity;
import org.alrevo.ShiShiXianLuChaXunActivity;

public class DiaoDu {
	
	private ArrayList<String> aList=new ArrayList<String>();
	private Integer[] images;
	private int flingWith;
	private Intent intent;
	
	/**
	 * Appends to the same list field on each call, so a second call returns ten entries with the
	 * labels repeated.
	 */
	public ArrayList<String> getList()
	{
		aList.add("掌中大庆-公交查询系统");
		aList.add("站点实时查询");
		aList.add("出行线路规划");
		aList.add("公交信息查询");
		aList.add("系统参数设置");
		
		return aList;
	}
	public Integer[] getImages()
	{
		images=new Integer[]{
				0,				
			    R.drawable.shishi,
			    R.drawable.guihua,
			    R.drawable.zixun,
			    R.drawable.gengduo
				
		};
		return images;
	}
	
	public void setLayout(Context contextMain,int position) {
		
		switch (position) {
		case 1: // 实时查询
			intent = new Intent(contextMain, ShiShiXianLuChaXunActivity.class);
			contextMain.startActivity(intent);	
			break;
		case 2: // 出行规划
			intent = new Intent(contextMain, ChuXingGuiHuaShezhiActivity.class);
			contextMain.startActivity(intent);		
			break;
		case 3: // 公交信息
			intent = new Intent(contextMain, GongJiaoXinxiActivity.class);
			contextMain.startActivity(intent);
			break;
		case 4: // 系统设置
			intent = new Intent(contextMain, CanShuSheZhiActivity.class);	
			contextMain.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	       
	public  int  getFlingWith(){
		  		  flingWith=120;	  		  
		return flingWith;		
	}	

	
}
