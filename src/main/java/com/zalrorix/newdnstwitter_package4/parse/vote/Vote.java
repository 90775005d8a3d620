/*
 * One survey: its id, title and options, each option an array of id, name and count.
 */
package com.zalrorix.newdnstwitter_package4.parse.vote;

import java.util.ArrayList;

/**
 * 一项调查：选项为 {id, name, count}
 */
public class Vote {
	public String id;
	public String title;
	public ArrayList<String[]> options = new ArrayList<String[]>();
}
