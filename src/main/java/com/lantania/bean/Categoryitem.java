package com.lantania.bean;

import java.util.List;

/**
 * One page of a category post list with the stm_code cursor for the next page.
 */
public class Categoryitem {

	private String stm_code;
	/**
	 * Named question_list like the question pages, but it holds post rows (CommendNewPostsItem).
	 */
	private List<CommendNewPostsItem> question_list;

	public String getStm_code() {
		return stm_code;
	}

	public void setStm_code(String stm_code) {
		this.stm_code = stm_code;
	}

	public List<CommendNewPostsItem> getQuestion_list() {
		return question_list;
	}

	public void setQuestion_list(List<CommendNewPostsItem> question_list) {
		this.question_list = question_list;
	}

}
