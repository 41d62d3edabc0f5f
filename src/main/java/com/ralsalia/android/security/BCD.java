package com.ralsalia.android.security;

/**
 * Binary-Coded Decimal (BCD) 二进制编码的十进制编码。
 * Binary-Coded Digit 二进制编码的数字编码。
 * <p>
 * * 将 BCD 码的 byte[] 转换为字符串。
 * >Convert BCD to the string.
 *
 * * 将字符串转换成 BCD 码的 byte[]。
 * >Convert the string to BCD code.
 */
public class BCD {
	/**
	 * 将 BCD 码的 byte[] 转换为字符串，每个字节对应两个十六进制字符（高 4 位在前）。
	 * >Convert BCD to the string.
	 */
	public static String encode(final byte[] bcd) {
		final char[] chars = new char[bcd.length * 2];
		for (int index = 0; index < bcd.length; index++) {
			int high = (bcd[index] & 0xf0) >> 4 & 0xf;
			if (high > 9) {
				high -= 10;
				high += 'A';
			} else {
				high += '0';
			}
			chars[index * 2] = (char) high;
			int low = bcd[index] & 0xf;
			if (low > 9) {
				low -= 10;
				low += 'A';
			} else {
				low += '0';
			}
			chars[index * 2 + 1] = (char) low;
		}
		return new String(chars);
	}

	/**
	 * 将字符串转换成 BCD 码的 byte[]，长度为奇数时末位低 4 位补 0。
	 * >Convert the string to BCD code.
	 */
	public static byte[] decode(final String ascii) {
		byte[] bytes = ascii.getBytes();
		int length = bytes.length;

		byte[] bcd = new byte[(length + 1) / 2];

		int idx = 0;
		for (int i = 0; i < (length + 1) / 2; i++) {
			bcd[i] = asc_to_bcd(bytes[idx++]);
			byte low = idx >= length ? 0 : asc_to_bcd(bytes[idx++]);
			bcd[i] = (byte) ((bcd[i] << 4) + low);
		}
		return bcd;
	}

	private static byte asc_to_bcd(byte asc) {
		byte bcd;

		if ((asc >= '0') && (asc <= '9')) {
			bcd = (byte) (asc - '0');
		} else if ((asc >= 'A') && (asc <= 'F')) {
			bcd = (byte) (asc - 'A' + 10);
		} else if ((asc >= 'a') && (asc <= 'f')) {
			bcd = (byte) (asc - 'a' + 10);
		} else {
			bcd = (byte) (asc - 48);
		}
		return bcd;
	}
}
