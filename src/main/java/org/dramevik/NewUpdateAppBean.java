/*
 * Holds the server's version details for the app. verCode is text, so it must be parsed before it
 * can be compared with the int from CurrentVersion.getVerCode.
 */
package org.dramevik;

//服务器上的新版本信息
public class NewUpdateAppBean {
	private String appName; //应用名称
	/**
	 * Integer.parseInt is needed to compare it as a number; text that is not a number throws
	 * NumberFormatException.
	 */
	private String verCode; //版本号
	private String verName; //版本名称
	private String apkName; //安装包路径（相对 Constant.URL）
	private String content; //更新内容

	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getVerCode() { return verCode; }
	public void setVerCode(String verCode) { this.verCode = verCode; }
	public String getVerName() { return verName; }
	public void setVerName(String verName) { this.verName = verName; }
	public String getApkName() { return apkName; }
	public void setApkName(String apkName) { this.apkName = apkName; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
