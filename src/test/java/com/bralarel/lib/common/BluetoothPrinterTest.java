/*
 * Runs BluetoothPrinter against Robolectric's Bluetooth shadows, using a paired, named fake
 * device, the sink of its RFCOMM socket and a JSON print job. The print helper finds the printer
 * through findPrinter and prints the job to it. It keeps the outcome in a field and returns the
 * raw bytes, so tests can check both the leading init command and the GBK text. The last test
 * shows how findPrinter chooses among the bonded devices once its cached address is cleared.
 */
package com.bralarel.lib.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.lang.reflect.Field;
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
public class BluetoothPrinterTest {
	/**
	 * Result of the latest print call, set inside print so tests can assert on it after looking at
	 * the bytes.
	 */
	private PrintResult result;

	/** Prints the job on a paired printer and returns the bytes that reached it. */
	private byte[] print(JSONArray job) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The device is named because findPrinter passes over a bonded device that has no name, as
		// the last test shows.
		shadowOf(device).setName("Gprinter_45E7");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		InputStream sink = shadowOf(socket).getOutputStreamSink();

		BluetoothPrinter printer = new BluetoothPrinter(RuntimeEnvironment.getApplication());
		// The address comes from findPrinter instead of being passed in, so every print here also
		// runs the printer lookup.
		result = printer.print(printer.findPrinter(), job);

		// Reads every byte available in one read and returns them undecoded.
		byte[] written = new byte[sink.available()];
		sink.read(written);
		return written;
	}

	@Test
	public void printJobReachesPairedPrinterAsBytes() throws Exception {
		// The header row adds Bold and Underline. The values row puts false in the matching
		// positions, one value for each header column.
		JSONArray job = new JSONArray()
				.put(new JSONArray(Arrays.asList("ContentType", "PrintContent", "Width", "Align", "Bold", "Underline")))
				.put(new JSONArray(Arrays.asList("Text", "宫保鸡丁 x1", "100%", "1", false, false)));
		byte[] written = print(job);

		String printed = new String(written, "GBK");
		assertEquals(PrintResult.SUCCESS, result);
		// The first two bytes must equal INIT_COMMAND, which holds only if that command is exactly
		// two bytes long and is written before anything else.
		assertArrayEquals(BluetoothPrinter.INIT_COMMAND, Arrays.copyOf(written, 2));
		// The CHINESE command bytes are decoded through GBK just as the output is, so a plain
		// substring search finds them in the printed text.
		assertTrue(printed.contains(new String(EscPosCommands.CHINESE, "GBK")));
		assertTrue(printed.contains("宫保鸡丁 x1"));
	}

	@Test
	public void aNarrowColumnAndNoBoldColumnStillPrint() throws Exception {
		// 5% of a 58 mm line is narrower than one Chinese character
		String printed = new String(print(new JSONArray()
				.put(new JSONArray(Arrays.asList("ContentType", "PrintContent", "Width", "Align")))
				.put(new JSONArray(Arrays.asList("Text", "青岛啤酒|瓶", "95%|5%", "0|2")))), "GBK");
		assertEquals(PrintResult.SUCCESS, result);
		assertTrue(printed, printed.contains("青岛啤酒") && printed.contains("瓶"));
	}

	@Test
	public void aRowThatCannotPrintFailsTheJob() throws Exception {
		// two texts for one width
		print(new JSONArray()
				.put(new JSONArray(Arrays.asList("ContentType", "PrintContent", "Width", "Align")))
				.put(new JSONArray(Arrays.asList("Text", "青岛啤酒|瓶", "100%", "0"))));
		// Only the result is checked, so whatever bytes did or did not reach the sink make no
		// difference here.
		assertEquals(PrintResult.FAIL, result);
	}

	@Test
	public void aPairedDeviceWithoutANameIsPassedOver() throws Exception {
		// macAddress is a private static field, hence the reflection and set(null, null). Clearing
		// it makes findPrinter search the bonded devices rather than reuse an address left by an
		// earlier test.
		Field cached = BluetoothPrinter.class.getDeclaredField("macAddress");
		cached.setAccessible(true);
		cached.set(null, null);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("Gprinter_45E7");
		shadowOf(adapter).setBondedDevices(new LinkedHashSet<BluetoothDevice>(
				Arrays.asList(ShadowBluetoothDevice.newInstance("00:11:22:33:44:66"), printer)));
		assertEquals("00:11:22:33:44:55", new BluetoothPrinter(RuntimeEnvironment.getApplication()).findPrinter());
	}
}
