/*
 * Holds one reply as nine string fields with getter and setter pairs, plus one extra accessor pair
 * that works on an existing field instead of a field of its own.
 */
package com.lantania.bean;

/**
 * Reply to a comment or an answer; getAvatar and getUser_avatar share the user_avatar field.
 */
public class ReplysItem {

	/**
	 * dig_count and isDig are strings, so counting or toggling them means parsing and writing back
	 * text. replyto_display_name is kept apart from display_name.
	 */
	private String comment_ID, comment_content, comment_date, display_name, user_id, user_avatar,
			dig_count, isDig, replyto_display_name;

	public String getComment_ID() {
		return comment_ID;
	}

	public void setComment_ID(String comment_ID) {
		this.comment_ID = comment_ID;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_date() {
		return comment_date;
	}

	public void setComment_date(String comment_date) {
		this.comment_date = comment_date;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getDig_count() {
		return dig_count;
	}

	public void setDig_count(String dig_count) {
		this.dig_count = dig_count;
	}

	public String getIsDig() {
		return isDig;
	}

	public void setIsDig(String isDig) {
		this.isDig = isDig;
	}

	public String getReplyto_display_name() {
		return replyto_display_name;
	}

	public void setReplyto_display_name(String replyto_display_name) {
		this.replyto_display_name = replyto_display_name;
	}

	/**
	 * Whichever setter ran last, setAvatar or setUser_avatar, decides what both getters return.
	 */
	public String getAvatar() {
		return user_avatar;
	}

	public void setAvatar(String avatar) {
		this.user_avatar = avatar;
	}

}
