/*
 * Groups the parts of one wiki detail: a single DetailTheWiki entry plus lists of cards, menu
 * entries, related questions and attributes. Every setter stores the given reference and every
 * getter returns it unchanged, so unset lists read as null and callers must check before
 * iterating.
 */
package com.lantania.bean;

import java.util.List;

public class WikiDetailItem {

	/**
	 * Cards reuse the Detail_post_words type.
	 */
	List<Detail_post_words> wiki_cards;
	List<wiki_menu_item> wiki_menu;
	List<relate_questions_item> relate_questions;
	List<wiki_atts_item> wiki_atts;
	DetailTheWiki theWiki;

	public List<Detail_post_words> getWiki_cards() {
		return wiki_cards;
	}

	public void setWiki_cards(List<Detail_post_words> wiki_cards) {
		this.wiki_cards = wiki_cards;
	}

	public List<wiki_menu_item> getWiki_menu() {
		return wiki_menu;
	}

	public void setWiki_menu(List<wiki_menu_item> wiki_menu) {
		this.wiki_menu = wiki_menu;
	}

	public List<relate_questions_item> getRelate_questions() {
		return relate_questions;
	}

	public void setRelate_questions(List<relate_questions_item> relate_questions) {
		this.relate_questions = relate_questions;
	}

	public List<wiki_atts_item> getWiki_atts() {
		return wiki_atts;
	}

	public void setWiki_atts(List<wiki_atts_item> wiki_atts) {
		this.wiki_atts = wiki_atts;
	}

	public DetailTheWiki getTheWiki() {
		return theWiki;
	}

	public void setTheWiki(DetailTheWiki theWiki) {
		this.theWiki = theWiki;
	}

}
