/*
 * Plain holder of the signed-in user's id, name, avatar and password. The setters accept any
 * value, null included, without checks.
 */
package com.tallelio.bean;

/**
 * 登录用户，保存在应用属性 user.uid/user.name/user.avatar/user.pwd 中
 */
public class LoginUser {
	private String uid;
	private String name;
	private String avatar;
	/**
	 * Kept as the plain string it was set to; this class does not transform it.
	 */
	private String password;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
