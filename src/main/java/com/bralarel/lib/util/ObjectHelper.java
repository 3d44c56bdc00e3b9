package com.bralarel.lib.util;

import java.util.regex.Pattern;

/**
 * Checks on values typed into the settings screens.
 */
public class ObjectHelper {

	private static final Pattern IP_PATTERN = Pattern.compile(
			"(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])");

	/**
	 * True when the whole text is a dotted IPv4 address, each part 0 to 255.
	 */
	public static boolean isIP(String ip) {
		return IP_PATTERN.matcher(ip).matches();
	}
}
