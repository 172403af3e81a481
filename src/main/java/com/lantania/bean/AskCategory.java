package com.lantania.bean;

/**
 * Question category entry from the ask_cate data array; no members are read yet.
 */
public class AskCategory {

}
