/*
 * Holds a vehicle's plate number with the memo for it; it has only getters and setters.
 */
package org.dramevik;

//车辆设备
public class CarDevicesBean {
	private String carPlateNum; //车牌号
	private String memo;        //车辆所在站点名称

	public String getCarPlateNum() { return carPlateNum; }
	public void setCarPlateNum(String carPlateNum) { this.carPlateNum = carPlateNum; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }
}
