/*
 * Turns a JSON table into printer output over the link managed by PrinterLink. print checks the
 * MAC address, connects, hands the table to printRows and always disconnects afterwards. printRows
 * reads row 0 as column names into fieldIndexMap, then for each later row sets currentRow,
 * rebuilds config and dispatches on the row's ContentType through printCurrentItem. Text rows go
 * through printTextColumns, which groups "|"-separated columns into lines that printWrappedText
 * wraps and pads before printLine writes them. findPrinter chooses a bonded device and stores its
 * address and name in static fields guarded by lock, and getMacAddress and getDeviceName read
 * them.
 */
package com.bralarel.lib.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import com.bralarel.lib.print.OrderManager;

/**
 * 打印机，可以连接到打印机和断开连接以及打印一张表单
 * 
 */
public class BluetoothPrinter {
	/**
	 * Replaced for every row in printRows before printCurrentItem runs, so each row can use its
	 * own sizes; it is null until printRows sets it, so the printing helpers must only be reached
	 * through printRows.
	 */
	private PrintCommands config;
	/**
	 * Static, so it is shared by all instances; it is written only by findPrinter under lock, and
	 * once it is non-blank findPrinter returns it without scanning bonded devices.
	 */
	private static String macAddress;
	public static final byte[] INIT_COMMAND = new byte[] { 0x1b, 0x40 };
	public static final byte[] FONT_MODE_COMMAND = new byte[] { 0x1b, 0x21, 0x00 };
	private static String deviceName;
	/**
	 * Column name to column index, rebuilt from the table's first row on each printRows call;
	 * getField looks names up here and then reads currentRow.
	 */
	private Map fieldIndexMap = new HashMap();
	private JSONArray currentRow;// 当前正在打印的记录
	/**
	 * Set true on entry to printRows and false in its finally block, always through setBusy.
	 */
	private Boolean busy = false;
	private Boolean busyLock = false;
	public static final byte[] ALIGN_COMMAND = new byte[] { 0x1b, 0x61, 0x00 };

	/**
	 * Stays null with the no-argument constructor, in which case showToast does nothing.
	 */
	protected Context context;

	public BluetoothPrinter() {

	}

	public BluetoothPrinter(Context ctx) {
		context = ctx;
	}

	/**
	 * 打印一行带格式的文本
	 * 
	 * @param textList
	 *            要打印的文本列表
	 * @param widthList
	 *            每个字符串要占据的字节换行宽度
	 * @param alignList
	 *            0=左边，1=中间，2=右边
	 * @return 如果打印成功返回true,失败false
	 */
	private Boolean printWrappedText(List textList, List widthList,
			List alignList) {
		// Each pass of this loop prints one physical line: every column gives up as many
		// characters as fit its width, and the rest is written back into textList so the next pass
		// continues from there.
		Boolean finished = false;
		while (!finished) {
			finished = true;
			List lineDoneList = new Vector();// 表示每行字符串是否打印完毕了
			String printText = "";
			for (int i = 0; i < textList.size(); i++) {
				Boolean lineDone = true;
				String lineText = "";
				String text = (String) textList.get(i);
				Integer lineWidth = (Integer) widthList.get(i);
				String align = ((String) alignList.get(i)).trim();// 对齐方式 0=左边，1=中间，2=右边
				int size = 0;
				for (int j = 0; j < text.length(); j++) {
					char stringChar = text.charAt(j);
					int charWidth = 0;
					// Characters 0 to 255 cost fontSize units and all others cost lineSpace units,
					// which is twice fontSize in every config printRows builds.
					if (stringChar >= 0 && stringChar <= 255) {
						charWidth = config.fontSize;// 字母
					} else {
						charWidth = config.lineSpace;// 汉字
					}
					// The first character always goes on the line, even in a column narrower than
					// it, so the text shrinks on every pass.
					if (j > 0 && size + charWidth >= lineWidth.intValue()) {
						// 当前行超宽了，应该开始截取下一行
						lineDone = false;
						// Replaces the element in place, which mutates the caller's list;
						// printTextColumns clears its temporary lists after each call.
						textList.remove(i);
						textList.add(i, text.substring(j));
						break;
					}
					size += charWidth;
					lineText += stringChar;
				}
				// The whole remainder fit, so "" is stored and later passes give this column only
				// padding.
				if (lineDone) {
					// 已经打印到结尾了
					textList.remove(i);
					textList.add(i, "");
				}
				String start = "";
				String end = "";
				// The value is trimmed first; anything other than "0" or "1" is treated as right
				// alignment.
				if (align.equals("0")) {
					// 左对齐
					start = padding(0, this.config.fontSize);
					end = padding((lineWidth.intValue() - size),
							this.config.fontSize);
				} else if (align.equals("1")) {
					// 居中对齐
					int left = (lineWidth.intValue() - size) / 2;
					start = padding(left, this.config.fontSize);
					end = padding(left, this.config.fontSize);
				} else {
					// 右对齐
					start = padding((lineWidth.intValue() - size),
							this.config.fontSize);
					end = padding(0, this.config.fontSize);
				}
				lineText = start + lineText + end;
				printText += lineText;
				lineDoneList.add(lineDone);
			}
			// 逐行打印
			if (!printLine(printText)) {
				return false;
			}
			// 如果还有没打印完毕的，继续循环
			Iterator iterator = lineDoneList.iterator();
			while (iterator.hasNext()) {
				Boolean done = (Boolean) iterator.next();
				if (!done.booleanValue()) {
					finished = false;
					break;
				}
			}
		}
		return true;
	}

