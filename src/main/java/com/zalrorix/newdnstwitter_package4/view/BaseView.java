/*
 * Base for channel views: subclasses fill mainView, and leaveView is an empty hook.
 */
package com.zalrorix.newdnstwitter_package4.view;

import android.view.View;

/**
 * 各频道视图的基类
 */
public abstract class BaseView {
	public View mainView;

	/**
	 * 离开此视图时调用
	 */
	public void leaveView() {
	}
}
