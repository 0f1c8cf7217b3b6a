/*
 * Persists login data in a private SharedPreferences file named "auth": a raw token string, and a
 * ResponseAuth stored as Gson JSON under a separate key. Each setter writes with commit, so the
 * value is on disk before the setter returns. Both getters return null when nothing has been
 * stored yet.
 */
package cz.obmerio.miia.fragments.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cz.obmerio.miia.objects.response.ResponseAuth;

public class AuthPreferences {

	private Gson gson;
	private SharedPreferences preferences;

	private static final String KEY_RESPONSE = "response";
	private static final String KEY_TOKEN = "token";

	public AuthPreferences(Context ctx) {
		gson = new Gson();
		preferences = ctx.getSharedPreferences("auth", Context.MODE_PRIVATE);
	}

	public void setToken(String token) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_TOKEN, token);
		editor.commit();
	}

	public String getToken() {
		return preferences.getString(KEY_TOKEN, null);
	}

	public void setAuthRes(ResponseAuth response) {
		SharedPreferences.Editor editor = preferences.edit();
		String res = gson.toJson(response);
		editor.putString(KEY_RESPONSE, res);
		editor.commit();
	}

	public ResponseAuth getAuthRes() {
		String res = preferences.getString(KEY_RESPONSE, null);
		if (res != null) {
			// Turns the JSON string from setAuthRes back into a ResponseAuth.
			return gson.fromJson(res, ResponseAuth.class);
		} else {
			return null;
		}
	}

	public void clear() {
		// Removes every key in the "auth" file, so getToken and getAuthRes both return null
		// afterwards.
		preferences.edit().clear().commit();
	}

}
