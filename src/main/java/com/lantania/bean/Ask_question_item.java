/*
 * Plain holder for one row of AskListItem.question_list; setters store values unchecked, so any
 * member may be null.
 */
package com.lantania.bean;

/**
 * One row of the question list.
 */
public class Ask_question_item {

	/**
	 * All members are Strings, answer_count and img_count included, so counts must be parsed
	 * before any comparison or sum; thumbnail and user_avatar are kept as given.
	 */
	private String id, q_title, display_name, q_date, answer_count, thumbnail, img_count,
			user_avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQ_title() {
		return q_title;
	}

	public void setQ_title(String q_title) {
		this.q_title = q_title;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getQ_date() {
		return q_date;
	}

	public void setQ_date(String q_date) {
		this.q_date = q_date;
	}

	/**
	 * Returns the raw text, e.g. "12", not a number.
	 */
	public String getAnswer_count() {
		return answer_count;
	}

	public void setAnswer_count(String answer_count) {
		this.answer_count = answer_count;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getImg_count() {
		return img_count;
	}

	public void setImg_count(String img_count) {
		this.img_count = img_count;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

}
