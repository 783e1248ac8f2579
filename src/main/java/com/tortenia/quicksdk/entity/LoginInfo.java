/*
 * Carries a channelUserId and a token as strings; each stays null until its setter is called.
 */
package com.tortenia.quicksdk.entity;

public class LoginInfo {
	private String channelUserId, token;

	public void setChannelUserId(String channelUserId) { this.channelUserId = channelUserId; }
	public void setToken(String token) { this.token = token; }

	public String getChannelUserId() { return channelUserId; }
	public String getToken() { return token; }
}
