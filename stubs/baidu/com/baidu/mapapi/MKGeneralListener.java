// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
