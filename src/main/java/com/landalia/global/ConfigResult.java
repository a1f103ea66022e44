/*
 * Carries the AppConfig keys into readConfig and brings the parsed account id back out.
 */
package com.landalia.global;

/**
 * The stored settings read at start: the signed-in account, 0 when there is none.
 */
public final class ConfigResult {
	final AppConfig config;
	public int userId;

	public ConfigResult(AppConfig config) {
		this.config = config;
	}
}
