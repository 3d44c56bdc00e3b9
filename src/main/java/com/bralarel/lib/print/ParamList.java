/*
 * Typed accessors over a raw Object array: each getter takes the element at an index directly when
 * it already has the target type and otherwise parses its toString text. Null elements give null
 * for Integer and String, but zero or false for decimal, double and boolean. Out-of-range indexes
 * throw ArrayIndexOutOfBoundsException and unparsable text NumberFormatException.
 */
package com.bralarel.lib.print;

import java.math.BigDecimal;

public final class ParamList {
	public Object[] values;

	private Float getFloat(int index) {
		Object value = this.values[index];
		Float result = null;

		if (value != null) {
			if (value instanceof java.lang.Float) {
				result = (java.lang.Float) value;
			} else {
				String text = value.toString();
				result = Float.valueOf(text);
			}
		}

		return result;
	}

	public final Integer getInteger(int index) {
		Object value = this.values[index];
		Integer result = null;

		if (value != null) {
			if (value instanceof java.lang.Integer) {
				result = (java.lang.Integer) value;
			} else {
				String text = value.toString();
				result = Integer.valueOf(Integer.parseInt(text));
			}
		}

		return result;
	}

	public final String getString(int index) {
		Object value = this.values[index];
		String result = null;

		if (value != null) {
			if (value instanceof java.lang.String) {
				result = (String) value;
			} else {
				result = String.valueOf(value);
			}
		}

		return result;
	}

	public final BigDecimal getDecimal(int index) {
		// Values pass through Float, so precision is limited to it. Example: "123456789" becomes
		// Float 1.23456792E8 and so BigDecimal 123456792.
		Float value = getFloat(index);
		BigDecimal result = BigDecimal.ZERO;

		if (value != null) {
			result = new BigDecimal(value.toString());
		}

		return result;
	}

	public final Double getDouble(int index) {
		Float value = getFloat(index);
		Double result = Double.valueOf(0.0D);

		if (value != null) {
			result = Double.valueOf(value.toString());
		}

		return result;
	}

	public final Boolean getBoolean(int index) {
		// Only a value equal to 1 is true; 0, 2 or -1 give false, and text such as "true" throws
		// NumberFormatException from getInteger.
		Integer value = getInteger(index);
		Boolean result = Boolean.valueOf(false);

		if (value != null) {
			result = value.intValue() == 1 ? Boolean.valueOf(true)
					: Boolean.valueOf(false);
		}

		return result;
	}
}