	/**
	 * 计算传入长度长度不满一显示宽度时的填充
	 */
	private static String padding(int len, int fontSize) {
		// Rounds len down to whole multiples of fontSize and emits one space per multiple: len 52
		// with fontSize 16 gives x = 48 and three spaces. A zero, negative or sub-fontSize len
		// gives "", and fontSize must be non-zero because of the division.
		int x = len / fontSize * fontSize;
		String space = "";
		for (int i = 0; i < x; i += fontSize) {
			space += " ";
		}
		return space;
	}

	/**
	 * Strips "%", parses the number and falls back to 100 if parsing fails, then scales the
	 * percentage into width units by cutMode with integer division: "50%" with cutMode 0x200 (512)
	 * gives 50 * 512 / 100 = 256.
	 */
	private List parseWidths(String[] widthStringList) {
		List widthList = new Vector();
		for (int i = 0; i < widthStringList.length; i++) {
			String widthString = widthStringList[i];
			widthString = widthString.replace("%", "");
			widthString = widthString.trim();
			Integer width = 100;
			try {
				width = Integer.valueOf(widthString);
			} catch (Exception e) {
			}

			width = width * config.cutMode / 100;
			widthList.add(width);
		}
		return widthList;
	}

	private void setBusy(Boolean b) {
		synchronized (busyLock) {
			busy = b;
		}
	}

