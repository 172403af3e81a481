package com.lantania.bean;

/**
 * Related question of a wiki entry; no members are read yet.
 */
public class relate_questions_item {

}
