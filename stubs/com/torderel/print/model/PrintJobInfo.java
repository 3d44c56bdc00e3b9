// Stand-in for the torderel device print service's print job (com.torderel.print.model, a device SDK
// no registry serves): the items of one job, in order.
package com.torderel.print.model;

import java.util.ArrayList;
import java.util.List;

public class PrintJobInfo {
	private final List<PrintItemJobInfo> items = new ArrayList<PrintItemJobInfo>();

	public void addPrintItemJobTask(PrintItemJobInfo item) {
		items.add(item);
	}
}
