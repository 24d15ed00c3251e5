/*
 * Lists the free service kinds, each carrying a numeric code read through getCode.
 */
package com.calnelio.bang.util;

/**
 * 
 * 免费服务类型
 * 
 *
 */
public enum FreeServiceType {

	FREE_CHECK(1, "免费查重"), // 免费查重

	FREE_PAPER(2, "免费文献"), // 免费文献

	FREE_TRANS(3, "免费翻译"); // 免费翻译

	private final int code;

	private FreeServiceType(int code, String label) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
