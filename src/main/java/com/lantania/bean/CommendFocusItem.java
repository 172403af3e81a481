/*
 * Three-string holder; each getter returns the last value set, null before that.
 */
package com.lantania.bean;

/**
 * Featured tile on the home feed.
 */
public class CommendFocusItem {

	/**
	 * object_id is a String, so ids are compared as text.
	 */
	private String object_id, title, thumbnail;

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
