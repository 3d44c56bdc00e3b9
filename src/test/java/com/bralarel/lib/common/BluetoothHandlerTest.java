/*
 * Checks, under Robolectric's Bluetooth shadows, that BluetoothHandler turns a JSON print job into
 * bytes on a paired device and picks a printer address from the bonded devices. The print helper
 * sets up the fake adapter, device and socket and runs one job. It stores the outcome in a field
 * and returns the written bytes decoded as GBK for the tests to search.
 */
package com.bralarel.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.bralarel.lib.common.BluetoothHandler.PrintResult;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHandlerTest {
	/**
	 * Set on each call to print, so a test can check the outcome apart from the text returned; it
	 * holds only the latest job's result.
	 */
	private PrintResult result;

	/** Prints the receipt's one row on a paired printer and returns what reached it. */
	private String print(String text, String widths, String aligns) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is enabled and the device bonded before printing, because the handler is
		// given nothing but the device's address.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// Sink of the RFCOMM socket the test creates for the device; after the print, the bytes
		// that reached it are read back from here.
		InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();

		// The job is a JSON table: the first row names the columns and the next row gives their
		// values. Within a value, '|' separates the printed columns, and the second test shows
		// that two texts with a single width make the job fail.
		result = new BluetoothHandler(RuntimeEnvironment.getApplication()).print(device.getAddress(), new JSONArray()
				.put(new JSONArray(Arrays.asList("ContentType", "PrintContent", "Width", "Align")))
				.put(new JSONArray(Arrays.asList("Text", text, widths, aligns))));

		// Takes every byte available in a single read.
		byte[] written = new byte[sink.available()];
		sink.read(written);
		return new String(written, "GBK");
	}

	@Test
	public void aNarrowColumnAndNoBoldColumnStillPrint() throws Exception {
		// 5% of a 58 mm line is narrower than one Chinese character
		String printed = print("青岛啤酒|瓶", "95%|5%", "0|2");
		assertEquals(PrintResult.SUCCESS, result);
		assertTrue(printed, printed.contains("青岛啤酒") && printed.contains("瓶"));
	}

	@Test
	public void aRowThatCannotPrintFailsTheJob() throws Exception {
		// two texts for one width
		print("青岛啤酒|瓶", "100%", "0");
		// Only the result is checked here; any bytes that reached the sink are ignored.
		assertEquals(PrintResult.FAIL, result);
	}

	@Test
	public void aPairedDeviceWithoutANameIsPassedOver() {
		// Clears the stored address through the static setter, so getBDAddress has to choose among
		// the bonded devices rather than return an earlier test's choice.
		BluetoothHandler.setBDAddr(null);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("Gprinter_45E7");
		// The set is built with the unnamed device first, so the named one's address comes back
		// only if the unnamed device is skipped, not merely reached later.
		shadowOf(adapter).setBondedDevices(new LinkedHashSet<BluetoothDevice>(
				Arrays.asList(ShadowBluetoothDevice.newInstance("00:11:22:33:44:66"), printer)));
		assertEquals("00:11:22:33:44:55", new BluetoothHandler(RuntimeEnvironment.getApplication()).getBDAddress());
	}
}
