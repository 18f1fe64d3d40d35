/*
 * The two request verbs, GET and POST.
 */
package jp.valdelix.sdk.common.http;

public enum HttpMethod {
	GET, POST;
}