	private void showToast(String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A row with no ContentType, or one that is not a LineType name, returns true, so the row is
	 * skipped without failing the job; SqlQuery and Comment rows print nothing.
	 */
	private Boolean printCurrentItem() {
		Boolean intPrintResult = true;
		String type = (String) getField("ContentType");
		if (type == null) {
			return true;
		}
		LineType lineType;
		try {
			lineType = LineType.valueOf(type);
		} catch (Exception e) {
			// 服务器返回了一个不认识的类型
			return true;
		}
		switch (lineType) {
		case Text:
			intPrintResult = printTextColumns((String) getField("PrintContent"));
			break;
		case Line:
			String line = "";
			// The rule is config.lineSpace dashes long.
			for (int i = 0; i < config.lineSpace; i++) {
				line += "-";
			}
			intPrintResult = printLine(line);
			break;
		case SqlQuery:
			intPrintResult = true;
			break;
		case Comment:
			intPrintResult = true;
			break;
		case BlankLine:
			intPrintResult = printBlankLine();
			break;
		default:
			intPrintResult = true;
			break;
		}
		return intPrintResult;
	}

	/**
	 * 获取指定名称栏位的值
	 */
	private Object getField(String name) {
		// Returns null when the name is not in the header row, when the cell is JSON null, or when
		// reading it throws. Callers cast the result, and a value of another type makes the cast
		// throw, which printLine or printRows turns into a failure.
		Object obj = null;
		Integer fieldIndex = (Integer) fieldIndexMap.get(name);
		if (fieldIndex == null || currentRow.isNull(fieldIndex)) {
			return obj;
		}
		try {
			obj = currentRow.get(fieldIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Any exception while writing gives false, which makes printRows stop with FAIL.
	 */
	private Boolean printBlankLine() {
		try {
			if (!"".equals(getDeviceName())) {
				writeBytes(config.codePage);
				writeBytes(config.sizeDouble);
				writeBytes(config.sizeNormal);
				writeBytes(config.alignLeft);
				writeBytes(config.alignCenter);
				writeBytes(config.alignRight);
			}
			writeBytes(new byte[] {});
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Width defaults to "100%" and Align defaults to "1" (center) when the row lacks them.
	 */
	private Boolean printTextColumns(String text) {
		String widthString = (String) getField("Width");
		if (widthString == null) {
			// 字符串没有设定宽度， 预设100%
			widthString = "100%";
		}
		String alignTypeString = (String) getField("Align");
		if (alignTypeString == null) {
			// 字符串没有设定对齐方式， 预设居中对齐
			alignTypeString = "1";
		}
		// 获取文本列，逐行
		final String splitDelims = "\\|";
		// String.split drops trailing empty strings, so "a|b|" yields two columns; the three lists
		// must then have equal counts or the row fails.
		String[] textList = text.split(splitDelims);
		// 获取文本列的宽度，百分比
		String[] widthStringList = widthString.split(splitDelims);
		String[] alignList = alignTypeString.split(splitDelims);
		if (widthStringList.length != textList.length
				|| textList.length != alignList.length) {
			return false;
		}
		List widthList = parseWidths(widthStringList);
		int sum = 0;
		List rawWidthList = new Vector(); // 原始宽度
		// The unscaled percentages are parsed again here, with the same fallback to 100, only to
		// decide how the columns group into lines.
		for (int i = 0; i < widthStringList.length; i++) {
			String ws = widthStringList[i];
			ws = ws.replace("%", "");
			ws = ws.trim();
			Integer w = 100;
			try {
				w = Integer.valueOf(ws);
			} catch (Exception e) {
			}
			rawWidthList.add(w);
		}
		List tempTextList = new Vector();
		List tempWidthList = new Vector();
		List tempAlignList = new Vector();
		// Columns are gathered until their percentages reach 100 and are then wrapped together:
		// widths 30|70|50|50 give two printWrappedText calls, [30,70] and [50,50]. A single 120%
		// column prints alone.
		for (int i = 0; i < alignList.length; i++) {
			sum += ((Integer) rawWidthList.get(i)).intValue();
			tempTextList.add(textList[i]);
			tempWidthList.add(widthList.get(i));
			tempAlignList.add(alignList[i]);
			if (sum < 100) {
				// 还没到100%所以继续拼装
				continue;
			}
			if (!printWrappedText(tempTextList, tempWidthList, tempAlignList)) {
				return false;
			}
			sum = 0;
			tempTextList.clear();
			tempWidthList.clear();
			tempAlignList.clear();
		}
		// Any columns left over totalling under 100% are still printed as a final group.
		if (!tempAlignList.isEmpty()) {
			if (!printWrappedText(tempTextList, tempWidthList, tempAlignList)) {
				return false;
			}
		}
		return true;
	}

	/** 打印三个9条形码 */
	private Boolean printBarcode39(String text) {
		// The text is trimmed before its length is written, so the length byte matches the bytes
		// sent after it. Each char is cast to a byte, which keeps only its low 8 bits, and any
		// exception gives false.
		Boolean intPrintResult = true;
		try {
			writeBytes(new byte[] {});
			writeBytes(config.alignLeft);
			writeBytes(config.alignCenter);
			writeBytes(config.alignRight);
			writeBytes(new byte[] {});
			writeBytes(new byte[] {});
			writeBytes(new byte[] {});
			writeBytes(new byte[] { 0x1d, 0x66, 0x00 });
			writeBytes(new byte[] {});
			text = text.trim();
			writeBytes(new byte[] { (byte) text.length() });
			byte[] b = new byte[text.length()];
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				b[i] = (byte) c;
			}
			writeBytes(b);
			writeBytes(new byte[] {});
			// Pauses config.timestamp milliseconds after sending, the same pacing used by
			// printLine.
			Thread.sleep(config.timestamp);
		} catch (Exception e) {
			intPrintResult = false;
		}
		return intPrintResult;
	}

	/**
	 * 获取已经配对了的蓝牙打印机的mac地址
	 */
	private static String getMacAddress() {
		// Reads under the same lock that findPrinter holds when writing.
		synchronized (lock) {
			return macAddress;
		}
	}

	// 逐行打印
	private Boolean printLine(String text) {
		// Blank or whitespace-only text returns true and writes nothing.
		Boolean intPrintResult = true;
		if (text == null || text.trim().equals("")) {
			return true;
		}
		String fontName = (String) getField("FontName");
		Boolean isBarcode39 = (fontName != null) && (fontName.equals("3 of 9 Barcode"));
		if (isBarcode39 && Pattern.compile("").matcher(text.trim()).find()) {
			return printBarcode39(text);
		}
		try {
			if ("".equals(getDeviceName())) {
				writeBytes(new byte[] {});
			} else {
				writeBytes(config.codePage);
				writeBytes(config.alignLeft);
				writeBytes(config.alignCenter);
				writeBytes(config.alignRight);
				writeBytes(config.sizeDouble);
				writeBytes(config.sizeNormal);
				// Bold and Underline are read per row, and a missing value selects the off
				// command.
				Boolean bold = (Boolean) getField("Bold");
				if (Boolean.TRUE.equals(bold)) {
					writeBytes(config.boldOn);
				} else {
					writeBytes(config.boldOff);
				}
				Boolean underline = (Boolean) getField("Underline");
				if (Boolean.TRUE.equals(underline)) {
					writeBytes(config.underlineOn);
				} else {
					writeBytes(config.underlineOff);
				}
			}
			writeText(text);
			// printRows sets timestamp to 30, so each written line is followed by a 30 ms pause;
			// any exception here, including a failed cast, gives false.
			Thread.sleep(config.timestamp);
		} catch (Exception e) {
			intPrintResult = false;
		}
		return intPrintResult;
	}

	private static String getDeviceName() {
		synchronized (lock) {
			return deviceName;
		}
	}

	/**
	 * Static, so one lock guards macAddress and deviceName for every instance.
	 */
	private static Object lock = new Object();

	/**
	 * 打印一张表单
	 * 
	 * @param macAddress
	 *            打印机的MAC地址
	 * @param table
	 *            要打印的数据
	 * @return 打印结果常量
	 */
	public PrintResult print(String macAddress, JSONArray table) {
		// A null address returns BLUETOOTH_ERROR without trying to connect.
		PrintResult intPrintResult;
		if (macAddress == null) {
			intPrintResult = PrintResult.BLUETOOTH_ERROR.setMessage("打印机未配对");
			return intPrintResult;
		}
		// 连接打印机
		if (!connect(macAddress)) {
			// Disconnect is also called when connecting fails.
			disconnect();
			intPrintResult = PrintResult.BLUETOOTH_ERROR;
			intPrintResult.setMessage(String.format("",
					PrinterLink.errorInfo));
			return intPrintResult;
		}
		// printRows sends INIT_COMMAND again under the same test.
		if (!"".equals(getDeviceName())) {
			// 打印机初始化指令发送给打印机
			writeBytes(INIT_COMMAND);
		}
		// 打印表
		intPrintResult = printRows(macAddress, table);
		// 断开打印机
		disconnect();
		return intPrintResult;
	}

	/**
	 * 尝试获取配对了的蓝牙打印机
	 * 
	 * @return 打印机的mac地址,如果找不到返回null
	 */
	public String findPrinter() {
		// Exits early when the cached setting is true, or when an earlier call recorded that no
		// usable Bluetooth was found, without touching the adapter.
		Boolean skipLookup = AppCache.getInstance()
				.getBooleanOrLoad("", false, context);
		if (skipLookup) {
			return null;
		}
		Boolean notBluetooth = (Boolean) AppCache.getInstance().get(
				"notBluetooth");
		if (notBluetooth != null && notBluetooth) {
			// 已经检查过了没有蓝牙设备
			return null;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			ErrorLogger.logError("没有找到蓝牙适配器");
			showToast("没有找到蓝牙适配器");
			AppCache.getInstance().put("notBluetooth", (Object) true);
			return null;
		}
		// A disabled adapter is switched on; if that fails, notBluetooth is cached so later calls
		// return null at once.
		if (!adapter.isEnabled()) {
			if (!adapter.enable()) {
				// 开启蓝牙适配器
				ErrorLogger.logError("蓝牙适配器不可用");
				showToast("蓝牙设备无法打开");
				AppCache.getInstance().put("notBluetooth", (Object) true);
				return null;
			}
		}
		if (!OrderManager.isBlank(getMacAddress())) {
			return getMacAddress();
		}
		// 获取已经配对了的蓝牙设备
		Set devices = adapter.getBondedDevices();
		int time = 0;
		// 配对列表可能暂时为空，多次重试读取
		while (devices.isEmpty() && time < 50) {
			try {
				Thread.currentThread().sleep(100);
			} catch (InterruptedException e) {
				ErrorLogger.logError(e.getMessage());
			}
			devices = adapter.getBondedDevices();
			time++;
		}

		if (devices.isEmpty()) {
			ErrorLogger.logError("");
			showToast("");
			AppCache.getInstance().put("notBluetooth", (Object) true);
			return null;
		}
		// 查找打印机
		Iterator iterator = devices.iterator();
		// The first device the set's iterator returns becomes the fallback when no name matches; a
		// Set does not guarantee its iteration order.
		BluetoothDevice defaultDevice = null;
		String message = "";
		while (iterator.hasNext()) {
			BluetoothDevice device = (BluetoothDevice) iterator.next();
			if (defaultDevice == null) {
				defaultDevice = device;
			}
			message += String.format("address:%s, name:%s;",
					device.getAddress(), device.getName());
			// The first device whose name matches one of these tests has its address and name
			// stored and returned at once.
			if ("".equals(device.getName())) {
				String address = device.getAddress();
				synchronized (lock) {
					macAddress = address;
				}
				String name = device.getName();
				synchronized (lock) {
					deviceName = name;
				}
				return device.getAddress();
			}
			if ("".equals(device.getName())) {
				String address = device.getAddress();
				synchronized (lock) {
					macAddress = address;
				}
				String name = device.getName();
				synchronized (lock) {
					deviceName = name;
				}
				return device.getAddress();
			}
			if ("Gprinter_45E7".equals(device.getName())) {
				String address = device.getAddress();
				synchronized (lock) {
					macAddress = address;
				}
				String name = device.getName();
				synchronized (lock) {
					deviceName = name;
				}
				return device.getAddress();
			}
		}
		showToast(message);
		String address = defaultDevice.getAddress();
		synchronized (lock) {
			macAddress = address;
		}
		String name = defaultDevice.getName();
		synchronized (lock) {
			deviceName = name;
		}
		// A null address is still stored and returned, but notBluetooth is cached so later calls
		// return null.
		if (defaultDevice.getAddress() == null) {
			// 没有蓝牙设置
			AppCache.getInstance().put("notBluetooth", (Object) true);
		}
		return defaultDevice.getAddress();
	}

	/**
	 * 向打印机写入一串字节
	 * 
	 * @param data
	 *            字节数组
	 */
	public void writeBytes(byte[] data) {
		// These four methods delegate to PrinterLink.
		PrinterLink.writeBytes(data);
	}

	/**
	 * 连接到打印机
	 * 
	 * @param MacAddress
	 *            打印机的mac地址
	 */
	public boolean connect(String MacAddress) {
		return PrinterLink.connect(MacAddress);
	}

	/*
	 * 打印表格
	 */
	public synchronized PrintResult printRows(String macAddress, JSONArray table) {
		// Synchronized on the instance, so two print jobs on one BluetoothPrinter never
		// interleave; a null or empty table fails before anything is sent.
		if (table == null || table.length() == 0) {
			return PrintResult.FAIL.setMessage("当前打印任务为空");
		}
		setBusy(true);
		try {
			if (!"".equals(getDeviceName())) {
				// 打印机初始化指令发送给打印机
				writeBytes(INIT_COMMAND);
			}
			// 获取字段名称->索引的map
			JSONArray fields = table.getJSONArray(0);
			if (fields != null) { // 获得字段信息
				fieldIndexMap.clear();
				for (int i = 0; i < fields.length(); i++) {
					try {
						fieldIndexMap.put(fields.getString(i), i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Starts at 1 because row 0 holds the column names.
			for (int i = 1; i < table.length(); i++) {
				// 打印第i行数据
				currentRow = table.getJSONArray(i);
				// Read for every row, together with the row's ComFontSize. The 80 setting doubles
				// the units: STANDARD gives fontSize 24, lineSpace 48 and cutMode 0x480 (1152),
				// against 16, 32 and 0x200 (512) otherwise.
				Boolean isEightyBluetoothPrinter = AppCache.getInstance()
						.getBooleanOrLoad(
								ShopSettings.isEightyBluetoothPrinter,
								false, context);
				if (isEightyBluetoothPrinter) {
					// true就是80的蓝牙打印机
					CharSize fontSize = getFontSize();
					PrintCommands commands = new PrintCommands();
					commands.timestamp = 30;
					switch (fontSize) {
					case DOUBLE_BOTH:
						commands.fontSize = 12;
						commands.lineSpace = 24;
						commands.cutMode = 0x120;
						commands.sizeNormal = new byte[0];
						commands.sizeDouble = new byte[0];
						commands.alignLeft = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignCenter = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignRight = new byte[] { 0x1b, 0x32 };
						break;

					case DOUBLE_HIGHT:
						commands.fontSize = 24;
						commands.lineSpace = 48;
						commands.cutMode = 0x480;
						commands.sizeNormal = new byte[0];
						commands.sizeDouble = new byte[0];
						commands.alignLeft = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignCenter = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignRight = new byte[] { 0x1b, 0x32 };
						break;

					case DOUBLE_WIDTH:
						commands.fontSize = 12;
						commands.lineSpace = 24;
						commands.cutMode = 0x120;
						commands.sizeNormal = new byte[0];
						commands.sizeDouble = new byte[0];
						commands.alignLeft = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignCenter = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignRight = new byte[] { 0x1b, 0x32 };
						break;

					case STANDARD:
					default:
						commands.fontSize = 24;
						commands.lineSpace = 48;
						commands.cutMode = 0x480;
						commands.sizeNormal = new byte[] { 0x1d, 0x21, 0x00 };
						commands.sizeDouble = new byte[] { 0x1d, 0x21, 0x00 };
						commands.alignLeft = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignCenter = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignRight = new byte[] { 0x1b, 0x32 };
						break;
					}
					config = commands;
				} else {
					CharSize fontSize = getFontSize();
					PrintCommands commands = new PrintCommands();
					commands.timestamp = 30;
					switch (fontSize) {
					case DOUBLE_BOTH:
						commands.fontSize = 8;
						commands.lineSpace = 16;
						commands.cutMode = 0x80;
						commands.sizeNormal = new byte[0];
						commands.sizeDouble = new byte[0];
						commands.alignLeft = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignCenter = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignRight = new byte[] { 0x1b, 0x32 };
						break;

					case DOUBLE_HIGHT:
						commands.fontSize = 16;
						commands.lineSpace = 32;
						commands.cutMode = 0x200;
						commands.sizeNormal = new byte[0];
						commands.sizeDouble = new byte[0];
						commands.alignLeft = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignCenter = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignRight = new byte[] { 0x1b, 0x32 };
						break;

					case DOUBLE_WIDTH:
						commands.fontSize = 8;
						commands.lineSpace = 16;
						commands.cutMode = 0x80;
						commands.sizeNormal = new byte[0];
						commands.sizeDouble = new byte[0];
						commands.alignLeft = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignCenter = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignRight = new byte[] { 0x1b, 0x32 };
						break;

					case STANDARD:
					default:
						commands.fontSize = 16;
						commands.lineSpace = 32;
						commands.cutMode = 0x200;
						commands.sizeNormal = new byte[] { 0x1d, 0x21, 0x00 };
						commands.sizeDouble = new byte[] { 0x1d, 0x21, 0x00 };
						commands.alignLeft = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignCenter = new byte[] { 0x1b, 0x20, 0x00 };
						commands.alignRight = new byte[] { 0x1b, 0x32 };
						break;
					}
					config = commands;
				}

				// The first row that fails stops the job, and later rows are not printed.
				if (!printCurrentItem()) {
					return PrintResult.FAIL.setMessage("打印失败");
				}
			}
			if ("".equals(getDeviceName())) {
				writeBytes(new byte[] {});
				writeBytes(new byte[] {});
				writeBytes(new byte[] {});
			} else {
				writeBytes(new byte[] {});
			}
			// Waits one second before finally clears busy; the finally also runs on the early FAIL
			// returns above.
			Thread.sleep(1000);
		} catch (Exception e) {
			return PrintResult.FAIL.setMessage("打印出现不可预知异常");
		} finally {
			setBusy(false);
		}
		return PrintResult.SUCCESS.setMessage("");
	}

	/*
	 * 断开打印机的连接
	 */
	public void disconnect() {
		PrinterLink.disconnect();
	}

	/**
	 * 向打印机写入一串字符
	 */
	public void writeText(String text) {
		PrinterLink.writeText(text);
	}

	/**
	 * CharSize.valueOf throws on a name that is not a constant, and printRows reports that as
	 * FAIL.
	 */
	protected final CharSize getFontSize() {
		String fontSize = (String) getField("ComFontSize");
		if (fontSize != null) {
			return CharSize.valueOf(fontSize);
		}
		return CharSize.STANDARD;
	}
}
