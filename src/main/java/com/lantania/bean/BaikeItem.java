package com.lantania.bean;

import java.util.List;

/**
 * One page of the wiki column (getCommend_baike): the entries under words_list.
 */
public class BaikeItem {

	/**
	 * Wiki rows reuse DetailTheWiki. Null until the parser sets it.
	 */
	private List<DetailTheWiki> words_list;

	public List<DetailTheWiki> getWords_list() {
		return words_list;
	}

	public void setWords_list(List<DetailTheWiki> words_list) {
		this.words_list = words_list;
	}

}
