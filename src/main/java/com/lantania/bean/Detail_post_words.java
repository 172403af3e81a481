/*
 * Three-string holder that fills DetailItem.post_words; it holds data only.
 */
package com.lantania.bean;

/**
 * Keyword card of a post or wiki entry.
 */
public class Detail_post_words {

	/**
	 * id, words_name and summary are stored as given and may be null.
	 */
	private String id, words_name, summary;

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

}
