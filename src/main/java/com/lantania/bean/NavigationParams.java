package com.lantania.bean;

/**
 * The params object of a NavigationItem.
 */
public class NavigationParams {

	/**
	 * Kept as text and null until set.
	 */
	private String cate_id;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

}
