/*
 * Carries one account's profile as thirteen string fields with getter and setter pairs and no
 * logic. Because it implements Serializable it can be put into an Intent extra or a Bundle. Every
 * field is a String, which is itself serializable, so the whole object serializes without extra
 * code.
 */
package com.lantania.bean;

import java.io.Serializable;

/**
 * Account returned by login or registration; Serializable because it travels in an Intent.
 */
public class LoginItem implements Serializable {

	/**
	 * The password string is held here too, so anything that serializes this object carries it
	 * along. The six fields ending in _uid stay null until their setters are called.
	 */
	private String ID, display_name, share_avatar, description, user_email, user_mobile, user_pass,
			qq_uid, weixin_uid, weibo_uid, douban_uid, xiaomi_uid, flyme_uid;

	public String getID() {
		return ID;
	}

	/**
	 * The capital ID field is assigned without this. because the parameter name iD differs from it
	 * in case.
	 */
	public void setID(String iD) {
		ID = iD;
	}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public String getUser_pass() {
		return user_pass;
	}

	public void setUser_pass(String user_pass) {
		this.user_pass = user_pass;
	}

	public String getQq_uid() {
		return qq_uid;
	}

	public void setQq_uid(String qq_uid) {
		this.qq_uid = qq_uid;
	}

	public String getWeixin_uid() {
		return weixin_uid;
	}

	public void setWeixin_uid(String weixin_uid) {
		this.weixin_uid = weixin_uid;
	}

	public String getWeibo_uid() {
		return weibo_uid;
	}

	public void setWeibo_uid(String weibo_uid) {
		this.weibo_uid = weibo_uid;
	}

	public String getDouban_uid() {
		return douban_uid;
	}

	public void setDouban_uid(String douban_uid) {
		this.douban_uid = douban_uid;
	}

	public String getXiaomi_uid() {
		return xiaomi_uid;
	}

	public void setXiaomi_uid(String xiaomi_uid) {
		this.xiaomi_uid = xiaomi_uid;
	}

	public String getFlyme_uid() {
		return flyme_uid;
	}

	public void setFlyme_uid(String flyme_uid) {
		this.flyme_uid = flyme_uid;
	}

}
