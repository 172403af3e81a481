/*
 * One search hit of any kind, held as eight string fields with getter and setter pairs; which
 * fields are filled depends on the kind of hit.
 */
package com.lantania.bean;

/**
 * Search hit: a post (ID), a wiki word or a question (id); searchType is set locally.
 */
public class SearchPosts {

	/**
	 * getID and getId read two separate fields, and so do getThumbnail and getPost_thumbnail, so a
	 * reader must pick the pair that matches searchType.
	 */
	private String ID, id, post_title, post_thumbnail, words_name, q_title, thumbnail, searchType;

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

	public String getQ_title() {
		return q_title;
	}

	public void setQ_title(String q_title) {
		this.q_title = q_title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSearchType() {
		return searchType;
	}

	/**
	 * Stays null until it is set, so code that branches on it must handle null.
	 */
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

}
