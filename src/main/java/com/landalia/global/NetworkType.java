/*
 * The value GlobalState.networkType takes on Wi-Fi. Every other network gives 0.
 */
package com.landalia.global;

public final class NetworkType {
	public static final int NETWORK_WIFI = 1;
}
