/*
 * Holds a single hot search keyword string with a getter and setter.
 */
package com.lantania.bean;

/**
 * Hot search keyword.
 */
public class HotkeysItem {

	private String keyName;

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

}
