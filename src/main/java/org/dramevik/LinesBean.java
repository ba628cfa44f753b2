/*
 * A bus line record that can ride in an Intent through Parcelable. writeToParcel writes the eight
 * strings in a fixed order. readFromParcel reads them back in that same order. CREATOR builds new
 * instances through the private Parcel constructor.
 */
package org.dramevik;

import android.os.Parcel;
import android.os.Parcelable;

//线路信息，放在Intent中在界面间传递
public class LinesBean implements Parcelable {
	private String lineId;           //线路ID
	private String lineName;         //线路名称
	private String company;          //所属公司
	private String startStationName; //起点站
	private String endStationName;   //终点站
	private String startStationTime; //首班时间
	private String endStationTime;   //末班时间
	private String description;      //运行方向 "0"/"1"

	public String getLineId() { return lineId; }
	public void setLineId(String lineId) { this.lineId = lineId; }
	public String getLineName() { return lineName; }
	public void setLineName(String lineName) { this.lineName = lineName; }
	public String getCompany() { return company; }
	public void setCompany(String company) { this.company = company; }
	public String getStartStationName() { return startStationName; }
	public void setStartStationName(String startStationName) { this.startStationName = startStationName; }
	public String getEndStationName() { return endStationName; }
	public void setEndStationName(String endStationName) { this.endStationName = endStationName; }
	public String getStartStationTime() { return startStationTime; }
	public void setStartStationTime(String startStationTime) { this.startStationTime = startStationTime; }
	public String getEndStationTime() { return endStationTime; }
	public void setEndStationTime(String endStationTime) { this.endStationTime = endStationTime; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	/**
	 * Public no-arg constructor for code that fills the bean through setters. The Parcel
	 * constructor is private, so only CREATOR uses it.
	 */
	public LinesBean() {
	}

	private LinesBean(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The read order must match writeToParcel exactly, because a Parcel stores strings by position
	 * and not by name. Swapping two reads would quietly swap the values, for example the start and
	 * end stations. The method is public, so an existing instance can be refilled.
	 */
	public void readFromParcel(Parcel in) {
		lineId = in.readString();
		lineName = in.readString();
		company = in.readString();
		startStationName = in.readString();
		endStationName = in.readString();
		startStationTime = in.readString();
		endStationTime = in.readString();
		description = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so an unset field is written as null and comes back as null.
		dest.writeString(lineId);
		dest.writeString(lineName);
		dest.writeString(company);
		dest.writeString(startStationName);
		dest.writeString(endStationName);
		dest.writeString(startStationTime);
		dest.writeString(endStationTime);
		dest.writeString(description);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	/**
	 * Android finds this public static field by the name CREATOR when unparcelling. newArray only
	 * allocates, so every element starts null.
	 */
	public static final Parcelable.Creator<LinesBean> CREATOR = new Parcelable.Creator<LinesBean>() {
		public LinesBean createFromParcel(Parcel in) { return new LinesBean(in); }
		public LinesBean[] newArray(int size) { return new LinesBean[size]; }
	};
}
