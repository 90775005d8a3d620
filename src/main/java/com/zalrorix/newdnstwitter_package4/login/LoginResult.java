/*
 * Login reply fields filled by LoginParser; each one stays null when its element is missing from
 * the reply.
 */
package com.zalrorix.newdnstwitter_package4.login;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * 登录结果：result 为 "true" 时成功，msg 为服务器的提示
 */
public class LoginResult extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text; the parser stores whatever the result element contains.
	 */
	private String result;
	private String tel;
	private String msg;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
