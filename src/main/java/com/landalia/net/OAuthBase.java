/*
 * Builds an OAuth 1.0 HMAC-SHA1 Authorization header, with subclasses supplying the signing key
 * and the parameters to sign. buildAuthHeader creates the oauth_* values, forms the base string
 * from method, normalised URL and joined parameters, signs it, and joins the oauth_* values with
 * the signature into the header. Encoding uses gb2312.
 */
package com.landalia.net;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class OAuthBase {
	/**
	 * Returns null if any step throws. One case is a URL with no slash after the scheme and host:
	 * indexOf gives -1 and substring fails.
	 */
	public final String buildAuthHeader(String method, String requestURL,
			RequestParams postData) {
		String header = null;
		try {
			long current = System.currentTimeMillis() / 1000;
			Random rand = new Random();
			long randNum = rand.nextInt();
			long nonce = randNum + current;
			RequestParams authParam = new RequestParams();
			authParam.put("oauth_nonce", String.valueOf(nonce));
			authParam.put("oauth_signature_method", "HMAC-SHA1");
			authParam.put("oauth_timestamp", String.valueOf(current));
			authParam.put("oauth_version", "1.0");

			RequestParams baseParam = new RequestParams();
			baseParam.addAll(authParam);
			baseParam.addAll(postData);
			parseQuery(requestURL, baseParam);
			// The base string is built from getParams(), so the subclass decides which parameters
			// are signed.
			RequestParams base = getParams();

			StringBuffer buff = new StringBuffer(method);
			buff.append("&");
			int idx = -1;
			String base_uri = requestURL;
			idx = base_uri.indexOf("?");
			if (idx != -1) {
				base_uri = base_uri.substring(0, idx);
			}
			int slashIdx = base_uri.indexOf("/", 8);
			String tmpstr = base_uri.substring(0, slashIdx);
			tmpstr = tmpstr.toLowerCase();
			// Drop the default port for http and https
			idx = tmpstr.indexOf(":", 8);
			if (idx != -1) {
				if (tmpstr.startsWith("http://") && tmpstr.endsWith(":80")) {
					tmpstr = tmpstr.substring(0, idx);
				} else if (tmpstr.startsWith("https://")
						&& tmpstr.endsWith(":443")) {
					tmpstr = tmpstr.substring(0, idx);
				}
			}
			tmpstr += base_uri.substring(slashIdx);

			buff.append(percentEncode(tmpstr)).append("&")
					.append(percentEncode(joinParams(base, "&", false)));

			String tokenSecret = getTokenSecret();
			Mac mac = Mac.getInstance("HmacSHA1");
			// The key is the subclass's token secret alone, taken as UTF-8 bytes.
			mac.init(new SecretKeySpec(tokenSecret.getBytes("utf-8"), "HmacSHA1"));
			String signature = Base64.encodeToString(mac.doFinal(buff.toString().getBytes("utf-8")), Base64.NO_WRAP);

			authParam.put("oauth_signature", signature);
			Log.e("Oauth", "OAuth ");
			// Only the oauth_* entries go into the header, in insertion order, with the signature
			// last.
			header = "OAuth " + joinParams(authParam, ",", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return header;
	}

	public abstract String getTokenSecret();

	public abstract RequestParams getParams();

	/**
	 * Each part after '?' is decoded as gb2312. A part without exactly one '=' gets an empty
	 * value, so "a=1=2" and "a" both map a to "".
	 */
	private static void parseQuery(String str, RequestParams queryMap) {
		int idx = str.indexOf("?");
		if (-1 == idx) {
			return;
		}
		str = str.substring(idx + 1);
		String[] parts = str.split("&");
		try {
			for (String part : parts) {
				String[] kv = part.split("=");
				if (kv.length == 2) {
					queryMap.put(URLDecoder.decode(kv[0], "gb2312"),
							URLDecoder.decode(kv[1], "gb2312"));
				} else {
					queryMap.put(URLDecoder.decode(kv[0], "gb2312"), "");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	// URL-encodes and then rewrites '*', '+' and "%7E" to their OAuth forms
	private static String percentEncode(String string) {
		String encodedUrl = null;
		try {
			encodedUrl = URLEncoder.encode(string, "gb2312");
		} catch (UnsupportedEncodingException e) {

		}
		StringBuffer encodedUrlStringBuffer = new StringBuffer(
				encodedUrl.length());
		// Example: "a b*~" is encoded to "a+b*%7E" and rewritten to "a%20b%2A~".
		for (int i = 0; i < encodedUrl.length(); i++) {
			char c = encodedUrl.charAt(i);
			if (c == '*') {
				encodedUrlStringBuffer.append("%2A");
			} else if (c == '+') {
				encodedUrlStringBuffer.append("%20");
			} else if (c == '%' && i + 1 < encodedUrl.length()
					&& encodedUrl.charAt(i + 1) == '7'
					&& encodedUrl.charAt(i + 2) == 'E') {
				encodedUrlStringBuffer.append('~');
				i += 2;
			} else {
				encodedUrlStringBuffer.append(c);
			}
		}
		return encodedUrlStringBuffer.toString();
	}

	/**
	 * Joins entries in stored order as key=value, percent-encoding both key and value. With quote
	 * set, each value is wrapped, so a=1 and b=2 joined with "," give a="1",b="2".
	 */
	private static String joinParams(RequestParams values, String seperator,
			boolean quote) {
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (buff.length() != 0) {
				if (quote) {
					buff.append("\"");
				}
				buff.append(seperator);
			}
			buff.append(percentEncode(values.getKey(i))).append("=");
			if (quote) {
				buff.append("\"");
			}
			buff.append(percentEncode(values.getValue(i)));
		}
		if (buff.length() != 0 && quote) {
			buff.append("\"");
		}
		return buff.toString();
	}

}
