/*
 * Checked exception with only the implicit no-argument constructor, carrying no message.
 */
package com.landalia.exception;

public final class RequestException extends Exception {
}
