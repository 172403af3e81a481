package com.lantania.bean;

import java.io.Serializable;

/**
 * Day and month of a quote date; Serializable because YIyanItem travels in an Intent.
 */
public class DateItem implements Serializable {

	/**
	 * Stored as the server sends them, with no padding or range check here.
	 */
	private String day, month;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

}
