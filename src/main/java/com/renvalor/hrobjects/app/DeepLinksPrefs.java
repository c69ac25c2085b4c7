/*
 * Stores the deep link settings object as its JSON text under one key in private preferences, each
 * setFromWs replacing the last; initialize must run before setFromWs, which otherwise finds no
 * preferences.
 */
package com.renvalor.hrobjects.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The deep link settings that the server's portal info sends, kept in the preferences.
 */
public class DeepLinksPrefs {

	private static final String SP_FILENAME = "deep_links";
	private static final String KEY_SETTINGS = "settings";

	private static final DeepLinksPrefs instance = new DeepLinksPrefs();

	private SharedPreferences preferences;

	public static DeepLinksPrefs get() {
		return instance;
	}

	public void initialize(Context context) {
		preferences = context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE);
	}

	public void setFromWs(JSONObject deepLinkSettings) {
		preferences.edit().putString(KEY_SETTINGS, deepLinkSettings.toString()).apply();
	}
}
