package com.lantania.bean;

/**
 * Data object of the unused getCommend_Ask parser; no members are read yet.
 */
public class AskItem {

}
