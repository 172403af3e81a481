package com.lantania.bean;

/**
 * One block of question or answer content: type "txt" holds text in p_con, "img" an image URL.
 */
public class Answer_content_array {

	/**
	 * p_con holds either text or an image URL, so read type before using it.
	 */
	private String type, p_con;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getP_con() {
		return p_con;
	}

	public void setP_con(String p_con) {
		this.p_con = p_con;
	}

}
