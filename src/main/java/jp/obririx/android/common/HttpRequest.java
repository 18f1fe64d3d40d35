/*
 * Runs one HTTP GET or POST on its own thread and keeps the outcome in fields that a caller polls.
 * SendRequest builds the URL, derives a target file name when a download directory is set, and
 * starts the thread, whose run calls SendRequestThread. That method sends fixed and caller-set
 * headers, connects, and then either streams the body into a file under filePath or keeps a
 * buffered stream that GetReceiveData drains later. The state field moves through SEND_READY,
 * RECEIVE_START, RECEIVE_END and REQUEST_DONE, or ends at COMMUNICATION_ERROR, and the status,
 * data and length getters are meant to be read after that.
 */
package jp.obririx.android.common;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

public final class HttpRequest extends Thread {
	static final int PRODUCT_MODE = 0;
	static final int TEST_MODE = 1;
	int requestType = PRODUCT_MODE;			/// 接続種別
	URL url;
	HttpURLConnection connection = null;
	Proxy proxy = null;
	BufferedInputStream inputStream = null;				///受信バッファ
	byte[]	errorBody;
	int receiveLength = 0;							///受信データ長
	/**
	 * Written by the request thread and read by GetState on other threads, so it is volatile and
	 * each step is visible to pollers.
	 */
	volatile int state = 0;
	static final int NO_REQUEST			= 0;
	static final int SEND_READY			= 1;
	static final int RECEIVE_START		= 2;
	static final int RECEIVE_END		= 3;
	static final int REQUEST_DONE		= 4;
	static final int COMMUNICATION_ERROR= 5;

	//---エラーコード
	static final int MKM_ERROR_NO					= 0;	///エラー無し
	static final int MKM_OTHER_ERROR				= -1;	///その他のエラー

	/**
	 * HTTP status of the last request: 0 while it runs, and -1 when the code or the error body
	 * cannot be read.
	 */
	int statusCode = 0;
	
	String timestamp;
	String signature;
	String appName;
	String appVersion;
	String dataVersion;

	/**
	 * Closes the body stream and the connection through close(), then sets state back to
	 * NO_REQUEST.
	 */
	public final void Clear() {
		this.close();

		state = NO_REQUEST;
	}
	
	public final void CreateSession() {
	}

	/**
	 * ステータスコードを取得
	 * @return
	 */
	public final int GetStatusCode() {
		return statusCode;
	}
	
	/**
	 * While a body stream is held, this returns the Content-Length header, which is -1 when the
	 * length is unknown. Otherwise it returns the last totalLength; after a file download, that is
	 * the number of bytes written.
	 */
	public final int GetCurrentReceiveDataLength() {
		if (inputStream != null) {
			totalLength = connection.getContentLength();
		}
		return totalLength;
	}
	
	byte[] receiveData = null;
	/**
	 * For a non-200 response with an error body, this returns that 512000-byte array. Otherwise it
	 * drains the held stream into a new buffer. The array is longer than the data, so callers use
	 * only GetReceiveDataLength() bytes. The stream is consumed, so this is called once per
	 * response.
	 */
	public final byte[] GetReceiveData() {
		//200以外の時はerrorStreamを読む
		if (statusCode != 200 && errorBody != null) {
			return errorBody;
		}
		
		if (inputStream != null || (statusCode != -1 && statusCode != 500)) {
			if (inputStream != null) {
				try {
					receiveData = null;
					int dataLen = 0;
					// The buffer starts at 512000 bytes (1024*500), doubles whenever it is full and is
					// never trimmed. Only the first GetReceiveDataLength() bytes are data.
					receiveData = new	byte[1024*500];
					receiveLength =0;
					dataLen = 0;
					// The first pass adds 0. Each later pass adds the last read count, doubles the
					// buffer when it is exactly full, and reads into the free space. Example: a
					// 600000-byte body fills all 512000 bytes, the buffer grows to 1024000, the
					// rest follows, and read's -1 ends the loop with receiveLength 600000.
					do {
						receiveLength += dataLen;
						if (receiveLength == receiveData.length) {
							receiveData = Arrays.copyOf(receiveData, receiveData.length * 2);
						}
						dataLen = inputStream.read(receiveData, receiveLength, receiveData.length - receiveLength);
					}while (dataLen >= 0 );
				}
				catch (IOException e) {
					// On a read failure, the bytes read so far are still returned, with
					// receiveLength counting them.
					e.printStackTrace();
				}

				return receiveData;
			}
		}
		// 受け取るデータが無ければnullを返す
		return null;
	}
	
