// Stand-in for the torderel device print service's character settings (com.torderel.print.model, a
// device SDK no registry serves): width and height multipliers of one print item, 1 by default.
package com.torderel.print.model;

public class CharacterParams {
	private int fontSizeWidth = 1;
	private int fontSizeHeight = 1;

	public void setFontSizeWidth(int fontSizeWidth) {
		this.fontSizeWidth = fontSizeWidth;
	}

	public void setFontSizeHeight(int fontSizeHeight) {
		this.fontSizeHeight = fontSizeHeight;
	}
}
