/*
 * Payment choices; PayMethodDialog relies on their ordinals matching its row order.
 */
package com.ixnenex.common.model;

public enum PayMethod {
	PAY_METHOD_ALI,
	PAY_METHOD_WECHAT
}
