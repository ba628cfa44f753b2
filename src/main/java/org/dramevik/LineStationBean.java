/*
 * Holds one point of a line: its id, names, order and direction, with coordinates kept as text.
 * Callers must parse sequence, longitude and latitude themselves.
 */
package org.dramevik;

//线路上的一个站点
public class LineStationBean {
	private int id;             //站点ID
	private String lineName;    //线路名称
	private String stationName; //站点名称
	/**
	 * This is a String, so sorting on it is textual: "10" sorts before "2" unless it is parsed
	 * first.
	 */
	private String sequence;    //站序
	private String direction;   //运行方向
	/**
	 * Kept as text. Double.parseDouble turns it into a number and throws on null or on text that
	 * is not a number.
	 */
	private String longitude;   //经度
	private String latitude;    //纬度
	private String memo;        //备注（"1"表示只作线路形状点）

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getLineName() { return lineName; }
	public void setLineName(String lineName) { this.lineName = lineName; }
	public String getStationName() { return stationName; }
	public void setStationName(String stationName) { this.stationName = stationName; }
	public String getSequence() { return sequence; }
	public void setSequence(String sequence) { this.sequence = sequence; }
	public String getDirection() { return direction; }
	public void setDirection(String direction) { this.direction = direction; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }
}
