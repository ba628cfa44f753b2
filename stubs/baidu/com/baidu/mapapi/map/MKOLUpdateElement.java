// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi.map;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int size;
	public int ratio;
	public int status;
	public boolean update;
}
