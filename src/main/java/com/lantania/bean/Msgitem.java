package com.lantania.bean;

/**
 * Message entry of the unused getuser_msg parser; no members are read yet.
 */
public class Msgitem {

}
