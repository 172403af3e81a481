/*
 * Carries search results as three count strings and six lists of SearchPosts. The count getters
 * replace missing values with a fallback, while the list getters return whatever was stored, null
 * included.
 */
package com.lantania.bean;

import android.text.TextUtils;

import java.util.List;

public class SearchItem {

    /**
     * Raw counts exactly as the setters stored them; read them through the getters to get the "0"
     * fallback.
     */
    String post_num, words_num, question_num;
    List<SearchPosts> posts, hot_posts, words, hot_words, questions, flag_questions;

    /**
     * TextUtils.isEmpty treats null and "" alike, so an unset or blank count reads as "0" while
     * "12" comes back as "12"; setPost_num("") followed by getPost_num() therefore yields "0".
     */
    public String getPost_num() {
        return !TextUtils.isEmpty(post_num) ? post_num : "0";
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getWords_num() {
        return !TextUtils.isEmpty(words_num) ? words_num : "0";
    }

    public void setWords_num(String words_num) {
        this.words_num = words_num;
    }

    public String getQuestion_num() {
        return !TextUtils.isEmpty(question_num) ? question_num : "0";
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    /**
     * No fallback here: an unset list is returned as null, so callers must check before iterating.
     */
    public List<SearchPosts> getPosts() {
        return posts;
    }

    public void setPosts(List<SearchPosts> posts) {
        this.posts = posts;
    }

    public List<SearchPosts> getHot_posts() {
        return hot_posts;
    }

    public void setHot_posts(List<SearchPosts> hot_posts) {
        this.hot_posts = hot_posts;
    }

    public List<SearchPosts> getWords() {
        return words;
    }

    public void setWords(List<SearchPosts> words) {
        this.words = words;
    }

    public List<SearchPosts> getHot_words() {
        return hot_words;
    }

    public void setHot_words(List<SearchPosts> hot_words) {
        this.hot_words = hot_words;
    }

    public List<SearchPosts> getQuestions() {
        return questions;
    }

    public void setQuestions(List<SearchPosts> questions) {
        this.questions = questions;
    }

    public List<SearchPosts> getFlag_questions() {
        return flag_questions;
    }

    public void setFlag_questions(List<SearchPosts> flag_questions) {
        this.flag_questions = flag_questions;
    }

}
