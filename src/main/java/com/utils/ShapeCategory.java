/*
 * Holds a category name and URL name, reachable as public fields or through getters and setters.
 */
package com.utils;

public class ShapeCategory {

	public String CategoryName;
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getUrlName() {
		return urlName;
	}
	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}
	public String urlName;
}
