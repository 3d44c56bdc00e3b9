package com.bralarel.lib.print;

final class StringDecoder {
	// Each character pair is decoded by XOR-ing the first character with the key index of the second
	static String decode(String source) {
		String rvl = new String();
		final String sKey = new String();
		String tmp;

		if (source != null && source.length() != 0) {
			int lKey = 0;
			if (source.length() % 2 == 1)
				source += "";

			for (int i = 0; i <= source.length() / 2 - 1; i++) {
				lKey = sKey.indexOf((char) ((source.charAt(2 * i + 1))));

				int a = (int) (source.charAt(2 * i));

				int b = lKey;
				tmp = String.valueOf((char) (a ^ b));
				rvl += tmp;
			}
		} else {
			return "";
		}

		int nPos = rvl.indexOf(1);

		if (nPos > 0)
			rvl = rvl.substring(0, nPos);

		return rvl;
	}
}
