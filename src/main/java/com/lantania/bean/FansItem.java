/*
 * Plain holder for one user in a fan or follow list: five string fields with getter and setter
 * pairs, plus a boolean flag that list code can flip without touching the strings.
 */
package com.lantania.bean;

/**
 * Fan or followed user; isAdd is the local follow state, true by default for the own follow list.
 */
public class FansItem {

	private String uid, follow_uid, display_name, description, avatar_url;
	/**
	 * Starts true, so a new instance reads as added until setAdd(false) is called.
	 */
	private boolean isAdd = true;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFollow_uid() {
		return follow_uid;
	}

	public void setFollow_uid(String follow_uid) {
		this.follow_uid = follow_uid;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

}
