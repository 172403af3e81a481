/*
 * Holds one entry of the message list as thirteen string fields with getter and setter pairs and
 * no logic. The fields form three groups: display_name, share_avatar and action_uid; the msg_*
 * fields with dateline and is_read; and the object_* fields with comment_id.
 */
package com.lantania.bean;

/**
 * One entry of the message list.
 */
public class MsgListitem {

	/**
	 * Every field is a String, is_read and dateline included, so callers compare or parse them
	 * themselves; a field that is never set stays null.
	 */
	private String display_name, share_avatar, action_uid, msg_type, msg_title, msg_content,
			dateline, is_read, object_id, object_type, object_title, object_thumbnail, comment_id;

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getShare_avatar() {
		return share_avatar;
	}

	public void setShare_avatar(String share_avatar) {
		this.share_avatar = share_avatar;
	}

	public String getAction_uid() {
		return action_uid;
	}

	public void setAction_uid(String action_uid) {
		this.action_uid = action_uid;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getIs_read() {
		return is_read;
	}

	/**
	 * is_read is stored as text, not a boolean, so a check on it must compare strings.
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}

	public String getObject_title() {
		return object_title;
	}

	public void setObject_title(String object_title) {
		this.object_title = object_title;
	}

	public String getObject_thumbnail() {
		return object_thumbnail;
	}

	public void setObject_thumbnail(String object_thumbnail) {
		this.object_thumbnail = object_thumbnail;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

}
