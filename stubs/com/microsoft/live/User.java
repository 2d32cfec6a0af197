/*
 * Stands in for com.microsoft.live.User of the Live SDK for Android (not on Maven Central): the
 * signed-in user, read from the JSON of "me".
 */
package com.microsoft.live;

import org.json.JSONObject;

public class User {

	private final JSONObject user;

	public User(JSONObject user) {
		this.user = user;
	}

	public String getName() {
		return user.optString("name");
	}
}
