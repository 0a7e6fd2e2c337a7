/*
 * A single string check: non-null and not blank.
 */
package com.bramerel.util;

public class RegexUtil {

	/** 非 null 且不只是空白 */
	public static boolean isNotNull(String value) {
		return value != null && value.trim().length() > 0;
	}
}
