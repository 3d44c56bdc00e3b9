/*
 * Drives a Bluetooth printer. getBDAddress finds a paired device and caches its address and name
 * in static fields. print opens a PrinterLink connection to that address, runs handle on a job and
 * then closes the connection. A job is a JSONArray: row 0 holds column names, and each later row
 * holds one printable item that getValue reads through the name-to-index map. For each row a
 * BrandInfo table of point widths and control bytes is chosen, then the row's ContentType picks a
 * handler; text rows are split into percentage-width columns that handleSomeFields wraps and pads
 * before printStr sends formatting bytes and the string.
 */
package com.bralarel.lib.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Toast;

import com.bralarel.lib.spring.SpringEx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class BluetoothHandler {

	public static final int MESSAGE_STATE_CHANGE = 1;
	
	public static final byte NUL = 0x00; 
	public static final byte STX = 0x02;
	public static final byte ENQ = 0x05;
	public static final byte EOT = 0x04;
	// ESC
	public static final byte ESC = 0x1B;
	
	public static final byte LF = 0x0A;
	public static final byte CLR = 0x0C;
	public static final byte CR = 0x0D;
	public static final byte SO = 0x0E;
	
	public static final byte DLE = 0x10;
	public static final byte DC4 = 0x14;
	public static final byte CAN = 0x18;
	public static final byte EM = 0x21;
	
	public static final byte FF = 0x0C;
	public static final byte HT = 0x09;
	public static final byte SP = 0x20;
	public static final byte FS = 0x1C;
	public static final byte GS = 0x1D;
	public static final byte US = 0x1F;
	/**
	 * Sent at the start of a job unless isZhangBei reports true.
	 */
	public static final byte[] ESC_INIT = new byte[] { ESC, 0x40 };
	public static final byte[] ESC_STANDARD = new byte[] { ESC, 0x21, 0 };
	/**
	 * Default value of BrandInfo.align, so printStr and handleBlankLine outside isZhangBei mode
	 * reset alignment to this array for every row.
	 */
	public static final byte[] ESC_ALIGN_LEFT = new byte[] {ESC, 0x61, 0};
	
	protected Context ctx;
	/**
	 * Maps each column name to its index in the current job's header row; initIndexMap rebuilds it
	 * for every handle call, and a repeated name keeps its last index.
	 */
	private Map<String, Integer> filedName2Index = new HashMap<String, Integer>();
	/**
	 * Row now being printed; printContent replaces it before each row, and getValue reads only
	 * from it.
	 */
	private JSONArray curItemValues;
	private Boolean printing = false;
	private Boolean lockPrinting = false;
	/**
	 * Width and control bytes for the current row, chosen in printContent from the row's
	 * ComFontSize and the 80MM setting.
	 */
	private BrandInfo curBrandInfo;
	/**
	 * Static, so one discovery in getBDAddress serves every instance; reads and writes of address
	 * and name all go through lockOfBdAddr.
	 */
	static private String BDAddr;
	static private String BDName;
	static private Object lockOfBdAddr = new Object();
	
	public BluetoothHandler() {
	}
	
	public BluetoothHandler(Context ctx) {
		this.ctx = ctx;
	}
	
	public void showMsg(String msg) {
		if (ctx != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		}
	}
	
	//获取bdAddress
	public String getBDAddress() {
		// A true value for this in-memory setting skips lookup entirely and yields null.
		Boolean usefullToast = QJCSInMemManager.getInstance().getBooleanInMem("", false, ctx);
		
		if (usefullToast) {
			return null;
		}
		
		String k = "notBluetooth";
		// notBluetooth is set below when the adapter is missing, cannot be enabled or yields no
		// device, so later calls return null here at once instead of scanning again.
		Boolean tmp = (Boolean) QJCSInMemManager.getInstance().getPara(k);
		
		if (tmp != null && tmp == true) {
			return null;
		}
		
		BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
		if (btAdapt == null) {
			String m = "没有找到蓝牙适配器";							
			ErrorLogger.logError(m);
			showMsg(m);
			QJCSInMemManager.getInstance().setPara(k, true);
			return null;
		}		
		
		// The adapter is switched on when it is off; if enable() reports failure, the flag is set
		// and lookup stops.
		if (!btAdapt.isEnabled()) {
			boolean result = btAdapt.enable();
			if (!result) {
				String m = "蓝牙适配器不可用";
				ErrorLogger.logError(m);
				showMsg("蓝牙设备无法打开");
				QJCSInMemManager.getInstance().setPara(k, true);
				return null;
			}
		}
		
		// An address cached by an earlier call is returned without scanning paired devices.
		if (!SpringEx.isNull(getBDAddr())) {
			return getBDAddr();
		}
		
		Set<BluetoothDevice> pairedDevices = btAdapt.getBondedDevices();
		int cnt = 0;
		// The bonded set is re-read every 100 ms for up to 50 tries, about five seconds in all,
		// while it stays empty.
		while (pairedDevices.isEmpty() && cnt < 50) {
			try {
				Thread.currentThread().sleep(100);
			} catch (InterruptedException ex) {
				ErrorLogger.logError(ex.getMessage());
			}
			pairedDevices = btAdapt.getBondedDevices();
			
			cnt++;
		}				
					
		if (pairedDevices.isEmpty()) {
			String m = "";  
			ErrorLogger.logError(m);
			showMsg(m);
			QJCSInMemManager.getInstance().setPara(k, true);
			return null;
		}
		
		// Walks paired devices and returns the first one whose name passes one of the name checks,
		// caching its address and name; every device seen is appended to m.
		Iterator<BluetoothDevice> it = pairedDevices.iterator();
		BluetoothDevice first = null;
		BluetoothDevice bd = null;
		String m = "";
		while (it.hasNext()) {
			bd = it.next();
			if (first == null) {
				first = bd;
			}
			m = m + String.format("address:%s, name:%s;", bd.getAddress(), bd.getName());
			if ("".equals(bd.getName())) {   //zhangbei bluetooth printer
				setBDAddr(bd.getAddress());
				setBDName(bd.getName());
				return bd.getAddress();
			}
			
			if ("".equals(bd.getName())) {   //zhangbei bluetooth printer
				setBDAddr(bd.getAddress());
				setBDName(bd.getName());
				return bd.getAddress();
			}
			
			if ("Gprinter_45E7".equals(bd.getName())) {
				setBDAddr(bd.getAddress());
				setBDName(bd.getName());
				return bd.getAddress();
			}
		}
		
		// With no name match, the list of all paired devices is shown, and the first device the
		// iterator produced is cached and returned, so the set's iteration order decides the
		// choice.
		showMsg(m);
		setBDAddr(first.getAddress());
		setBDName(first.getName());
		// A null address is still cached, and the flag makes later calls return null at the
		// notBluetooth check.
		if (first.getAddress() == null) {
			QJCSInMemManager.getInstance().setPara(k, true);
		}
		
		return first.getAddress();
	}
	
	/**
	 * Returns what PrinterLink.connect reports; print treats false as a connection failure.
	 */
	public boolean OpenPrinter(String addr) {
		return PrinterLink.connect(addr);
	}
	
	public void close() {
		PrinterLink.disconnect();
	}
	
	public void printParameterSet(byte[] data) {
		PrinterLink.writeBytes(data);
	}
	
	public void printString(String data) {
		PrinterLink.writeText(data);
	}
	
	/**
	 * Each constant keeps its message on itself: setResultMsg replaces it and returns the same
	 * constant, so a message stays until the next call sets one.
	 */
	public static enum PrintResult {
		SUCCESS,
		FAIL,
		BLUETOOTH_ERROR;
		
		private String resultMsg = "";
		
		public PrintResult setResultMsg(String resultMsg) {
			this.resultMsg = resultMsg;
			return this;
		}
		
		public String getResultMsg() {
			return resultMsg;
		}
	}
	
	/**
	 * A null mac, which getBDAddress returns when it picks no device, gives BLUETOOTH_ERROR before
	 * any connection. A failed open still calls close, and after handle the connection is closed
	 * whatever it returned.
	 */
	public PrintResult print(String mac, JSONArray prn_PrintJobItems) {
		if (mac == null) {
			return PrintResult.BLUETOOTH_ERROR.setResultMsg("打印机未配对");
		}

		if (!OpenPrinter(mac)) {
			close();
			
			PrintResult rlt = PrintResult.BLUETOOTH_ERROR;
			rlt.setResultMsg(String.format("", PrinterLink.errorInfo));
			return rlt;
		}
		
		if (!isZhangBei()) {
			printParameterSet(ESC_INIT);
		}
		
		PrintResult rlt = handle(mac, prn_PrintJobItems);

		close();
		return rlt;
	}
	
	/**
	 * Synchronized, so calls on one instance run one at a time. A null or empty job returns FAIL
	 * without writing. Any exception, such as an unknown ComFontSize name or a row that is not an
	 * array, becomes FAIL, and finally always clears the printing flag.
	 */
	public synchronized PrintResult handle (String mac, JSONArray prn_PrintJobItems) {
		if (prn_PrintJobItems == null || prn_PrintJobItems.length() == 0) {
			return PrintResult.FAIL.setResultMsg("当前打印任务为空");
		} 	
		
		setPrinting(true);
		
		try {
			if (!isZhangBei()) {
				printParameterSet(ESC_INIT);
			}
			
			// Row 0 is the header of column names; printContent starts at row 1.
			JSONArray fieldNames = prn_PrintJobItems.getJSONArray(0);
			initIndexMap(fieldNames);
			
			if (!printContent(prn_PrintJobItems)) {
				return PrintResult.FAIL.setResultMsg("打印失败");
			}
			
			// After all rows, a closing sequence is written: three writes in isZhangBei mode, one
			// otherwise.
			if (isZhangBei()) {
				printParameterSet(new byte[] {}); 			
				printParameterSet(new byte[] {}); 
				printParameterSet(new byte[] {});
			} else {
				printParameterSet(new byte[] {});
			}
			
			
			// Pauses one second before returning, so close in print runs only after this delay.
			Thread.sleep(1000);
		} catch (Exception ex) {
			return PrintResult.FAIL.setResultMsg("打印出现不可预知异常");
		} finally {
			setPrinting(false);
		}
		
		return PrintResult.SUCCESS.setResultMsg("");
	}
	
	/**
	 * A null header leaves the previous map in place; an entry getString rejects is skipped with a
	 * stack trace.
	 */
	private void initIndexMap(JSONArray arr) {
		if (arr != null) {
			filedName2Index.clear();
			for (int i = 0; i < arr.length(); i++) {
				try {
					filedName2Index.put(arr.getString(i), i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * An unknown field name and a JSON null cell both give null, so callers treat them alike as
	 * absent.
	 */
	private Object getValue(String fieldName) {
		Object rlt = null;
		Integer index = filedName2Index.get(fieldName);		
		
		if (index == null || curItemValues.isNull(index)) {
			return null;
		}
		
		try {
			rlt = curItemValues.get(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rlt;
	}
	
	/**
	 * For each row, reads the 80MM setting and the row's font size to pick curBrandInfo before
	 * dispatching, and stops at the first row whose handler returns false.
	 */
	private boolean printContent(JSONArray prn_PrintJobItems) throws JSONException {		
		for (int i = 1; i < prn_PrintJobItems.length(); i++) {
			curItemValues = prn_PrintJobItems.getJSONArray(i);		
			
			Boolean usefull = QJCSInMemManager.getInstance().getBooleanInMem(ShopSettings.isEightyBluetoothPrinter, false, ctx);
			if (usefull) {
				curBrandInfo = getBrandInfo80MM(getCurFontSize());
			} else {
				curBrandInfo = getBrandInfo(getCurFontSize());
			}
			
			Boolean itemResult = handleContent();
			
			if (!itemResult) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Rows without a ContentType, rows whose value is no PrintBillItemType constant name, and
	 * Comment rows all count as success without printing.
	 */
	private Boolean handleContent() {
		Boolean rlt = true;		
		String contentType = (String) getValue("ContentType");
		
		if (contentType == null) {
			return rlt;
		}
		
		PrintBillItemType t = null;
		
		try {
			t = PrintBillItemType.valueOf(contentType);
		} catch (Exception ex) {
			return rlt;
		}
		
		if (t != null) {
			switch (t) {
				case Line:
					return handleLine();
				case Text:
					return handleText();
				case SqlQuery:
					return handleSqlQuery();
				case BlankLine:
					return handleBlankLine();
				case Comment:
					return true;
				default:
					return true;
			}
		}
		
		return rlt;
	}
	
	protected Boolean handleText(){		
		String txtFull = (String) getValue("PrintContent");
		return handlePureText(txtFull);
	}
	
	/**
	 * Returns success without printing, so SqlQuery rows produce no output unless a subclass
	 * overrides this.
	 */
	protected Boolean handleSqlQuery() {
		return true;
	}
	
	/**
	 * Builds a rule of noAsciiPoint dashes, e.g. 32 with the STANDARD table and 48 with the 80MM
	 * STANDARD table.
	 */
	protected Boolean handleLine() {
		int num = curBrandInfo.noAsciiPoint;
		String pureText = "";
		
		for (int idx = 0; idx < num; idx++) {
			pureText = pureText + "-";
		}
		
		return printStr(pureText);
	}
	
	/**
	 * Outside isZhangBei mode, resends the row's formatting bytes before the final write; any
	 * exception becomes false.
	 */
	protected Boolean handleBlankLine() {
		try {
			if (!isZhangBei()) {
				printParameterSet(curBrandInfo.align);   //对齐
				printParameterSet(curBrandInfo.en_fontCtrl);   //英文字体大小
				printParameterSet(curBrandInfo.fs_fontCtrl);   //字体大小
				printParameterSet(curBrandInfo.cnGap); //中文间距
				printParameterSet(curBrandInfo.enGap); //英文间距
				printParameterSet(curBrandInfo.vGap); //垂直间距
			}
			
			printParameterSet(new byte[] {}); //走纸换行
		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}	
	
	public static enum ComPrnFontSize {
		STANDARD,
		DOUBLE_WIDTH,
		DOUBLE_HIGHT,
		DOUBLE_BOTH
	}
	
	/**
	 * A missing ComFontSize gives STANDARD; a value that is no constant name makes valueOf throw,
	 * which handle turns into FAIL.
	 */
	protected ComPrnFontSize getCurFontSize() {
		String size = (String) getValue("ComFontSize");
		return (size != null) ? ComPrnFontSize.valueOf(size) : ComPrnFontSize.STANDARD;
	}
	
	/**
	 * PrintContent, Width and Align are split on '|' into matching columns; the defaults are one
	 * full-width column with align "1", which handleSomeFields centers. Differing part counts
	 * return false, and since String.split drops trailing empty parts, "a|b|" counts as two.
	 */
	private Boolean handlePureText(String txtFull) {
		String widthFull = (String) getValue("Width");				
		if (widthFull == null) {
			widthFull = "100%";
		}
		
		String alignFull = (String) getValue("Align");
		if (alignFull == null) {
			alignFull = "1";
		}
		
		String[] txts = txtFull.split("\\|");
		String[] widths = widthFull.split("\\|");
		String[] aligns = alignFull.split("\\|");
		
		if (txts.length != widths.length || widths.length != aligns.length) {
			return false;
		}
		
		// Point width per column comes from curBrandInfo.maxPoint, while percents keeps the raw
		// numbers for the grouping below; a width that does not parse counts as 100 in both.
		List<Integer> points = getPointsOfEachPart(widths);
		
		List<Integer> percents = new Vector<Integer>();
		for (int i = 0; i < widths.length; i++) {			
			String s = widths[i].replace("%", "").trim();
			Integer w;
			
			try {
				w = Integer.valueOf(s);
			} catch (Exception ex) {
				w = 100;
			}
			
			percents.add(w);
		}
				
		List<String> fieldValues = new Vector<String>();
		List<Integer> fieldPoints = new Vector<Integer>();
		List<String> fieldAlgins = new Vector<String>();
		Integer curPercent = 0;
		
		// Columns collect until their percentages reach 100, and each group prints as one set of
		// lines; e.g. widths 50%|50%|100% print the first two side by side and the third alone. A
		// group that never reaches 100 is flushed after the loop.
		for (int i = 0; i < aligns.length; i++) {			
			curPercent = curPercent + percents.get(i);
			
			fieldValues.add(txts[i]);
			fieldPoints.add(points.get(i));
			fieldAlgins.add(aligns[i]);			
			
			if (curPercent >= 100) {
				if (!handleSomeFields(fieldValues, fieldPoints, fieldAlgins)) {
					return false;
				}
				
				curPercent = 0;
				fieldValues.clear();
				fieldPoints.clear();
				fieldAlgins.clear();
			}
		}
		
		if (!fieldAlgins.isEmpty()) {
			if (!handleSomeFields(fieldValues, fieldPoints, fieldAlgins)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Integer arithmetic on maxPoint: with 512, "50%" gives 256 and "33%" gives 168.
	 */
	private List<Integer> getPointsOfEachPart(String[] ss) {
		List<Integer> rlt = new Vector<Integer>();
		
		for (int i = 0; i < ss.length; i++) {			
			String s = ss[i].replace("%", "").trim();
			Integer w;
			
			try {
				w = Integer.valueOf(s);
			} catch (Exception ex) {
				w = 100;
			}
			
			Integer point = (w * curBrandInfo.maxPoint) / 100;			
			rlt.add(point);
		}
		
		return rlt;
	}
	
	/**
	 * One space per onlySize points, rounded down: fillNum 37 with onlySize 16 becomes 32, giving
	 * two spaces. Zero or negative fill gives an empty string.
	 */
	private String getFillStr(int fillNum, int onlySize) {
		String rlt = "";
		int idx = 0;
		
		fillNum = (fillNum / onlySize) * onlySize;
		
		while (idx < fillNum) {
			rlt = rlt + " ";
			
			idx = idx + onlySize;
		}
		
		return rlt;
	}	
	
	/**
	 * Each pass of the outer loop builds one printed line: each column takes as many characters as
	 * fit its point width, padded by alignment, and the rest replaces the column's text in
	 * fieldValues for the next pass. A finished column becomes empty and then adds only padding;
	 * the loop ends after a pass in which every column finished, or returns false when printStr
	 * fails.
	 */
	private Boolean handleSomeFields(List<String> fieldValues, List<Integer> fieldPoints, List<String> fieldAlgins) {
		Boolean rlt = false;
		
		while (!rlt) {
			rlt = true;
			
			String txtFinal = "";
			List<Boolean> bools = new Vector<Boolean>();
			
			for (int i = 0; i < fieldValues.size(); i++) {
				Boolean partRlt = true;
				String partTxt = "";
				String txt = fieldValues.get(i);
				Integer point = fieldPoints.get(i);
				String algin = fieldAlgins.get(i).trim();
				
				int len = 0;
				int fillNum = 0;
				int curPoint = 0;
				
				// With point 256 and asciiPoint 16, a narrow character is refused once curPoint
				// reaches 240, so 15 fit per line and the rest wraps to the next pass.
				for (int j = 0; j < txt.length(); j++) {
					char c = txt.charAt(j);	
					
					// Characters up to 255 use asciiPoint; all others use noAsciiPoint.
					if (c >= 0 && c <= 255) {
						len = curBrandInfo.asciiPoint;    //ascii字符所占点数
					} else {
						len = curBrandInfo.noAsciiPoint;		
					}
					
					// The first character always goes on the line, even in a column narrower than
					// it, so the text shrinks on every pass.
					if (j > 0 && (curPoint + len) >= point) {  //在规定的宽度内打印不下，就换下一行
						partRlt = false;
						
						fieldValues.remove(i);
						fieldValues.add(i, txt.substring(j));
						break;
					}
					
					curPoint = curPoint + len;
					partTxt = partTxt + c;
				}
				
				if (partRlt) {
					fieldValues.remove(i);
					fieldValues.add(i, "");
				}
				
				int fillLeft = 0;
				int fillRight = 0;
				
				// "0" puts the padding on the right, "1" splits it evenly, and anything else puts
				// it on the left. E.g. 32 of 256 points used and centered gives 112 per side,
				// seven spaces each; left-aligned with 240 used leaves 16, one space.
				if (algin.equals("0")) {   //左对齐
					fillLeft = 0;
					fillRight = point - curPoint;
				} else if (algin.equals("1")) {			   //居中
					fillLeft = (point - curPoint)/2;
					fillRight = (point - curPoint)/2;		
				} else {	  //右对齐				
					fillLeft = point - curPoint;
					fillRight = 0;
				}
				
				String fillLeftStr = getFillStr(fillLeft, curBrandInfo.asciiPoint);
				String fillRightStr = getFillStr(fillRight, curBrandInfo.asciiPoint);
				partTxt = fillLeftStr + partTxt + fillRightStr;
				
				txtFinal = txtFinal + partTxt;
				bools.add(partRlt);
			}
			
			// A line made only of spaces is skipped by printStr and still counts as success.
			Boolean print = printStr(txtFinal);
			if (!print) {
				return print;
			}
			
			for (Boolean boo : bools) {
				if (!boo) {
					rlt = false;
					break;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Sends spacing and setup bytes, then the trimmed data's length as a single byte followed by
	 * each character's low eight bits, and waits checkTime ms; any exception gives false.
	 */
	protected Boolean printBar(String data) {
		try {
			printParameterSet(new byte[] {});   //换行
			printParameterSet(curBrandInfo.cnGap); //中文间距
			printParameterSet(curBrandInfo.enGap); //英文间距
			printParameterSet(curBrandInfo.vGap); //垂直间距
			
			printParameterSet(new byte[] {});
			printParameterSet(new byte[] {});
			printParameterSet(new byte[] {});
			printParameterSet(new byte[] {GS, 0x66, 0});
			printParameterSet(new byte[] {});
			
			data = data.trim();
			printParameterSet(new byte[] {(byte)data.length()});
			
			
			byte[] r = new byte[data.length()];
			for (int i = 0; i < data.length(); i++) {
				r[i] = (byte)data.charAt(i);
			}
			printParameterSet(r);
			printParameterSet(new byte[] {});
			
			Thread.sleep(curBrandInfo.checkTime);
		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Blank or whitespace-only text returns true with nothing sent. Outside isZhangBei mode, every
	 * call resends alignment, spacing, size, bold and underline bytes, so settings never carry
	 * over from the row before.
	 */
	protected Boolean printStr(String data) {		
		if (data == null || data.trim().equals("")) {
			return true;
		}
		
		String fontName = (String) getValue("FontName");
		// Rows in this font whose trimmed text matches the pattern print through printBar instead.
		if (fontName != null && fontName.equals("3 of 9 Barcode")) {	
			String regex = "";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(data.trim());
			if(m.find()) {
				return printBar(data);
			}
		}		
	
		try {
			if (isZhangBei()) {
				printParameterSet(new byte[] {});
			} else {
				printParameterSet(curBrandInfo.align);   //对齐
				printParameterSet(curBrandInfo.cnGap); //中文间距
				printParameterSet(curBrandInfo.enGap); //英文间距
				printParameterSet(curBrandInfo.vGap); //垂直间距
				printParameterSet(curBrandInfo.en_fontCtrl);   //英文字体大小
				printParameterSet(curBrandInfo.fs_fontCtrl);   //字体大小
				
				// Only a JSON boolean true turns bold or underline on; the string "true" does not.
				if (Boolean.TRUE.equals(getValue("Bold"))) {
					printParameterSet(curBrandInfo.setBoldCtrl); //加粗
				} else {
					printParameterSet(curBrandInfo.resetBoldCtrl); //取消加粗
				}
				
				if (Boolean.TRUE.equals(getValue("Underline"))) {
					printParameterSet(curBrandInfo.setUnderLineCtrl); //下划线
				} else {
					printParameterSet(curBrandInfo.resetUnderLineCtrl); //取消下划线
				}
			}
			
			printString(data);
			// Waits checkTime ms after each string before the next write.
			Thread.sleep(curBrandInfo.checkTime);			
		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}
	
	private void setPrinting(Boolean printing) {
		synchronized (lockPrinting) {
			this.printing = printing;
		}
	}
	
	private Boolean getPrinting() {
		synchronized (lockPrinting) {
			return this.printing;
		}
	}
	
	/**
	 * Metrics for one font size: maxPoint is the line width in points, asciiPoint and noAsciiPoint
	 * the widths of narrow and other characters, and checkTime the pause in ms after each string
	 * or barcode. printStr, handleBlankLine and printBar write the byte arrays directly.
	 */
	public static class BrandInfo {
		public int maxPoint;
		public int asciiPoint;
		public int noAsciiPoint;
		
		public long checkTime;
		public byte[] fs_fontCtrl;
		public byte[] en_fontCtrl;
		public byte[] cnGap;
		public byte[] enGap;
		public byte[] vGap;
		
		public byte[] setBoldCtrl = new byte[] {};  //bold
		public byte[] resetBoldCtrl = new byte[] {ESC, 0x45, 0};  //un_bold
		public byte[] setUnderLineCtrl = new byte[] {};  //under line
		public byte[] resetUnderLineCtrl = new byte[] {ESC, 0x2D, 0};  //un_under line
		
		public byte[] align = ESC_ALIGN_LEFT;
		
	}	
	
	/**
	 * STANDARD and DOUBLE_HIGHT give 512 points at 16 per narrow character, 32 per line;
	 * DOUBLE_WIDTH and DOUBLE_BOTH give 128 at 8, 16 per line. The default branch repeats
	 * STANDARD.
	 */
	public static BrandInfo getBrandInfo(ComPrnFontSize type) {
		BrandInfo rlt = new BrandInfo();
		rlt.checkTime = 30;
		
		switch (type) {
		case STANDARD:
			rlt.asciiPoint = 16;
			rlt.noAsciiPoint = 32;
			rlt.maxPoint = 512;
			rlt.fs_fontCtrl = new byte[] { GS, 0x21, 0 }; 
			rlt.en_fontCtrl = new byte[] { GS, 0x21, 0 }; 
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;		
		case DOUBLE_WIDTH:
			rlt.asciiPoint = 8;
			rlt.noAsciiPoint = 16;
			rlt.maxPoint = 128;
			rlt.fs_fontCtrl = new byte[] {  }; 
			rlt.en_fontCtrl = new byte[] {  };
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;		
		case DOUBLE_HIGHT:
			rlt.asciiPoint = 16;
			rlt.noAsciiPoint = 32;
			rlt.maxPoint = 512;
			rlt.fs_fontCtrl = new byte[] { };
			rlt.en_fontCtrl = new byte[] { };
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;		
		case DOUBLE_BOTH:
			rlt.asciiPoint = 8;
			rlt.noAsciiPoint = 16;
			rlt.maxPoint = 128;
			rlt.fs_fontCtrl = new byte[] { };
			rlt.en_fontCtrl = new byte[] { };
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;		
		default:
			rlt.asciiPoint = 16;
			rlt.noAsciiPoint = 32;
			rlt.maxPoint = 512;
			rlt.fs_fontCtrl = new byte[] { GS, 0x21, 0 }; 
			rlt.en_fontCtrl = new byte[] { GS, 0x21, 0 }; 
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;
		}
		
		return rlt;
	}
	
	/**
	 * Same layout with larger numbers: 1152 points at 24 per narrow character (48 per line), or
	 * 288 at 12 (24 per line) for the doubled widths.
	 */
	public static BrandInfo getBrandInfo80MM(ComPrnFontSize type) {
		BrandInfo rlt = new BrandInfo();
		rlt.checkTime = 30;
		
		switch (type) {
		case STANDARD:
			rlt.asciiPoint = 24;
			rlt.noAsciiPoint = 48;
			rlt.maxPoint = 1152;
			rlt.fs_fontCtrl = new byte[] { GS, 0x21, 0 }; 
			rlt.en_fontCtrl = new byte[] { GS, 0x21, 0 }; 
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;		
		case DOUBLE_WIDTH:
			rlt.asciiPoint = 12;
			rlt.noAsciiPoint = 24;
			rlt.maxPoint = 288;
			rlt.fs_fontCtrl = new byte[] {  }; 
			rlt.en_fontCtrl = new byte[] {  };
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;		
		case DOUBLE_HIGHT:
			rlt.asciiPoint = 24;
			rlt.noAsciiPoint = 48;
			rlt.maxPoint = 1152;
			rlt.fs_fontCtrl = new byte[] { };
			rlt.en_fontCtrl = new byte[] { };
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;		
		case DOUBLE_BOTH:
			rlt.asciiPoint = 12;
			rlt.noAsciiPoint = 24;
			rlt.maxPoint = 288;
			rlt.fs_fontCtrl = new byte[] { };
			rlt.en_fontCtrl = new byte[] { };
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;		
		default:
			rlt.asciiPoint = 24;
			rlt.noAsciiPoint = 48;
			rlt.maxPoint = 1152;
			rlt.fs_fontCtrl = new byte[] { GS, 0x21, 0 }; 
			rlt.en_fontCtrl = new byte[] { GS, 0x21, 0 }; 
			rlt.cnGap = new byte[] { ESC, SP, 0 }; 
			rlt.enGap = new byte[] { ESC, SP, 0 }; 
			rlt.vGap = new byte[] {ESC, '2'}; 
			
			break;
		}
		
		return rlt;
	}
	
	enum PrintBillItemType {
		BlankLine,
		Comment,
		Line,
		SqlQuery,
		Text
	}
	
	public static String getBDAddr() {
		synchronized (lockOfBdAddr) {
			return BDAddr;
		}
	}

	public static void setBDAddr(String bDAddr) {
		synchronized (lockOfBdAddr) {
			BDAddr = bDAddr;
		}
	}
	
	public static String getBDName() {
		synchronized (lockOfBdAddr) {
			return BDName;
		}
	}

	public static void setBDName(String name) {
		synchronized (lockOfBdAddr) {
			BDName = name;
		}
	}
	
	/**
	 * Checks the name cached by getBDAddress, so it returns false until a name is cached; print,
	 * handle, handleBlankLine and printStr change their byte sequences on it.
	 */
	private static Boolean isZhangBei() {
		if ("".equals(getBDName())) {
			return true;
		}
		
		return false;
	}
}
