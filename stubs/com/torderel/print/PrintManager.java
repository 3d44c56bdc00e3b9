// Stand-in for the torderel device print service (com.torderel.print, a device SDK no registry
// serves). The device hands it out as getSystemService("torderel_print"); only the device implements
// the printing, so the call the app makes is left abstract here.
package com.torderel.print;

import com.torderel.print.model.PrintJobInfo;

public abstract class PrintManager {
	public abstract void printLocaleJob(PrintJobInfo job, IPrintJobStatusCallback callback);
}
