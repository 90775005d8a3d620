package com.zalrorix.newdnstwitter_package4.parse;

public abstract class AbstractParse implements PoolParse{

	public String getSampleResult() {
		return "";
	}
	
}
