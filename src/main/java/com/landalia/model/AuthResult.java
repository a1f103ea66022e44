/*
 * Holds a parsed login reply; the JSON constructor tries the error keys first and otherwise reads
 * the four success strings.
 */
package com.landalia.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthResult implements Serializable {
	public String uid;
	public String id;
	public String extra1;
	public String extra2;
	public Error error = new Error();
	public String errorCode = null;
	public String errorMessage = null;
	
	public AuthResult() {
		
	}
	
	public AuthResult(JSONObject json) throws JSONException {
		try {
			String errorCode = null;
			// An absent "error_code" makes getString throw; the empty catch sends control on to
			// the success keys, and if those are absent the throw reaches the caller.
			errorCode = json.getString("error_code");
			if (errorCode != null) {
				this.errorCode = errorCode;
				this.errorMessage = json.getString("error");
				return;
			}
		} catch (Exception e) {
			
		}
		this.uid = json.getString("uid");
		this.id = json.getString("id");
		this.extra1 = json.getString("r1");
		this.extra2 = json.getString("r2");
	}
}
