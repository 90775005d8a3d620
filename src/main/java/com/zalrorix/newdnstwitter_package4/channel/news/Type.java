/*
 * A named type entry whose identity is its id alone; name is ignored by equals and hashCode.
 */
package com.zalrorix.newdnstwitter_package4.channel.news;

import java.io.Serializable;

/**
 * 新闻（或杂志）类型
 */
public class Type implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;

	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null id into text, so two null ids compare equal without a
		// separate null check.
		return o instanceof Type && String.valueOf(id).equals(String.valueOf(((Type) o).id));
	}

	@Override
	public int hashCode() {
		return String.valueOf(id).hashCode();
	}
}
