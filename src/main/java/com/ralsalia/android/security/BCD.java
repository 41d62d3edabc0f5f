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
	public static String encode(final byte[] BCDCH) {
		final char[] cache = new char[BCDCH.length * 2];
		for (int index = 0; index < BCDCH.length; index++) {
			int bCD_h = (char) ((BCDCH[index] & 0xf0) >> 4 & 0xf);
			if (bCD_h > 9) {
				bCD_h -= 10;
				bCD_h += 'A';
			} else {
				bCD_h += '0';
			}
			cache[index * 2] = (char) bCD_h;
			int BCDCL = (char) (BCDCH[index] & 0xf);
			if (BCDCL > 9) {
				BCDCL -= 10;
				BCDCL += 'A';
			} else {
				BCDCL += '0';
			}
			cache[index * 2 + 1] = (char) BCDCL;
		}
		return new String(cache);
	}

	/**
	 * 将字符串转换成 BCD 码的 byte[]，长度为奇数时末位低 4 位补 0。
	 * >Convert the string to BCD code.
	 */
	public static byte[] decode(final String ASCCH) {
		byte[] cache = ASCCH.getBytes();
		int length = cache.length;

		byte[] BCDCH = new byte[(length + 1) / 2];

		int idx = 0;
		for (int i = 0; i < (length + 1) / 2; i++) {
			BCDCH[i] = asc_to_bcd(cache[idx++]);
			byte BCDCL = idx >= length ? 0 : asc_to_bcd(cache[idx++]);
			BCDCH[i] = (byte) ((BCDCH[i] << 4) + BCDCL);
		}
		return BCDCH;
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
