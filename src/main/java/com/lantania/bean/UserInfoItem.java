/*
 * Holds a user's profile: contact details, credential, counters, follow state, balance,
 * description and a set of external account ids, each as a String with a plain getter and setter.
 * No field has a default, so anything not set reads as null.
 */
package com.lantania.bean;

public class UserInfoItem {

	/**
	 * Numeric values such as fans_num, follow_num and money, and the is_follow flag, are Strings,
	 * so callers parse them; the *_uid fields are independent and any number of them may be null.
	 */
	String user_email, share_avatar, user_mobile, fans_num, follow_num, is_follow, user_pass, display_name, ID, money, description, qq_uid, weixin_uid, weibo_uid, douban_uid, xiaomi_uid, flyme_uid;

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

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	/**
	 * Returns the flag exactly as stored, so its meaning depends on the string value that was set;
	 * null when never set.
	 */
	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getID() {
		return ID;
	}

	/**
	 * The parameter iD differs from the field ID only in case, so the unqualified assignment
	 * writes the field without needing this.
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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getFans_num() {
		return fans_num;
	}

	public void setFans_num(String fans_num) {
		this.fans_num = fans_num;
	}

	public String getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
