/*
 * Plain holder for one favourite entry: five string fields, each with a getter and setter and no
 * logic, so every value reads back exactly as it was set.
 */
package com.lantania.bean;

/**
 * One favourite entry.
 */
public class FavoritesListItem {

	/**
	 * All five are strings, fav_time included, so no date parsing happens here.
	 */
	private String object_id, title, type, thumbnail, fav_time;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getFav_time() {
		return fav_time;
	}

	public void setFav_time(String fav_time) {
		this.fav_time = fav_time;
	}

}
