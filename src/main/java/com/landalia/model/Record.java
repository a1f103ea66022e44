package com.landalia.model;

public final class Record {
	public String name;
	public String address;
	public String phone;
	public String email;
	public int id;
}
