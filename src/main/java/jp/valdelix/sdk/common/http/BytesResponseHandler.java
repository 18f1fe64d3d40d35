/*
 * Turns an HTTP response into the raw body bytes of a 200 reply. Any other status, a null response
 * or a failed read becomes an HttpResponseException. The owning RequestTask supplies the request
 * URI for messages and logs.
 */
package jp.valdelix.sdk.common.http;

import jp.valdelix.sdk.common.cache.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Used by RequestTask.run when a task was created with binary set, so client.execute returns a
 * byte array.
 */
final class BytesResponseHandler implements ResponseHandler {
	/**
	 * Read only for the request URI, which goes into error messages and logs.
	 */
	final RequestTask task;

	BytesResponseHandler(RequestTask task) {
		this.task = task;
	}

	private byte[] handleBytes(HttpResponse response) throws HttpResponseException {
		if (response != null) {
			try {
				StatusLine st = response.getStatusLine();
				String reason = st.getReasonPhrase();
				// Only exactly 200 counts as success, so 204 or 304 are rejected too.
				if (st.getStatusCode() != 200) {
					throw new HttpResponseException(st.getStatusCode(), reason
							+ " " + task.request.getURI());
				}

				// The whole entity is buffered in memory.
				return EntityUtils.toByteArray(response.getEntity());

			} catch (Exception e) {

				// Any exception in the try, including the status exception thrown just above, is
				// logged here and then falls through to the final throw. Callers therefore see
				// status 500.
				Logger.log("ValdelixHttpRequest.run: "
						+ task.request.getURI().toString());

				Logger.logException(e);
			}
		}
		// Reached both for a null response and after any caught failure.
		throw new HttpResponseException(500, "response is null "
				+ task.request.getURI());
	}

	@Override
	public final Object handleResponse(HttpResponse response) throws HttpResponseException {
		return handleBytes(response);
	}
}
