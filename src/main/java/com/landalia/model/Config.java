package com.landalia.model;

public final class Config {
	public String title;
	public String description;
	public int level;
	public int count;
}
