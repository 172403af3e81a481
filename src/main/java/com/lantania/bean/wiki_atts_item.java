/*
 * Pairs one attribute title with its content, both Strings stored and returned unchanged, null
 * until set.
 */
package com.lantania.bean;

public class wiki_atts_item {

	String words_title, words_content;

	public String getWords_title() {
		return words_title;
	}

	public void setWords_title(String words_title) {
		this.words_title = words_title;
	}

	public String getWords_content() {
		return words_content;
	}

	public void setWords_content(String words_content) {
		this.words_content = words_content;
	}

}
