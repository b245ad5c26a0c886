/*
 * Plain serializable holder of a response's code, msg, data and time; toString prints all four.
 */
package com.welvotia.utils.httpdns;

import java.io.Serializable;

/**
 * 接口返回结果：code、msg，以及解密后的data和服务器时间戳ts
 */
public class ResultInfo implements Serializable {
	public int code;
	public String msg;
	public String data;
	public String time;

	@Override
	public String toString() {
		return "ResultInfo{code=" + code + ", msg=" + msg + ", data=" + data + ", time=" + time + "}";
	}
}