	/**
	 * Routes later connections through an HTTP proxy. A null host or a port outside 0 to 65535
	 * makes InetSocketAddress throw, and the method returns false.
	 */
	public final boolean SetProxy(String proxyIp, int proxyPort) {
		try {
			proxy = new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(proxyIp, proxyPort));

			return (proxy == null)? false : true; 
		} catch (IllegalArgumentException e) {

		}
		return false;
	}

	/**
	 * Switches SendRequest to download-to-file mode. The path is joined directly with file names,
	 * so it must end with a separator. mkdir creates only the last directory level.
	 */
	public final void SetFilePath(String path) {
		filePath = path;
		if( path != null ){
			File f1 = new File( path );
			if(!f1.exists()){
				f1.mkdir();
			}
		}
	}

	String postData = null;
	String filePath = null;
	/**
	 * The last path segment of the URL, with any "-v..." part removed; the download is renamed to
	 * this.
	 */
	String fileName = null;
	boolean post = false;
	int totalLength;
	
	public final void SetRequestHeaderTimestamp(String value) {
		this.timestamp = value;
	}
	
	public final void SetRequestHeaderSignature(String value) {
		this.signature = value;
	}

	public final void SetRequestHeaderAppName(String value) {
		this.appName = value;
	}

	public final void SetRequestHeaderAppVersion(String value) {
		this.appVersion = value;
	}
	
	public final void SetRequestHeaderDataVersion(String value) {
		this.dataVersion = value;
	}
	
	/**
	 * Synchronized on the instance, so two calls on one object cannot overlap.
	 */
	public final int SendRequestThread() 
	{
		synchronized (this) {
			try {
				state = HttpRequest.SEND_READY;

				//ステータスコードを実行前に初期化
				statusCode = 0;
				// Cleared so that GetReceiveData cannot return a previous response's error body.
				errorBody = null;
				
				if (proxy != null) {
					connection = (HttpURLConnection) url.openConnection(proxy);
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}

				connection.setConnectTimeout(30 * 1000);
				connection.setReadTimeout(30 * 1000);
				connection.setRequestProperty("Accept-Language", "jp");
				connection.setRequestProperty("knm-app-name", appName);
				connection.setRequestProperty("knm-app-version", appVersion);
				connection.setRequestProperty("knm-app-data-version", dataVersion);
				connection.setRequestProperty("knm-app-language",
						Locale.getDefault().getLanguage());
				connection.setRequestProperty("knm-device-os-name", "android");
				connection.setRequestProperty("knm-device-os-version",
						Build.VERSION.RELEASE);
				connection.setRequestProperty("knm-device-model",
						Build.MODEL);
								
				// 署名が設定されていたら、タイムスタンプと署名をヘッダに含めて送信
				if (signature != null && signature.length() != 0) {
					// The timestamp and signature go out only when a signature is set. Both are
					// then emptied, so each pair signs one request only.
					connection.setRequestProperty("knm-jsonrpc-timestamp", timestamp);
					connection.setRequestProperty("knm-jsonrpc-signature", signature);
					timestamp = "";
					signature = "";
				}
				if(post ) {
					connection.setRequestMethod("POST");
					//送信データを設定
					if (postData != null && !postData.isEmpty()) {
						// A POST with null or empty postData is sent without a body. PrintWriter
						// encodes the body with the platform default charset.
						connection.setDoOutput(true);
						PrintWriter pw = new PrintWriter(
								connection.getOutputStream());
						pw.print(postData);
						pw.close();
					}
				}
				else {
					connection.setRequestMethod("GET");
				}
				connection.setInstanceFollowRedirects(true);
				// 接続
				connection.connect();

				// Reading the headers waits for the response before state becomes RECEIVE_START.
				connection.getHeaderFields();
				state = HttpRequest.RECEIVE_START;

				if( filePath != null) {
					inputStream = null;

					// ネットワークから受信
					DataInputStream	 netdis = new DataInputStream (connection.getInputStream());
					// The body is copied to download.dat in 2097152-byte chunks and only then
					// renamed over filePath + fileName. A download that fails partway therefore
					// never replaces the existing file.
					String		 	directory = (  filePath + "download.dat" );
					DataOutputStream dos =  new DataOutputStream(new BufferedOutputStream(new FileOutputStream( directory ) ) );

					totalLength = 0;
					byte[]	buf = new byte[1024*2048 ];
					for (;;) {
						int size = netdis.read(buf);
						if (-1 == size) {
							break;
						}
						dos.write(buf, 0, size);
						totalLength	+= size;
					}
					netdis.close();
					dos.close();
					this.receiveLength = totalLength;

					// ダウンロードファイル一時保存
					File tempFile = new File( filePath +"download.dat");
					File file2 = new File( filePath +fileName);
					if( file2.exists() )
					{
						file2.delete();
					}
					tempFile.renameTo( file2 );
				}
				else
				{
					int length = connection.getContentLength();

					// 0 (no body) is an error; -1 (length unknown, e.g. chunked) is read to its end
					if( length != 0 )
					{
						inputStream=new BufferedInputStream(connection.getInputStream());
					}
					else
					{
						inputStream=null;
						statusCode = -1;
					}
				}

				state = HttpRequest.RECEIVE_END;
			} 
			catch (FileNotFoundException e) {
				//ステータスコードを取る
				if(connection != null )
				{
					// HttpURLConnection throws FileNotFoundException for statuses such as 404. The
					// real status and up to 512000 bytes of the error body are kept, and longer
					// bodies are cut there. Any failure here, including a null error stream, sets
					// statusCode to -1.
					try
					{
						statusCode = connection.getResponseCode();
						InputStream inputStream2 = connection.getErrorStream();
						byte[] data = new byte[1024 * 500];
						
						errorBody = data;
						
						receiveLength = 0;
						for (int n; (n = inputStream2.read(data, receiveLength, data.length - receiveLength)) > 0; ) {
							receiveLength += n;
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						statusCode = -1;
					}
 					// The connection is dropped here, so close() will not disconnect it a second
 					// time.
 					connection.disconnect();
					connection = null;
				}
				e.printStackTrace();
				state = COMMUNICATION_ERROR;
				return MKM_OTHER_ERROR;
			}
			catch (IOException e) {
				//ステータスコードを取る
				if(connection != null )
				{
					// Other I/O failures, such as the 30-second connect or read timeouts, are
					// handled the same way as the case above.
					try
					{
						statusCode = connection.getResponseCode();
						InputStream inputStream2 = connection.getErrorStream();
						byte[] data = new byte[1024 * 500];
						
						errorBody = data;
						
						receiveLength = 0;
						for (int n; (n = inputStream2.read(data, receiveLength, data.length - receiveLength)) > 0; ) {
							receiveLength += n;
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						statusCode = -1;
					}
 					connection.disconnect();
					connection = null;
				}

				e.printStackTrace();
				state = COMMUNICATION_ERROR;
				return MKM_OTHER_ERROR;
			}

			state = REQUEST_DONE;
		
			//レスポンスコードを取得する
			if(connection != null )
			{
				try
				{
					// The final status comes from the response; if it cannot be read, statusCode
					// is -1.
					statusCode = connection.getResponseCode();
				}
				catch (Exception e) {
					e.printStackTrace();
					statusCode = -1;
				}
			}
			return MKM_ERROR_NO;
		}
	}

	/**
	 * Clearing url and proxy means SetProxy must be called again before another request needs a
	 * proxy.
	 */
	public final void close() {
		try {
			if(inputStream != null){
				inputStream.close();
			}
			
			url = null;
			
			proxy = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(connection != null ) {
			connection.disconnect();	
		}
		receiveData = null;
	}

	public final int GetState() {
		return state;
	}

	public final int GetReceiveDataLength() {
		return receiveLength;
	}
	
	/**
	 * Returns 0 once the thread has started, or -1 for a malformed URL. For GET, non-empty data is
	 * appended as a query string; for POST, it becomes the body. A Thread starts only once, so a
	 * second call on the same object throws IllegalThreadStateException.
	 */
	public final int SendRequest(String link, String data, boolean postflag) {
		int retVal = 0;

		state = SEND_READY;
		if( connection != null ){
			connection.disconnect();
			connection = null;
		}
		if( postflag ){
			requestType = TEST_MODE;
		}
		else if( data != null && !data.isEmpty() ){
			requestType = PRODUCT_MODE;
			link += "?" + data;
		}
		try {

			url = new URL(link);

			postData = data;
			post = postflag;
			
			if( filePath != null ){
				// Example: ".../map-v12.bin" gives "map" plus ".bin", that is "map.bin". Without
				// "-v", the whole last segment is used.
				int url_pos = link.lastIndexOf("/") + 1;
				int idx = link.indexOf( "-v", url_pos);
				
				if( idx != -1 )
				{
					fileName = link.substring( url_pos, idx );
					int edx = link.lastIndexOf( ".");
					
					fileName += link.substring( edx, link.length());
				}
				else
				{
					fileName = link.substring( url_pos, link.length());
				}
			}

			this.start();
		} catch (MalformedURLException e) {
			state = COMMUNICATION_ERROR;
			retVal = -1;
		}
		return retVal;
	}

	/**
	 * Thread entry point that runs the request on the new thread.
	 */
	@Override
	public final void run() {
		this.SendRequestThread();
	}
}
