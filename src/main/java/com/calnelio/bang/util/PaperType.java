/*
 * Lists the order types, each with a numeric code and a display label. Codes are set by hand and
 * do not follow declaration order, so ordinal() and getCode() differ: PAPER_POLISH is declared
 * first but has code 2, and PAPER_OTHER has code 127.
 */
package com.calnelio.bang.util;

/**
 * 
 * 订单类型
 * 
 *
 */
public enum PaperType {

	PAPER_POLISH(2, "论文修改"), // 论文修改

	PAPER_REDUCTION(3, "论文降重"), // 论文降重

	PAPER_CUSTOMIZED(6, "论文定制"), // 论文定制

	PAPER_SUPPORT(1, "毕业论文"), // 毕业论文

	PAPER_PROFESSION(4, "职称论文"), // 职称论文

	PAPER_JOURNAL(5, "期刊论文"), // 期刊论文

	PAPER_EDUCATION(7, "教育征文"), // 教育征文

	PAPER_BACHELOR(8, "本专论文辅导"), // 本专论文辅导

	PAPER_MASTER(9, "硕博论文辅导"), // 硕博论文辅导
	
	PAPER_OTHER(127, "其他论文"); // 其他论文

	private final int code;

	private final String label;

	private PaperType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public int getCode() {
		return this.code;
	}
}
