// Stand-in for java-zhconverter's com.spreada.utils.chinese.ZHConverter (not served by any registry):
// hands the conversion on to opencc4j (com.github.houbb:opencc4j, Maven Central).
package com.spreada.utils.chinese;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ZHConverter {
	public static final int TRADITIONAL = 0;
	public static final int SIMPLIFIED = 1;

	private static final ZHConverter[] converters = { new ZHConverter(TRADITIONAL), new ZHConverter(SIMPLIFIED) };

	private final int type;

	private ZHConverter(int type) {
		this.type = type;
	}

	public static ZHConverter getInstance(int converterType) {
		return converters[converterType];
	}

	public String convert(String in) {
		return type == TRADITIONAL ? ZhConverterUtil.toTraditional(in) : ZhConverterUtil.toSimple(in);
	}
}
