/*
 * One row for the own post list or the own wiki entry list, held as six string fields with getter
 * and setter pairs.
 */
package com.lantania.bean;

/**
 * Own post (ID) or own wiki entry (id) row.
 */
public class PublishedItem {

	/**
	 * getID and getId read two separate fields; calling the one that was not filled returns
	 * whatever that field holds, which is null if it was never set.
	 */
	private String ID, id, post_title, post_date, post_thumbnail, words_name;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getWords_name() {
		return words_name;
	}

	public void setWords_name(String words_name) {
		this.words_name = words_name;
	}

}
