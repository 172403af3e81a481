/*
 * Holds one content entry with its source, dig count, date text and structured date, plus a local
 * isDig flag, and implements Serializable so the whole object can go through Java serialization.
 */
package com.lantania.bean;

import java.io.Serializable;

public class YIyanItem implements Serializable {

	String content, source_name, source_author, dig_count, date, id;
	/**
	 * Java serialization writes this field too, so serializing succeeds only when it is null or
	 * DateItem is itself Serializable.
	 */
	DateItem date_arr;
	/**
	 * Starts false; the accessors follow the boolean isX/setX naming.
	 */
	boolean isDig = false;

	public boolean isDig() {
		return isDig;
	}

	public void setDig(boolean isDig) {
		this.isDig = isDig;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource_author() {
		return source_author;
	}

	public void setSource_author(String source_author) {
		this.source_author = source_author;
	}

	public String getSource_name() {
		return source_name;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	public String getDig_count() {
		return dig_count;
	}

	public void setDig_count(String dig_count) {
		this.dig_count = dig_count;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public DateItem getDate_arr() {
		return date_arr;
	}

	public void setDate_arr(DateItem date_arr) {
		this.date_arr = date_arr;
	}

}
