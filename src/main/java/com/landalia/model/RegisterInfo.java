/*
 * Holds a parsed registration reply; the JSON constructor reads the error keys first and otherwise
 * the id and password strings.
 */
package com.landalia.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterInfo implements Serializable {
	public String id;
	public String password;
	public Error error = new Error();
	public String errorCode = null;
	public String errorMessage = null;
	
	public RegisterInfo() {
		
	}
	
	public RegisterInfo(JSONObject json) throws JSONException {
		try {
			String errorCode = null;
			// When "error_code" is absent, getString throws, and the empty catch lets parsing
			// continue to the success keys.
			errorCode = json.getString("error_code");
			if (errorCode != null) {
				this.errorCode = errorCode;
				this.errorMessage = json.getString("error");
				return;
			}
		} catch (Exception e) {
			
		}
		this.id = json.getString("id");
		this.password = json.getString("password");
	}
}
