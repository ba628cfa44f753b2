/*
 * Returns today's date as a zero-padded year-month-day string in the default time zone.
 */
package org.util;

import java.text.SimpleDateFormat;
import java.util.Date;

//时间显示工具
public class ShowTime {
	//今天的日期，格式 yyyy-MM-dd
	public String ymd() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
