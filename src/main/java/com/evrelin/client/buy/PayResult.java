/*
 * Splits a raw payment result on semicolons and keeps the braced values of resultStatus, result
 * and memo for the three getters.
 */
package com.evrelin.client.buy;

/**
 * 支付宝返回结果: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			// resultStatus must be tested before result, because every resultStatus item also
			// starts with "result" and would otherwise be stored as result. A key missing from the
			// input leaves its field null.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			} else if (item.startsWith("memo")) {
				memo = getValue(item, "memo");
			}
		}
	}

	/**
	 * Takes the text between key={ and the last closing brace, so resultStatus={9000} yields 9000;
	 * an item without the brace makes substring throw.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
