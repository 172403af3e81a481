/*
 * Three-string holder filling DetailItem.relate_posts; each getter returns the value last set.
 */
package com.lantania.bean;

/**
 * Related post under an article.
 */
public class Detail_relate_posts {

	private String ID, post_title, post_thumbnail;

	public String getID() {
		return ID;
	}

	/**
	 * The parameter iD differs from the field ID only in case, so the assignment reaches the field
	 * without this.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getPost_title() {
		return post_title;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	public String getPost_thumbnail() {
		return post_thumbnail;
	}

	public void setPost_thumbnail(String post_thumbnail) {
		this.post_thumbnail = post_thumbnail;
	}

}
