/*
 * Carries descriptive data for one project or app package as a mutable bean: id, package address,
 * name, image and download paths, content, developers, type, update time, version, size,
 * compatibility level and memo. Every field is a String with a plain getter and setter that stores
 * or returns the value unchanged, so nulls and unparsed text pass straight through.
 */
package org.dramevik;

public class NewProjectBean {
	
//部分相关属性
	private String id;
	private String projectApk;  //安排包的地址
	private String projectName;//项目名字
	private String projectPhotoPath;  //项目图片的保存位置
	private String projectDownloadPath;  //项目下载路径
	private String projectContent;
	private String developers;
	private String type;
	/**
	 * Free text with no enforced date format, so comparing update times means parsing them outside
	 * this class.
	 */
	private String changeDate;   //数据更新时间
	private String verson;  //项目版本
	/**
	 * Text rather than a number, so whatever unit or format the source uses arrives as written.
	 */
	private String size;	//项目大小
	private String compatibility; //查考兼容级别
	private String memo;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProjectApk() {
		return projectApk;
	}
	public void setProjectApk(String projectApk) {
		this.projectApk = projectApk;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectPhotoPath() {
		return projectPhotoPath;
	}
	public void setProjectPhotoPath(String projectPhotoPath) {
		this.projectPhotoPath = projectPhotoPath;
	}
	public String getProjectDownloadPath() {
		return projectDownloadPath;
	}
	public void setProjectDownloadPath(String projectDownloadPath) {
		this.projectDownloadPath = projectDownloadPath;
	}
	public String getProjectContent() {
		return projectContent;
	}
	public void setProjectContent(String projectContent) {
		this.projectContent = projectContent;
	}
	public String getDevelopers() {
		return developers;
	}
	public void setDevelopers(String developers) {
		this.developers = developers;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getChangeDate() {
		return changeDate;
	}
	public void setChangeDate(String changeDate) {
		this.changeDate = changeDate;
	}
	public String getVerson() {
		return verson;
	}
	public void setVerson(String verson) {
		this.verson = verson;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getCompatibility() {
		return compatibility;
	}
	public void setCompatibility(String compatibility) {
		this.compatibility = compatibility;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	
	
}
