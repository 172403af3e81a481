package com.lantania.bean;

import java.util.List;

/**
 * One page of the branch question list with the stm_code cursor for the next page.
 */
public class AskListItem1 {

	private String stm_code;
	/**
	 * Holds Ask_question_item1 rows, which carry answer_time, not the q_date of AskListItem's
	 * rows.
	 */
	private List<Ask_question_item1> question_list;

	public String getStm_code() {
		return stm_code;
	}

	public void setStm_code(String stm_code) {
		this.stm_code = stm_code;
	}

	public List<Ask_question_item1> getQuestion_list() {
		return question_list;
	}

	public void setQuestion_list(List<Ask_question_item1> question_list) {
		this.question_list = question_list;
	}

}
