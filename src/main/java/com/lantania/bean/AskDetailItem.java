/*
 * Holder pairing one AskDetailQuestion with the Ask_answers shown under it.
 */
package com.lantania.bean;

import java.util.List;

/**
 * Question detail page: the question itself and its answers.
 */
public class AskDetailItem {

	private AskDetailQuestion question;
	/**
	 * The setter keeps the given List itself, with no copy, and a null is stored as is.
	 */
	private List<Ask_answers> answers;

	public AskDetailQuestion getQuestion() {
		return question;
	}

	public void setQuestion(AskDetailQuestion question) {
		this.question = question;
	}

	public List<Ask_answers> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Ask_answers> answers) {
		this.answers = answers;
	}

}
