/*
 * Plain holder of a question's header data plus its body as content blocks; setters store values
 * as given, so any member may be null when not filled in.
 */
package com.lantania.bean;

import java.util.List;

/**
 * The question object inside AskDetailItem.
 */
public class AskDetailQuestion {

	/**
	 * Every member is a String, flags and kinds such as has_follow and type included, so callers
	 * compare them as text rather than as booleans or numbers.
	 */
	private String q_title, display_name, create_time, user_avatar, user_id, object_name, object_id,
			object_thumbnail, type, has_follow, q_smallthumbnail, q_permalink;
	/**
	 * Uses the same Answer_content_array block type that Ask_answers uses for content_array, so
	 * question and answer bodies share one block format.
	 */
	private List<Answer_content_array> q_content_array;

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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this question.
	 */
	public List<Answer_content_array> getQ_content_array() {
		return q_content_array;
	}

	public void setQ_content_array(List<Answer_content_array> q_content_array) {
		this.q_content_array = q_content_array;
	}

	public String getObject_name() {
		return object_name;
	}

	public void setObject_name(String object_name) {
		this.object_name = object_name;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getObject_thumbnail() {
		return object_thumbnail;
	}

	public void setObject_thumbnail(String object_thumbnail) {
		this.object_thumbnail = object_thumbnail;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * has_follow stays whatever text was set; nothing here turns it into a boolean.
	 */
	public String getHas_follow() {
		return has_follow;
	}

	public void setHas_follow(String has_follow) {
		this.has_follow = has_follow;
	}

	public String getQ_smallthumbnail() {
		return q_smallthumbnail;
	}

	public void setQ_smallthumbnail(String q_smallthumbnail) {
		this.q_smallthumbnail = q_smallthumbnail;
	}

	public String getQ_permalink() {
		return q_permalink;
	}

	public void setQ_permalink(String q_permalink) {
		this.q_permalink = q_permalink;
	}

}
