/*
 * One row shared by three lists: own questions, own answers and followed questions. It is held as
 * seven string fields with getter and setter pairs, and a field that is never set stays null.
 */
package com.lantania.bean;

/**
 * Own question, own answer or followed question row.
 */
public class My_questions {

	/**
	 * id and qid are separate fields, so a row can carry both its own id and a question's id;
	 * answer_count is a string, not a number.
	 */
	private String id, qid, q_title, content, answer_count, create_time, answer_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getQ_title() {
		return q_title;
	}

	public void setQ_title(String q_title) {
		this.q_title = q_title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer_count() {
		return answer_count;
	}

	public void setAnswer_count(String answer_count) {
		this.answer_count = answer_count;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}

}
