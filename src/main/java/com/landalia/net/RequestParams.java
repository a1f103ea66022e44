/*
 * Ordered string map: a key list records first-insertion order and a Bundle holds the values, so
 * lookups by index and by key agree.
 */
package com.landalia.net;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class RequestParams {
	private Bundle values;
	private List keys;

	public RequestParams() {
		this.values = new Bundle();
		this.keys = new ArrayList();
	}

	/**
	 * Re-putting a key replaces its value but keeps its original position, so addAll merges
	 * without duplicating keys.
	 */
	public final void put(String key, String value) {
		if (this.keys.contains(key)) {
			this.values.putString(key, value);
		} else {
			this.keys.add(key);
			this.values.putString(key, value);
		}
	}

	public final String getValue(int position) {
		String key = (String) this.keys.get(position);
		return this.values.getString(key);
	}

	public final String getValue(String key) {
		return this.values.getString(key);
	}

	public final void remove(String key) {
		this.keys.remove(key);
		this.values.remove(key);
	}

	public final void addAll(RequestParams params) {
		for (int i = 0; i < params.size(); i++) {
			String key = params.getKey(i);
			String value = params.getValue(i);
			this.put(key, value);
		}
	}

	public final int size() {
		return this.keys.size();
	}

	/**
	 * Out-of-range positions return "" here, while getValue(int) throws from the list instead.
	 */
	public final String getKey(int position) {
		if (position >= 0 && position < this.keys.size())
			return (String) this.keys.get(position);
		return "";
	}
}
