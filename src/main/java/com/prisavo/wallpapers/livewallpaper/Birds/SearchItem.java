/*
 * Plain holder for one result's thumbnail URL, full-size image URL and id, read by
 * CustomSearchAdapter to draw a row and start its download.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

public class SearchItem {

	String primaryImageUrl;
	String fullImageUrl;
	String id;

	public String getPrimaryImageUrl() {
		return primaryImageUrl;
	}

	public void setPrimaryImageUrl(String primaryImageUrl) {
		this.primaryImageUrl = primaryImageUrl;
	}

	public String getFullImageUrl() {
		return fullImageUrl;
	}

	public void setFullImageUrl(String fullImageUrl) {
		this.fullImageUrl = fullImageUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	
}
