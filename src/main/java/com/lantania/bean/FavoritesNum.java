/*
 * Holds three favourite counts, one each for posts, words and questions, as strings with getter
 * and setter pairs.
 */
package com.lantania.bean;

/**
 * Favourite counts per kind.
 */
public class FavoritesNum {

	private String post, words, question;

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

}
