/*
 * Holds one record with its text, author, counters, parent link, the object it is attached to and
 * its nested replies, exposed through plain getters and setters with no logic. Every scalar is
 * kept as a String, so numeric and flag values must be parsed by callers, and any field never set
 * stays null.
 */
package com.lantania.bean;

import java.util.List;

public class PinglunItem {

	/**
	 * Counts such as dig_count and reply_count and the isDig flag are Strings here, unlike the
	 * boolean isDig in YIyanItem, so a value like "3" reaches callers unparsed.
	 */
	String comment_ID, comment_content, comment_parent, comment_date,
			user_avatar, display_name, dig_count, reply_count, isDig,user_id,comment_object_title,comment_object_id,comment_object_type,comment_object_thumbnail;

	/**
	 * Nested ReplysItem entries; setReplys stores the caller's list itself and getReplys hands
	 * that same list back, so changes made through either reference are seen by both.
	 */
	List<ReplysItem> replys;
	/**
	 * Display name and content of the replied-to record, kept alongside comment_parent; both stay
	 * null unless set.
	 */
	String  replyto_display_name,replyto_comment_content;


	public String getReplyto_comment_content() {
		return replyto_comment_content;
	}

	public void setReplyto_comment_content(String replyto_comment_content) {
		this.replyto_comment_content = replyto_comment_content;
	}

	public String getReplyto_display_name() {
		return replyto_display_name;
	}

	public void setReplyto_display_name(String replyto_display_name) {
		this.replyto_display_name = replyto_display_name;
	}

	public String getComment_object_thumbnail() {
		return comment_object_thumbnail;
	}

	public void setComment_object_thumbnail(String comment_object_thumbnail) {
		this.comment_object_thumbnail = comment_object_thumbnail;
	}

	public String getComment_object_id() {
		return comment_object_id;
	}

	public void setComment_object_id(String comment_object_id) {
		this.comment_object_id = comment_object_id;
	}

	public String getComment_object_title() {
		return comment_object_title;
	}

	public void setComment_object_title(String comment_object_title) {
		this.comment_object_title = comment_object_title;
	}

	public String getComment_object_type() {
		return comment_object_type;
	}

	public void setComment_object_type(String comment_object_type) {
		this.comment_object_type = comment_object_type;
	}

	public List<ReplysItem> getReplys() {
		return replys;
	}

	public void setReplys(List<ReplysItem> replys) {
		this.replys = replys;
	}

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

	public String getComment_parent() {
		return comment_parent;
	}

	public void setComment_parent(String comment_parent) {
		this.comment_parent = comment_parent;
	}

	public String getComment_date() {
		return comment_date;
	}

	public void setComment_date(String comment_date) {
		this.comment_date = comment_date;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getDig_count() {
		return dig_count;
	}

	public void setDig_count(String dig_count) {
		this.dig_count = dig_count;
	}

	public String getReply_count() {
		return reply_count;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns the raw String rather than a boolean, and null when never set, so a caller comparing
	 * it must handle null.
	 */
	public String getIsDig() {
		return isDig;
	}

	public void setIsDig(String isDig) {
		this.isDig = isDig;
	}

}
