/*
 * The four category tabs, each carrying the label text shown for it.
 */
package com.bralarel.apad.recipe;

public enum FoodCategory {
	ZuoFa("做法"), KouWei("口味"), BuWei("部位"), YaoQiu("要求");

	private String label;

	private FoodCategory(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
}
