package com.landalia.model;

public final class Item implements Comparable {
	private String name;
	private String kind;
	private String label;
	private String summary;
	private int width;
	private int height;
	private int count;
	private String thumbnail;
	private String note;
	private int rank;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getRank() {
		return rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final String getKind() {
		return kind;
	}

	public final void setKind(String kind) {
		this.kind = kind;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final String getThumbnail() {
		return thumbnail;
	}

	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final int compareTo(Object another) {
		Item item = (Item) another;
		if (item.rank > this.rank)
			return 1;
		else if (item.rank < this.rank)
			return -1;
		return 0;
	}
}
