// Stand-in for the torderel device print service's print item (com.torderel.print.model, a device SDK
// no registry serves): one piece of text with its character settings.
package com.torderel.print.model;

public class PrintItemJobInfo {
	private final String text;
	private final CharacterParams params;

	public PrintItemJobInfo(String text, CharacterParams params) {
		this.text = text;
		this.params = params;
	}
}
