// Stand-in for the Baidu map SDK (2.x API), written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	// 300：授权Key错误
	public static final int PERMISSION_KEY_ERROR = 300;

	public BMapManager(Context context) {
	}

	// 本地没有Key服务：Key校验总是被拒绝，结果异步回调
	public boolean init(String strKey, final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onGetPermissionState(PERMISSION_KEY_ERROR));
		return true;
	}
}
