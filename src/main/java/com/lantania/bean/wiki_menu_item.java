/*
 * One table-of-contents entry: an index string and a title string, each with a getter and setter.
 */
package com.lantania.bean;

/**
 * Table-of-contents entry of a wiki page.
 */
public class wiki_menu_item {

	private String index, title;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
