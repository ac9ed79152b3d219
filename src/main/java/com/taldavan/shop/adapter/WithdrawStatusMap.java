/*
 * Fixed lookup from withdrawal status codes 1 to 4 to their labels, filled in the constructor; any
 * other code returns null.
 */
package com.taldavan.shop.adapter;

import java.util.HashMap;

class WithdrawStatusMap extends HashMap<Integer, String> {
	final WithdrawAdapter adapter;

	WithdrawStatusMap(WithdrawAdapter adapter) {
		this.adapter = adapter;

		//1待审核，2成功，3失败，4处理中
		put(1, "待审核");
		put(2, "成功");
		put(3, "失败");
		put(4, "处理中");
	}
}
