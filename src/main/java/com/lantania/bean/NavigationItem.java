/*
 * Describes one home tab or menu column: four strings plus a nested NavigationParams object, each
 * with a getter and setter.
 */
package com.lantania.bean;

/**
 * Home tab or menu column.
 */
public class NavigationItem {

	private String id, nav_name, has_custom, app_action;
	/**
	 * Null until setParams is called, so a caller reading getParams().getCate_id() must check it
	 * first.
	 */
	private NavigationParams params;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNav_name() {
		return nav_name;
	}

	public void setNav_name(String nav_name) {
		this.nav_name = nav_name;
	}

	public String getHas_custom() {
		return has_custom;
	}

	public void setHas_custom(String has_custom) {
		this.has_custom = has_custom;
	}

	public String getApp_action() {
		return app_action;
	}

	public void setApp_action(String app_action) {
		this.app_action = app_action;
	}

	public NavigationParams getParams() {
		return params;
	}

	public void setParams(NavigationParams params) {
		this.params = params;
	}

}
