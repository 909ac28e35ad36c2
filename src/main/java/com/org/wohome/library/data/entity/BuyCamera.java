/*
 * Carries a single purchase URL string; toString prefixes it with a fixed label and prints null
 * when it is unset.
 */
package com.org.wohome.library.data.entity;

public class BuyCamera {
	private String buyUrl;

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	@Override
	public String toString() {
		return "BuyCamera ===>>> buyUrl:" + buyUrl;
	}
	
	
}
