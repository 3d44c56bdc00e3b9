/*
 * Holds one Bluetooth SPP printer connection in static fields that all callers share. connect
 * opens an RFCOMM socket to the given MAC address and keeps its output stream; writeBytes writes
 * and flushes on that stream; disconnect closes the socket and clears both fields. connect must
 * succeed before any write, or writeBytes throws. connect, disconnect and writeBytes are
 * synchronized on the class, so a write cannot overlap a reconnect.
 */
package com.bralarel.lib.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机的串口(SPP)连接，同一时间只连一台打印机
 * 
 * Used by BluetoothPrinter and BluetoothHandler. A failed connect leaves the reason in errorInfo; a
 * failed write throws IllegalStateException, which the print loops catch as a failed line.
 */
public final class PrinterLink {
	/**
	 * The standard Serial Port Profile service UUID, which the printer's RFCOMM service is looked
	 * up by.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Empty after a successful connect; otherwise holds the message of the last failed connect or
	 * write.
	 */
	public static String errorInfo = "";

	private static BluetoothSocket socket;
	private static OutputStream output;

	private PrinterLink() {
	}

	/**
	 * 连接到打印机
	 */
	public static synchronized boolean connect(String mac) {
		// Closes any earlier connection first, so that at most one socket is ever held.
		disconnect();
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			output = socket.getOutputStream();
			errorInfo = "";
			return true;
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" instead of
			// storing null.
			errorInfo = String.valueOf(e.getMessage());
			// Drops the half-opened socket, so output stays null and later writes fail fast.
			disconnect();
			return false;
		}
	}

	/**
	 * 断开打印机的连接
	 */
	public static synchronized void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				ErrorLogger.logError(e.getMessage());
			}
		}
		// The fields are cleared even when close threw, so a later connect starts fresh.
		socket = null;
		output = null;
	}

	public static synchronized void writeBytes(byte[] data) {
		// Called before connect, or after a failed connect, this throws instead of writing.
		if (output == null) {
			throw new IllegalStateException("打印机未连接");
		}
		try {
			output.write(data);
			output.flush();
		} catch (IOException e) {
			errorInfo = String.valueOf(e.getMessage());
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 打印机使用GBK编码的中文
	 */
	public static void writeText(String text) {
		try {
			// Encodes the text as GBK before sending; the write is synchronized through
			// writeBytes.
			writeBytes(text.getBytes("GBK"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
