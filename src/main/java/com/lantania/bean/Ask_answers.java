/*
 * Holder for one answer: the String members and the two lists carry answer data, while p, isMore,
 * isLoding and iszan hold state that a caller updates through the setters. Nothing here changes on
 * its own; each getter returns the last value set.
 */
package com.lantania.bean;

import java.util.List;

/**
 * One answer with its content blocks and comments, plus client-side paging and expand state.
 */
public class Ask_answers {

	/**
	 * Counts such as dig_count and reply_count, and isDig too, are Strings; any arithmetic needs
	 * parsing by the caller.
	 */
	private String id, qid, q_title, user_id, display_name, user_avatar, answer_time, content,
			dig_count, isDig, reply_count;
	private List<Answer_content_array> content_array;
	/**
	 * Holds ReplysItem rows; like content_array, the list object passed in is kept, not copied.
	 */
	private List<ReplysItem> comment_list;
	/**
	 * p starts at 1, so a new answer reports page 1 before any setP call.
	 */
	private int p = 1;
	/**
	 * isMore starts true while isLoding and iszan start false; isMore's accessors are named isMore
	 * and setMore.
	 */
	private boolean isMore = true, isLoding, iszan;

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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Answer_content_array> getContent_array() {
		return content_array;
	}

	public void setContent_array(List<Answer_content_array> content_array) {
		this.content_array = content_array;
	}

	public String getDig_count() {
		return dig_count;
	}

	public void setDig_count(String dig_count) {
		this.dig_count = dig_count;
	}

	public String getIsDig() {
		return isDig;
	}

	public void setIsDig(String isDig) {
		this.isDig = isDig;
	}

	public String getReply_count() {
		return reply_count;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public List<ReplysItem> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<ReplysItem> comment_list) {
		this.comment_list = comment_list;
	}

	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public boolean isLoding() {
		return isLoding;
	}

	public void setLoding(boolean isLoding) {
		this.isLoding = isLoding;
	}

	/**
	 * iszan is separate from the isDig string, so setting one leaves the other unchanged.
	 */
	public boolean iszan() {
		return iszan;
	}

	public void setIszan(boolean iszan) {
		this.iszan = iszan;
	}

}
