/*
 * Holds one GPS position record for a vehicle as a plain mutable bean: an int key, the reporting
 * device, the plate number, coordinates, speed, two timestamps and a memo, each read and written
 * through a matching getter and setter with no checks or conversion.
 */
package org.dramevik;

public class CarGpsBean {
	
	/**
	 * A primitive int, so it reads 0 until setCgId is called, while every String field starts as
	 * null.
	 */
	private int cgId;        //主键ID
	private String gpsDeviceId;//设备 ID
	private String carPlat;//车牌号
	
	/**
	 * Coordinates, speed and both times are kept as raw strings, so callers must parse them, and
	 * any text, empty or null value is stored exactly as given.
	 */
	private String longtitude;//经度
	private String latitude;	//纬度
	
	private String gpsSpeed;	//车已速度
	private String locationTime;//定位时间
	private String reciveTime;  //上传时间
	private String memo;		//接口参数保存
	
	public int getCgId() {
		return cgId;
	}
	public void setCgId(int cgId) {
		this.cgId = cgId;
	}
	public String getGpsDeviceId() {
		return gpsDeviceId;
	}
	public void setGpsDeviceId(String gpsDeviceId) {
		this.gpsDeviceId = gpsDeviceId;
	}
	public String getLongtitude() {
		return longtitude;
	}
	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getGpsSpeed() {
		return gpsSpeed;
	}
	public void setGpsSpeed(String gpsSpeed) {
		this.gpsSpeed = gpsSpeed;
	}
	public String getLocationTime() {
		return locationTime;
	}
	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}
	public String getReciveTime() {
		return reciveTime;
	}
	public void setReciveTime(String reciveTime) {
		this.reciveTime = reciveTime;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getCarPlat() {
		return carPlat;
	}
	public void setCarPlat(String carPlat) {
		this.carPlat = carPlat;
	}
	
	
	
}
