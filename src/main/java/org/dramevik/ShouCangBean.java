/*
 * A favourite line-and-station record passed between screens through Parcelable. writeToParcel
 * writes the int key first, then nine strings in field order. readFromParcel reads them back in
 * that same order. Only a bean built by the constructor keeps its initial strings. One read from a
 * parcel takes whatever was written, including null if a setter stored null.
 */
package org.dramevik;

import android.os.Parcel;
import android.os.Parcelable;

//收藏的线路站点，字符串字段初始为""，放在Intent中在界面间传递
public class ShouCangBean implements Parcelable {
	/**
	 * Stays 0 until it is set, and it travels first in the parcel as an int.
	 */
	private int lscId;                    //收藏主键ID
	private String lineId = "";           //线路ID
	private String lineName = "";         //线路名称
	private String stationId = "";        //站点ID
	private String stationName = "";      //站点名称
	private String direction = "";        //运行方向
	private String accoutId = "";         //用户ID
	private String startStationName = ""; //起点站
	private String endStationName = "";   //终点站
	private String memo = "";             //备注

	public int getLscId() { return lscId; }
	public void setLscId(int lscId) { this.lscId = lscId; }
	public String getLineId() { return lineId; }
	public void setLineId(String lineId) { this.lineId = lineId; }
	public String getLineName() { return lineName; }
	public void setLineName(String lineName) { this.lineName = lineName; }
	public String getStationId() { return stationId; }
	public void setStationId(String stationId) { this.stationId = stationId; }
	public String getStationName() { return stationName; }
	public void setStationName(String stationName) { this.stationName = stationName; }
	public String getDirection() { return direction; }
	public void setDirection(String direction) { this.direction = direction; }
	public String getAccoutId() { return accoutId; }
	public void setAccoutId(String accoutId) { this.accoutId = accoutId; }
	public String getStartStationName() { return startStationName; }
	public void setStartStationName(String startStationName) { this.startStationName = startStationName; }
	public String getEndStationName() { return endStationName; }
	public void setEndStationName(String endStationName) { this.endStationName = endStationName; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }

	public ShouCangBean() {
	}

	/**
	 * Private, so only CREATOR calls it.
	 */
	private ShouCangBean(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * This must mirror writeToParcel: the int first, then the strings in the same order. Reading a
	 * string first would shift every field that follows.
	 */
	public void readFromParcel(Parcel in) {
		lscId = in.readInt();
		lineId = in.readString();
		lineName = in.readString();
		stationId = in.readString();
		stationName = in.readString();
		direction = in.readString();
		accoutId = in.readString();
		startStationName = in.readString();
		endStationName = in.readString();
		memo = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The int goes before all the strings. Moving it means making the same change in
		// readFromParcel.
		dest.writeInt(lscId);
		dest.writeString(lineId);
		dest.writeString(lineName);
		dest.writeString(stationId);
		dest.writeString(stationName);
		dest.writeString(direction);
		dest.writeString(accoutId);
		dest.writeString(startStationName);
		dest.writeString(endStationName);
		dest.writeString(memo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this field by the name CREATOR. newArray returns an array whose elements
	 * are all null.
	 */
	public static final Parcelable.Creator<ShouCangBean> CREATOR = new Parcelable.Creator<ShouCangBean>() {
		public ShouCangBean createFromParcel(Parcel in) { return new ShouCangBean(in); }
		public ShouCangBean[] newArray(int size) { return new ShouCangBean[size]; }
	};
}
