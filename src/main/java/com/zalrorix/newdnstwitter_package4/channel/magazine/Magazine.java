/*
 * Serializable value for one magazine issue: its type id, title, type list and article list, with
 * the mutable lists handed out directly by the getters.
 */
package com.zalrorix.newdnstwitter_package4.channel.magazine;

import com.zalrorix.newdnstwitter_package4.channel.news.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 一个杂志类型的一期：类型列表和文章列表
 */
public class Magazine implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type_id;
	/** 期刊名 */
	private String title;
	/**
	 * The lists start empty so that parsers can add to them without a null check.
	 */
	private ArrayList<Type> types = new ArrayList<Type>();
	private ArrayList<MagazineItem> magazineItems = new ArrayList<MagazineItem>();

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Type> getTypes() {
		return types;
	}

	public void setTypes(ArrayList<Type> types) {
		this.types = types;
	}

	public ArrayList<MagazineItem> getMagazineItems() {
		return magazineItems;
	}

	public void setMagazineItems(ArrayList<MagazineItem> magazineItems) {
		this.magazineItems = magazineItems;
	}

	/** 一个杂志类型只存一期 */
	@Override
	public boolean equals(Object o) {
		// Only type_id takes part, so a newer issue of the same type counts as a duplicate of the
		// stored one, and a null type_id equals another null.
		return o instanceof Magazine && Objects.equals(type_id, ((Magazine) o).type_id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(type_id);
	}
}
