/*
 * Plain holder for every text field of one article, from title and content to counters and flags;
 * it has no logic, and each getter returns the last value set, null before that.
 */
package com.lantania.bean;

/**
 * The post object inside DetailItem.
 */
public class DetailThePost {

	/**
	 * All twelve members are Strings, so comment_count and has_fav in particular are text and must
	 * be parsed or compared as strings by callers.
	 */
	private String ID, post_title, post_content, post_date, post_author, author_name, user_avatar,
			post_thumbnail, post_smallthumbnail, post_permalink, comment_count, has_fav;

	public String getID() {
		return ID;
	}

	/**
	 * Field ID is upper case and the parameter iD differs only in case, so the plain assignment
	 * targets the field.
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

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_date() {
		return post_date;
	}

	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}

	public String getPost_author() {
		return post_author;
	}

	public void setPost_author(String post_author) {
		this.post_author = post_author;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	/**
	 * post_thumbnail and post_smallthumbnail are separate members; setting one leaves the other as
	 * it was.
	 */
	public String getPost_thumbnail() {
		return post_thumbnail;
	}

	public void setPost_thumbnail(String post_thumbnail) {
		this.post_thumbnail = post_thumbnail;
	}

	public String getPost_smallthumbnail() {
		return post_smallthumbnail;
	}

	public void setPost_smallthumbnail(String post_smallthumbnail) {
		this.post_smallthumbnail = post_smallthumbnail;
	}

	public String getPost_permalink() {
		return post_permalink;
	}

	public void setPost_permalink(String post_permalink) {
		this.post_permalink = post_permalink;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getHas_fav() {
		return has_fav;
	}

	public void setHas_fav(String has_fav) {
		this.has_fav = has_fav;
	}

}
