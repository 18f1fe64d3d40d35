/*
 * Raw Comparator over BasicNameValuePair that gives parameter lists a fixed order; any other
 * element type fails at the casts.
 */
package jp.valdelix.sdk.common.http;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

/**
 * Orders parameters by name, then value (a null value as "null"), for signing.
 */
final class ParamComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		BasicNameValuePair p1 = (BasicNameValuePair) o1;
		BasicNameValuePair p2 = (BasicNameValuePair) o2;
		int c = p1.getName().compareTo(p2.getName());
		// Example: ("a","2") against ("a",null) has equal names, so "2" is compared with "null",
		// and the pair with "2" sorts first.
		return c != 0 ? c : String.valueOf(p1.getValue()).compareTo(String.valueOf(p2.getValue()));
	}
}
