/*
 * A BaseEntity that also carries a BaseParse and an integer uuid. Its constructors forward an
 * optional url or form method to BaseEntity.
 */
package com.zalrorix.newdnstwitter_package4.net.entity;

import com.zalrorix.newdnstwitter_package4.parse.BaseParse;

public class SerializeEntity extends BaseEntity {

	private BaseParse parse;

	public SerializeEntity() {
	}

	public SerializeEntity(BaseParse parse) {
		this.parse = parse;
	}

	public SerializeEntity(String url, BaseParse parse) {
		super(url);
		this.parse = parse;
	}

	public SerializeEntity(BaseParse parse, int formMethod) {
		super(formMethod);
		this.parse = parse;
	}

	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	/**
	 * Stays 0 until setUuid is called; the DownLoadSerialize callback's uuid parameter has the
	 * same meaning.
	 */
	private int uuid;

	public BaseParse getParse() {
		return parse;
	}

	public void setParse(BaseParse parse) {
		this.parse = parse;
	}
}
