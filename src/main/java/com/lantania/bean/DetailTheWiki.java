/*
 * Holder for one wiki entry; BaikeItem.words_list is a list of this same type, so list rows and
 * the detail entry share one shape.
 */
package com.lantania.bean;

/**
 * The wiki entry object inside WikiDetailItem.
 */
public class DetailTheWiki {

	/**
	 * Seven String members; comment_count and has_fav are text like the rest, so numbers and flags
	 * are parsed by callers.
	 */
	private String id, words_name, summary, smallthumbnail, wiki_permalink, comment_count, has_fav;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWords_name() {
		return words_name;
	}

	public void setWords_name(String words_name) {
		this.words_name = words_name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSmallthumbnail() {
		return smallthumbnail;
	}

	public void setSmallthumbnail(String smallthumbnail) {
		this.smallthumbnail = smallthumbnail;
	}

	public String getWiki_permalink() {
		return wiki_permalink;
	}

	public void setWiki_permalink(String wiki_permalink) {
		this.wiki_permalink = wiki_permalink;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	/**
	 * Returns null until setHas_fav has been called.
	 */
	public String getHas_fav() {
		return has_fav;
	}

	public void setHas_fav(String has_fav) {
		this.has_fav = has_fav;
	}

}
