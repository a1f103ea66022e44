/*
 * Holds the preferences file name and the key under which the account id is kept.
 */
package com.landalia.global;

/**
 * Where the signed-in account is stored.
 */
public final class AppConfig {
	final String fileName = "gwell";
	final String userIdKey = "userId";
}
