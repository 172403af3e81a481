/*
 * Five-string holder with no logic; a row's kind is read by comparing tag_name.
 */
package com.lantania.bean;

/**
 * Post row of the home, week-top and category lists; tag_name "ads" marks the local ad row.
 */
public class CommendNewPostsItem {

	/**
	 * post_date is stored as text, so ordering by it means comparing or parsing strings.
	 */
	private String ID, post_title, post_date, post_thumbnail, tag_name;

	public String getID() {
		return ID;
	}

	/**
	 * The parameter iD differs from the field ID only in case, so the assignment needs no this.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getPost_title() {
		return post_title;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	public String getPost_date() {
		return post_date;
	}

	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}

	public String getPost_thumbnail() {
		return post_thumbnail;
	}

	public void setPost_thumbnail(String post_thumbnail) {
		this.post_thumbnail = post_thumbnail;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

}
