/*
 * Container of one DetailThePost and two lists, of Detail_post_words cards and Detail_relate_posts
 * rows.
 */
package com.lantania.bean;

import java.util.List;

/**
 * Article detail page: the post, its keyword cards and related posts.
 */
public class DetailItem {

	private DetailThePost thePost;
	/**
	 * Both lists are kept as passed in, with no copy; either may be null if never set.
	 */
	private List<Detail_post_words> post_words;
	private List<Detail_relate_posts> relate_posts;

	/**
	 * Returns null until setThePost is called.
	 */
	public DetailThePost getThePost() {
		return thePost;
	}

	public void setThePost(DetailThePost thePost) {
		this.thePost = thePost;
	}

	public List<Detail_post_words> getPost_words() {
		return post_words;
	}

	public void setPost_words(List<Detail_post_words> post_words) {
		this.post_words = post_words;
	}

	public List<Detail_relate_posts> getRelate_posts() {
		return relate_posts;
	}

	public void setRelate_posts(List<Detail_relate_posts> relate_posts) {
		this.relate_posts = relate_posts;
	}

}
