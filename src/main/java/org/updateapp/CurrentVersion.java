/*
 * Reads this app's own installed version code and name from PackageManager. Each returns a
 * fallback value if the package lookup fails.
 */
package org.updateapp;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

//当前安装的版本信息
public class CurrentVersion {
	//版本号，取不到时为 -1
	public static int getVerCode(Context context) {
		try {
			// Flags 0 asks for the basic package info only, which includes versionCode and
			// versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return -1;
		}
	}

	//版本名称，取不到时为 ""
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
