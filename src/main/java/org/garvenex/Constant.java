/*
 * Shared, reassignable static strings for a server address, a server folder and a local image
 * directory.
 */
package org.garvenex;

//服务器地址和本地路径常量
public class Constant {
	public static String URL = "http://203.0.113.10:80/";
	public static String SERVERNAME = "VelmeNia/";
	/** 用来存放下载图片的位置 **/
	public static String imagePath = "/sdcard/VelmeNia/image/";
}
