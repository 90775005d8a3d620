/*
 * Main-thread callback that receives NetTask's parsed entity, or null when the request or the
 * parsing failed.
 */
package com.zalrorix.framework.net;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * NetTask 的结果回调，失败时为 null
 */
public interface NetTaskResultInterface {
	public void netTaskResultInterface(BaseEntity baseEntity);
}
