/*
 * Builds encrypted query-string requests, runs them off the calling thread and hands the results
 * back through callbacks. The post methods turn a map or JSON object into JSON and encrypt it
 * under an AES key derived from a timestamp via MD5. getUrl appends the result as p and ts query
 * parameters, and runThread dispatches the request and returns the raw response on the main
 * looper, where it is parsed into a ResultInfo. A data object in the response is decrypted by
 * decodeSDKResult or decodeCommonResult, which rebuild the key from the ts it carries. Log posting
 * runs on the instance's single-thread executor with exponential-backoff retries.
 */
package com.welvotia.utils.httpdns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.device.NetWorkUtil;
import com.welvotia.utils.encode.EncoderUtil;
import com.welvotia.utils.encode.EncryptionUtil;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.Global;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.threadpool.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsRequest {
	/**
	 * Single worker thread shared by the log posts and retryWithDelay; because a retry sleeps on
	 * this thread, every task queued behind it waits out the delay.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	/**
	 * Read only for the connectivity check at the start of runThread, runRequestThread,
	 * runPostStrThread and getRequestForStr.
	 */
	private Context mContext;

	protected HttpsRequest(Context context) {
		mContext = context;
	}

	/**
	 * Uses the SDK scheme, encryptSDK with getSDKEvenStr; responses go through decodeSDKResult,
	 * which repeats the same key derivation.
	 */
	public void postSDKData(final String url, HashMap<String, String> dataMaps,
			final ResultInfoCallBack callBack) {
		final ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jsObj = new JSONObject();
			if (dataMaps != null) {
				Iterator<Entry<String, String>> iter = dataMaps.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey();
					String val = entry.getValue();
					try {
						// A failing put is logged and only that entry is skipped; the remaining
						// entries are still added.
						jsObj.put(key, val);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			FLoggerUtil.d("参数加密前:" + jsObj.toString());

			// Whole seconds, e.g. 12345678901 ms becomes "12345678"; the same string is sent as
			// ts, so the key can be rebuilt from it alone.
			String timestamp = "" + System.currentTimeMillis() / 1000;
			// 生成AES Key
			String md5 = EncoderUtil.encodeByMD5(timestamp);
			// Key = getSDKEvenStr of the MD5 hex written twice; decodeSDKResult must derive it
			// identically or decryption fails.
			String aesKey = EncoderUtil.getSDKEvenStr(md5 + md5);
			FLoggerUtil.d("url post =" + url);
			FLoggerUtil.d("json=" + jsObj.toString());
			HashMap<String, String> getParams = new HashMap<String, String>();
			getParams.put("p", EncryptionUtil.encryptSDK(jsObj.toString(), aesKey));
			getParams.put("ts", timestamp);

			// getParams serves twice: it is URL-encoded into the query here and also passed to
			// runThread as the POST body.
			final String finalUrl = getUrl(url, getParams);
			FLoggerUtil.d("完整访问url:" + url + jsObj.toString());

			runThread(finalUrl, getParams, new HttpCallBack() {
				@Override
				public void onFinish(String result) {
					FLoggerUtil.d(finalUrl + " 返回内容:" + result);
					// Through runThread the result is never null. No network or a null HTTP result
					// arrives as "", which fails JSON parsing below and ends with code -1.
					if (result != null) {
						try {
							JSONObject jsonResult = new JSONObject(result);
							resultInfo.msg = jsonResult.getString("msg");
							resultInfo.code = jsonResult.getInt("code");

							JSONObject decodedResult = new JSONObject();
							decodedResult.put("code", resultInfo.code);
							decodedResult.put("msg", resultInfo.msg);

							if (jsonResult.has("data")) {
								FLoggerUtil.d(jsonResult.optString("data"));
								// An empty string or an empty JSON array means no payload, so data
								// stays unset while code and msg are still reported.
								if (!TextUtils.isEmpty(jsonResult.optString("data"))
										&& !jsonResult.optString("data").equals("[]")) {
									// data must be an object holding ts and d; ts is read here and
									// decodeSDKResult parses the same text again for d and ts.
									JSONObject jsData = new JSONObject(jsonResult.optString("data"));
									resultInfo.time = jsData.getString("ts");
									resultInfo.data = decodeSDKResult(jsonResult.getString("data"));
									FLoggerUtil.i(finalUrl + " 返回内容解密后:" + resultInfo.data);

									decodedResult.put("data", new JSONObject(resultInfo.data));
								}
							}
						} catch (JSONException e) {
							LoggerUtil.d("解析数据出错");
							e.printStackTrace();
							resultInfo.msg = "解析数据出错";
							resultInfo.code = -1;
						}
						FLoggerUtil.d("resultInfo=" + resultInfo.toString());
					} else {
						LoggerUtil.d("请求接口出错");
						resultInfo.code = -1;
					}

					// Runs once per request. It runs on the main thread after a network call, or
					// synchronously on the caller's thread when runThread finds no network.
					if (callBack != null) {
						callBack.onFinish(resultInfo);
					}
				}
			});
		} catch (Exception e) {
			LoggerUtil.d("请求服务器接口出现异常");
			e.printStackTrace();
			resultInfo.msg = "网络连接出现异常，请稍后再试";
			resultInfo.code = -1;
		}
	}

	/**
	 * 生成加密后的请求参数
	 * 
	 * @param jsObj
	 * @param otherParams
	 * @return
	 */
	private HashMap<String, String> generateParameterMap(JSONObject jsObj, JSONObject otherParams) {
		// Millisecond time plus a random number makes the seed, so two calls in the same
		// millisecond still differ.
		String unTimeStr = "" + System.currentTimeMillis();
		// 原始码
		String originCode = unTimeStr + EncoderUtil.ranNumber();
		// MD5加密原始码
		String md5 = EncoderUtil.encodeByMD5(originCode);
		// ts carries the first MD5, and the key comes from hashing it once more, so ts alone is
		// enough to rebuild the key.
		String md5OfMd5 = EncoderUtil.encodeByMD5(md5);
		//生成AES Key
		String aesKey = EncoderUtil.getEvenStr(md5OfMd5 + md5OfMd5);

		//加密后的参数
		String encryptStr = EncryptionUtil.encrypt(jsObj.toString(), aesKey);

		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("p", encryptStr);
		getParams.put("ts", md5);
		//除AES加密后的参数外其他的参数也需要传递

		try {
			// Merged after p and ts, so an extra key named p or ts replaces the encrypted values.
			if (otherParams != null) {
				Iterator<String> keys = otherParams.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					getParams.put(key, otherParams.getString(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getParams;
	}

	/**
	 * Only builds the encrypted link with the common scheme; nothing is sent.
	 */
	public String getConcatenatedParameterLink(final String url, JSONObject jsObj, JSONObject otherParams) {
		return getUrl(url, this.generateParameterMap(jsObj, otherParams));
	}
	/**
	 * 以HashMap参数请求接口
	 * 
	 * @param url
	 * @param dataMaps
	 * @param callBack
	 */
	public void postData(final String url, HashMap<String, String> dataMaps,
			final ResultInfoCallBack callBack) {
		// Converts the map to JSON and delegates to the JSONObject overload.
		ResultInfo resultInfo = new ResultInfo();
		try {
			JSONObject jsObj = new JSONObject();
			if (dataMaps != null) {
				Iterator<Entry<String, String>> iter = dataMaps.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter
							.next();
					// Unlike postSDKData, one failing put aborts the whole conversion and jumps to
					// the catch.
					jsObj.put(entry.getKey(), entry.getValue());
				}
			}
			postData(url, jsObj, callBack);
		} catch (Exception e) {
			LoggerUtil.d(Global.INNER_TAG,"请求接口出现异常");
			e.printStackTrace();
			resultInfo.msg = "网络连接出现异常，请稍后再试";
			resultInfo.code = -1;
			// On a conversion failure callBack gets code -1 at once on the calling thread, without
			// any null check on callBack.
			callBack.onFinish(resultInfo);
		}
	}

	/**
	 * {@link #postData(String, HashMap, ResultInfoCallBack)} 的参数为HashMap，此方法参数为JSONObject
	 * 
	 * @param url
	 * @param jsObj
	 * @param callBack
	 */
	public void postData(final String url, JSONObject jsObj,final ResultInfoCallBack callBack) {
		// Uses the common scheme: generateParameterMap encrypts with encrypt and getEvenStr, and
		// the reply is decoded by decodeCommonResult.
		final ResultInfo resultInfo = new ResultInfo();
		final HashMap<String, String> getParams =    generateParameterMap( jsObj,  null);
		//添加到请求参数之后
		final String finalUrl = getUrl(url, getParams);
		runThread(finalUrl, getParams, new HttpCallBack() {
			@Override
			public void onFinish(String result) {
				if (result != null) {
					try {
						JSONObject jsonResult = new JSONObject(result);
						resultInfo.msg = jsonResult.getString("msg");
						resultInfo.code = jsonResult.getInt("code");

						JSONObject decodedResult = new JSONObject();
						decodedResult.put("code", resultInfo.code);
						decodedResult.put("msg", resultInfo.msg);

						// All three checks must pass before data is decoded; otherwise only code
						// and msg come back.
						if (jsonResult.has("data")
								&& !TextUtils.isEmpty(jsonResult.optString("data"))
								&& !jsonResult.optString("data").equals("[]")) {
							JSONObject jsData = new JSONObject(jsonResult.optString("data"));
							resultInfo.time = jsData.getString("ts");
							resultInfo.data = decodeCommonResult(jsonResult.getString("data"));
							decodedResult.put("data", new JSONObject(resultInfo.data));
						}
					} catch (JSONException e) {
						LoggerUtil.d(Global.INNER_TAG,"解析数据出错");
						e.printStackTrace();
						resultInfo.msg = "解析数据出错";
						resultInfo.code = -1;
					}
					FLoggerUtil.d("请求地址："+finalUrl+"\n请求参数："+jsObj.toString()+" \n返回解析内容:"
							+ resultInfo.toString());
				} else {
					LoggerUtil.d("请求接口出错");
					resultInfo.code = -1;
				}
				if (callBack != null) {
					callBack.onFinish(resultInfo);
				}
			}
		});
	}

	/**
	 * 拼接链接
	 * 
	 * @param url
	 * @param getParams
	 * @return
	 */
	protected static String getUrl(String url, HashMap<String, String> getParams) {
		// Null or empty maps return url unchanged. For example, "/a" with {p="x y"} gives
		// "/a?p=x+y", and "/a?k=1" gives "/a?k=1&p=x+y". Pair order follows HashMap iteration, not
		// insertion.
		if (getParams != null && !getParams.isEmpty()) {
			StringBuilder stringBuilder = new StringBuilder();
			// Tracks whether the next pair needs a leading &. It starts true only when this method
			// added the ?.
			boolean isFirst = false;
			if (url.contains("?")) {
				isFirst = false;
			} else {
				stringBuilder.append("?");
				isFirst = true;
			}
			Iterator<Entry<String, String>> iter = getParams.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter
						.next();
				String key = entry.getKey();
				String val = entry.getValue();
				// Null values become "" so URLEncoder.encode never receives null.
				if (TextUtils.isEmpty(val)) {
					val = "";
				}
				if (!isFirst) {
					stringBuilder.append("&");
				} else {
					isFirst = false;
				}
				try {
					stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
					stringBuilder.append("=");
					stringBuilder.append(URLEncoder.encode(val, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			url = url + stringBuilder.toString();
		}
		return url;
	}

	/**
	 * 回调信息
	 * 
	 */
	public interface HttpCallBack {
		/**
		 * Receives the raw response text, "" for no network or no body.
		 */
		public void onFinish(String result);
	}

	/**
	 * 运行线程进行网络请求
	 * 
	 * @param url
	 * @param info
	 * @param callBack
	 */
	public void runThread(final String url, final Object info,
			final HttpCallBack callBack) {
		// Without a connection no request is made and callBack receives "" synchronously on the
		// caller's thread.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			if (callBack != null) {
				callBack.onFinish("");
			}
			return;
		}
		// Bound to the main looper, so callBack runs on the main thread whatever thread called
		// runThread.
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callBack != null) {
					// A null response is turned into "", so callers never see null.
					if (msg.obj == null) {
						msg.obj = "";
					}

					callBack.onFinish(msg.obj.toString());
				}
			}
		};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// info is cast to Map, so a non-Map argument throws ClassCastException on the
				// worker thread and no message is sent.
				msg.obj = HttpUtil.httpPostForJson(url, (Map)info);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取游戏列表的网络请求（不解析）
	 */
	public interface GameListHttpCallBack {
		/**
		 * Declared as Object, but runRequestThread always passes String text produced by toString.
		 */
		public void onFinish(Object result);
	}

	/**
	 * 获取游戏列表的网络请求（不解析）
	 *
	 * @param url
	 * @param info
	 * @param callBack
	 */
	public void runRequestThread(final String url, final Object info,
								 final GameListHttpCallBack callBack) {
		// Same flow as runThread, differing only in the callback type.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			if (callBack != null) {
				callBack.onFinish("");
			}
			return;
		}
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callBack != null) {
					if (msg.obj == null) {
						msg.obj = "";
					}

					callBack.onFinish(msg.obj.toString());
				}
			}
		};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = HttpUtil.httpPostForJson(url, (Map)info);
				handler.sendMessage(msg);
			}
		});
	}


	/**
	 * 运行线程进行网络请求
	 * @param url 请求的url
	 * @param info post请求的参数
	 * @param callBack 请求结果回调
	 */
	public void runPostStrThread(final String url, final Object info,
								 final HttpCallBack callBack) {
		// Same flow as runThread, but the body goes through httpPostForStr.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			if (callBack != null) {
				callBack.onFinish("");
			}
			return;
		}
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callBack != null) {
					if (msg.obj == null) {
						msg.obj = "";
					}

					callBack.onFinish(msg.obj.toString());
				}
			}
		};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = HttpUtil.httpPostForStr(url, (Map)info);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 普通的get请求，不处理
	 * @param url
	 * @param callBack
     */
	public void getRequestForStr(final String url,
								 final HttpCallBack callBack) {
		// Unlike the other run methods, this Handler uses the calling thread's looper. It must be
		// created on a thread that has one, and callBack runs on that thread.
		if (!NetWorkUtil.isNetworkConnected(mContext)) {
			if (callBack != null) {
				callBack.onFinish("");
			}
			return;
		}
		FLoggerUtil.d("完整访问url:" + url);
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (callBack != null) {
					if (msg.obj == null) {
						msg.obj = "";
					}

					// Cast rather than toString, so httpGetStr's result must be a String.
					callBack.onFinish((String) msg.obj);
				}
			}
		};
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = HttpUtil.httpGetStr(url);

				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 回调信息
	 *
	 */
	public interface ResultInfoCallBack {
		/**
		 * Receives the parsed ResultInfo; code -1 marks a local, network or parse failure.
		 */
		public void onFinish(ResultInfo resultInfo);
	}

	/**
	 * 获取拼接加密参数后的H5访问url
	 * @param dataMaps 实体的map参数
     * @return 拼接参数后的完整url
     */
	public static String getH5Url(final String url, HashMap<String, String> dataMaps) {

		// Static: builds a link for a web page with seconds ts and the getSDKEvenStr key, but
		// encrypts with encrypt rather than encryptSDK.
		JSONObject jsObj = new JSONObject();
		if (dataMaps != null) {
			Iterator<Entry<String, String>> iter = dataMaps.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter
						.next();
				String key = entry.getKey();
				String val = entry.getValue();
				try {
					jsObj.put(key, val);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		FLoggerUtil.d(Global.INNER_TAG, "参数加密前:" + jsObj.toString());

		JSONObject pubJson = new JSONObject();

		String unTimeStr = "" + System.currentTimeMillis() / 1000;
		// 生成AES Key
		String md5 = EncoderUtil.encodeByMD5(unTimeStr);
		String aesKey = EncoderUtil.getSDKEvenStr(md5 + md5);
		// 生成返回参数
		String encryptedStr = EncryptionUtil
				.encrypt(jsObj.toString(), aesKey);

		FLoggerUtil.d("url post =" + url);
		FLoggerUtil.d("json=" + jsObj.toString());
		StringBuffer stringBuffer = new StringBuffer("");
		// Pairs are joined with a leading & and not URL-encoded, unlike getUrl. A url ending in
		// "?a=1" gives "?a=1&p=<cipher>&ts=<seconds>".
		stringBuffer.append("&p=" + encryptedStr);
		stringBuffer.append("&ts=" + unTimeStr);

		FLoggerUtil.d(Global.INNER_TAG, "完整访问url:" + url + stringBuffer.toString());
		return url + stringBuffer.toString();
	}


	/**
	 * 解析返回的字符串
	 *
	 * @param result
	 * @return
	 */
	public static String decodeSDKResult(String result) {

		// Input is the data object text {d, ts}. Empty input, a missing field or bad JSON all
		// return "".
		if (TextUtils.isEmpty(result)) {
			return "";
		}
		try {
			JSONObject jsonResult = new JSONObject(result);
			String encryptedData = jsonResult.getString("d");
			String unTimeStr = jsonResult.getString("ts");
			// 生成AES Key
			String md5 = EncoderUtil.encodeByMD5(unTimeStr);
			// Same derivation as postSDKData and getH5Url: getSDKEvenStr over the MD5 of ts
			// written twice.
			String aesKey = EncoderUtil.getSDKEvenStr(md5 + md5);

			// 解密数据
			return EncryptionUtil.decryptSDK(encryptedData, aesKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Common-scheme counterpart of decodeSDKResult, using getEvenStr and decrypt with a single MD5
	 * of the returned ts.
	 */
	public static String decodeCommonResult(String result) {

		if (TextUtils.isEmpty(result)) {
			return "";
		}
		try {

			JSONObject jsonResult = new JSONObject(result);
			String encryptedData = jsonResult.getString("d");
			String unTimeStr = jsonResult.getString("ts");
			// 生成AES Key
			String md5 = EncoderUtil.encodeByMD5(unTimeStr);
			String aesKey = EncoderUtil.getEvenStr(md5 + md5);

			// 解密数据
			return EncryptionUtil.decrypt(encryptedData, aesKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Fire-and-forget: starts at retry count 1 with a cap of 10 and no callback.
	 */
	public void postTrackLog(String url, String params) {
		postTrackLogData(url, params, null, 1, 10);
	}

	/**
	 * Returns the first non-null key in HashMap iteration order, or null for an empty map.
	 */
	private static String getKeyOrNull(HashMap<String, String> map) {
		String key = null;
		for (Map.Entry<String, String> m : map.entrySet()) {
			key = m.getKey();
			if (key != null)
				break;
		}
		return key;
	}

	/**
	 * Skips null values, so it can return the value of a later entry than the key getKeyOrNull
	 * picked.
	 */
	private static Object getFirstOrNull(HashMap<String, String> map) {
		Object value = null;
		for (Map.Entry<String, String> m : map.entrySet()) {
			value = m.getValue();
			if (value != null)
				break;
		}
		return value;
	}
	/**
	 * Sends plain, unencrypted parameters. The first pair is appended directly after url, so url
	 * must already end where a pair can start, and no value is URL-encoded.
	 */
	public void postNoMixData(final String url, HashMap<String, String> dataMaps,
							  final ResultInfoCallBack callBack) {
		final ResultInfo resultInfo = new ResultInfo();
		try {
			StringBuffer stringBuffer = new StringBuffer("");
			String finalUrl = url;
			if (dataMaps != null) {
				// A null map leaves url unchanged. An empty map appends "null=null" because both
				// helpers return null.
				finalUrl += getKeyOrNull(dataMaps)+"="+getFirstOrNull(dataMaps);
				// Removes the first pair from the caller's own map, and the shortened map then
				// becomes the POST body.
				dataMaps.remove(getKeyOrNull(dataMaps));
				Iterator iter = dataMaps.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
							.next();
					stringBuffer.append("&" + entry.getKey() + "=" + entry.getValue());
				}
			}
			String string = stringBuffer.toString();
			final String finalUrlStr = finalUrl+string;
			FLoggerUtil.d("完整访问url:" + finalUrl + string);

			runThread(finalUrlStr, dataMaps, new HttpCallBack() {
				@Override
				public void onFinish(String result) {
					FLoggerUtil.d(finalUrlStr + " \n返回内容:" + result);
					// For URLs containing this query fragment the response is ignored and callBack
					// gets null. callBack must be non-null on this path.
					if(finalUrlStr.contains("ct=notify&ac=index&income_way=dalvotor")) {
						callBack.onFinish(null);
						return;
					}
					if (result != null) {
						try {
							JSONObject jsonResult = new JSONObject(result);

							// optString and optInt fall back to "" and 0 when fields are missing,
							// so only a bad data object reaches the catch.
							resultInfo.msg = jsonResult.optString("msg");
							resultInfo.code = jsonResult.optInt("code");

							JSONObject decodedResult = new JSONObject();
							decodedResult.put("code", resultInfo.code);
							decodedResult.put("msg", resultInfo.msg);

							if (jsonResult.has("data")) {
								FLoggerUtil.d(jsonResult.optString("data"));
								if (!TextUtils.isEmpty(jsonResult.optString("data"))
										&& !jsonResult.optString("data").equals("[]")) {
									JSONObject jsData = new JSONObject(jsonResult.optString("data"));
									resultInfo.time = jsData.getString("ts");
									resultInfo.data = decodeCommonResult(jsonResult.getString("data"));
									FLoggerUtil.i(finalUrlStr + " 返回内容解密后:" + resultInfo.data);
									decodedResult.put("data", new JSONObject(resultInfo.data));
								}
							}
						} catch (JSONException e) {
							LoggerUtil.d(Global.INNER_TAG,"解析数据出错");
							e.printStackTrace();
							resultInfo.msg = "解析数据出错";
							resultInfo.code = -1;
						}
						FLoggerUtil.d("resultInfo=" + resultInfo.toString());
					} else {
						LoggerUtil.d(Global.INNER_TAG,"请求接口出错");
						resultInfo.code = -1;
					}

					if (callBack != null) {
						callBack.onFinish(resultInfo);
					}
				}
			});
		} catch (Exception e) {
			LoggerUtil.d(Global.INNER_TAG,"请求接口出现异常");
			e.printStackTrace();
			resultInfo.msg = "网络连接出现异常，请稍后再试";
			resultInfo.code = -1;
		}
	}

	/**
	 * Starts the ad-log upload at retry count 1 with at most 10 attempts and no result callback.
	 */
	public void postAdLogData( String url, String params) {
		postAdLogData(url, params,null,1,10);
	}
	/**
	 * Runs on executorService. callback1 is called only on success, and a final failure is dropped
	 * silently.
	 */
	private void postAdLogData(final String url, final String params,final  Callback1<String> callback1,final int retryCount, final int maxRetries) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {


				FLoggerUtil.d("访问url:"+url +"请求参数："+params);
				HttpUtil.sendPostRequest(url, params, new HttpUtil.StringCallback() {
					@Override
					public void invoke(int code, String response) {
						FLoggerUtil.d("广告变现数据收集请求结果："+code+" response: "+response);

						// Only -1 counts as failure; any other code, even a server error status,
						// is treated as success.
						if(code == -1) {
							//失败了就重试//2的次方指数退避算法
							if (retryCount < maxRetries) {
								// Delay is 2^retryCount seconds. Counts 1 through 9 wait 2, 4, …,
								// 512 s (1022 s in total), and a failure at count 10 stops
								// retrying.
								int retryDelay = (int) Math.pow(2, retryCount); // 计算退避时间
								retryWithDelay(url, params,callback1, retryCount + 1, maxRetries, retryDelay*1000);
							}
						}
						else {
							//成功了
							if (callback1!=null){
								callback1.onCallBack(response);
							}
						}
					}
				});



			}
		});


	}
	/**
	 * Same request, success rule and backoff schedule as postAdLogData, with its own log text.
	 */
	private void postTrackLogData(final String url, final String params,final  Callback1<String> callback1,final int retryCount, final int maxRetries) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {

				FLoggerUtil.d("访问url:"+url +"请求参数："+params);
				HttpUtil.sendPostRequest(url, params, new HttpUtil.StringCallback() {
					@Override
					public void invoke(int code, String response) {
						FLoggerUtil.d("行为打点收集请求结果："+code+" response: "+response);

						if(code == -1) {
							//失败了就重试//2的次方指数退避算法
							if (retryCount < maxRetries) {
								int retryDelay = (int) Math.pow(2, retryCount); // 计算退避时间
								retryWithDelay(url, params,callback1, retryCount + 1, maxRetries, retryDelay*1000);
							}
						}
						else {
							//成功了
							if (callback1!=null){
								callback1.onCallBack(response);
							}
						}
					}
				});



			}
		});


	}
	/**
	 * The sleep blocks the single executor thread, so other queued log posts wait behind it. An
	 * interrupt drops this retry.
	 */
	private void retryWithDelay(final String url, final String params, final Callback1<String> callback1,final int retryCount, final int maxRetries, final int delayMillis) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayMillis); // 在线程中进行阻塞操作
					postAdLogData(url, params,callback1, retryCount, maxRetries); // 递归调用进行重试
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * GET on the shared ThreadManager pool. A -1 result is dropped with no callback and no retry.
	 */
	public void getApiData(String url, String params,Callback1<String> callback1) {
		try {



			FLoggerUtil.d("访问url:"+url +"请求参数："+params);
			ThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					HttpUtil.sendGetRequest(url,params,false, new HttpUtil.StringCallback() {
						@Override
						public void invoke(int code, String response) {
							FLoggerUtil.d("本次GET请求结果："+code+" response: "+response);
							if (code != -1 && callback1!=null){
								callback1.onCallBack(response);
							}
						}
					});
				}
			});
		} catch (Exception e) {
			LoggerUtil.d(Global.INNER_TAG,"请求接口出现异常");
			e.printStackTrace();
		}
	}
	/**
	 * Same as getApiData but passes true to sendGetRequest. On -1 it schedules a new getApiTxtData
	 * after 5000 ms and repeats without any cap until a non -1 code arrives.
	 */
	public void getApiTxtData(String url, String params,Callback1<String> callback1) {
		try {
			FLoggerUtil.d("访问url:"+url +"请求参数："+params);
			ThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					HttpUtil.sendGetRequest(url,params,true, new HttpUtil.StringCallback() {
						@Override
						public void invoke(int code, String response) {
							FLoggerUtil.d("本次GET请求结果："+code+" response: "+response);
							if(code == -1) {
								//失败了5秒后重试

								new Handler(){
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										getApiTxtData(url,params,callback1);
									}
								}.sendEmptyMessageDelayed(0,5000);

							}
							else {
								//成功了
								if (callback1!=null){
									callback1.onCallBack(response);
								}
							}
						}
					});
				}
			});
		} catch (Exception e) {
			LoggerUtil.d(Global.INNER_TAG,"请求接口出现异常");
			e.printStackTrace();
		}
	}

}
