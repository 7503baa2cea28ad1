/*
 * Serializable pair of username and password strings; each getter returns whatever its setter last
 * stored, or null before that.
 */
package com.fendarel.dlink.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {
	private String username;
	private String password;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
}
