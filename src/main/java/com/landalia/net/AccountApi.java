/*
 * Sends login and registration form posts through HttpUtil and turns each JSON reply into a model
 * object, returning null whenever there is no usable reply. Each public call builds a
 * RequestParams, posts it, screens out empty replies, then hands the body to a private parser.
 */
package com.landalia.net;

import com.landalia.model.AuthResult;
import com.landalia.model.RegisterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountApi {
	public static boolean enabled = false;
	
	/**
	 * Returns null for a null or empty body, for an empty JSON object, or for any JSONException,
	 * including one thrown by AuthResult when success keys are missing. A returned object may
	 * carry only the error fields.
	 */
	private static AuthResult parseLoginResult(String response) {
		AuthResult info = null;
		if (response == null || response.equals("")) {
			return info;
		}
		try {
		JSONObject result = new JSONObject(response);
		if (result.length() != 0) {
			info = new AuthResult(result);
		}
		}catch(JSONException e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	private static RegisterInfo parseRegisterResult(String response) {
		RegisterInfo info = null;
		if (response == null || response.equals("")) {
			return info;
		}
		try {
		JSONObject result = new JSONObject(response);
		if (result.length() != 0) {
			info = new RegisterInfo(result);
		}
		}catch(JSONException e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	public static AuthResult login(String email, String password) {
		RequestParams params = new RequestParams();
		params.put("username", email);
		params.put("password", password);
		String response = HttpUtil.request("https://account.example/usrmg/api/login.php", "POST", params);
		// The literal text "null" is treated like no reply, so callers see either null or a parsed
		// result.
		if (response == null || response.equals("null") || response.equals("")) {
			return null;
		}
		return parseLoginResult(response);
	}
	
	public static RegisterInfo register(String password, String repassword, String verification, String email) {
		RequestParams params = new RequestParams();
		params.put("password", password);
		params.put("repassword", repassword);
		params.put("verification", verification);
		params.put("email", email);
		String response = HttpUtil.request("https://account.example/usrmg/api/register.php", "POST", params);
		if (response == null || response.equals("null") || response.equals("")) {
			return null;
		}
		return parseRegisterResult(response);
	}
}
