/*
 * Turns an HTTP response into its body text decoded as UTF-8, accepting only status 200. Any
 * failure, including a null response, a different status or a failed read, is logged with the
 * request URI and rethrown as a 500 HttpResponseException.
 */
package jp.valdelix.sdk.common.http;

import jp.valdelix.sdk.common.cache.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class StringResponseHandler implements ResponseHandler {

	final RequestTask task;

	StringResponseHandler(RequestTask task) {
		this.task = task;
	}

	private String handleText(HttpResponse response) throws HttpResponseException {
		try {
			// A null response throws inside the try, so it is logged like any other failure.
			if (response == null) {
				throw new HttpResponseException(500, "response is null");
			}
			StatusLine st = response.getStatusLine();
			String reason = st.getReasonPhrase();
			// Only 200 is accepted; other 2xx codes also fail.
			if (st.getStatusCode() != 200) {
				throw new HttpResponseException(st.getStatusCode(), reason);
			}

			// UTF-8 is used whatever charset the response declares, and the full body is written
			// to the log.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			Logger.log(body);

			return body;
		} catch (Exception e) {

			Logger.log("ValdelixHttpRequest.run: "
					+ task.request.getURI().toString());

			Logger.logException(e);
		}

		// Reached only after a caught failure, so every failure reaches RequestTask as status 500
		// with this message.
		throw new HttpResponseException(500, "response is null");
	}

	@Override
	public final Object handleResponse(HttpResponse response) throws HttpResponseException {
		return handleText(response);
	}
}
