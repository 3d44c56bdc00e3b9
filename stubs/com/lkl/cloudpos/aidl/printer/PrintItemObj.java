// Stand-in for the Lakala cloud POS print item (com.lkl.cloudpos.aidl.printer, a device SDK no
// registry serves): one line of text for AidlPrinter.printText.
package com.lkl.cloudpos.aidl.printer;

public class PrintItemObj {
	private final String text;

	public PrintItemObj(String text) {
		this.text = text;
	}
}
