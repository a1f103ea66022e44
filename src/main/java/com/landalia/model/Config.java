/*
 * Plain mutable field holder with no behaviour; callers set and read fields directly.
 */
package com.landalia.model;

public final class Config {
	public String userName;
	public String passWord;
	public int id;
	public int checkBoxState;
}
