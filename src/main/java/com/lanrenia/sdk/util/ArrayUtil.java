/*
 * Checks whether every element is zero; an empty array counts as all zero.
 */
package com.lanrenia.sdk.util;

public class ArrayUtil {

	/**
	 * 数组元素是否全为0（如权限请求结果全部为PERMISSION_GRANTED）
	 */
	public static boolean isAllZero(int[] array) {
		for (int value : array) {
			if (value != 0) {
				return false;
			}
		}
		return true;
	}
}
