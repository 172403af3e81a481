package com.lantania.bean;

/**
 * Data object of the unused getCommend_baike parser; no members are read yet.
 */
public class BaikeItem {

}
