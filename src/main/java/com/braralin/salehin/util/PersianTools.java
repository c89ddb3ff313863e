package com.braralin.salehin.util;

public class PersianTools {

	/** ارقام 0 تا 9 را با ارقام فارسی جایگزین می کند */
	public static String toPersianNumber(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Only ASCII digits change: '7' becomes U+06F7, that is 0x06F0 + 7.
			if (chars[i] >= '0' && chars[i] <= '9')
				chars[i] = (char) ('\u06F0' + chars[i] - '0');
		}
		return new String(chars);
	}
}
