/*
 * Runs one HTTP request on an AsyncTask worker thread and hands each stage to the UI thread
 * through publishProgress, where onProgressUpdate makes the native HTTP_changestate call. After
 * every publish, the worker waits on the task's own monitor until onProgressUpdate notifies. That
 * keeps events in order (response, each header, each body chunk, then completed, or a single
 * error) and stops the shared buffer b from being refilled before native code has taken the
 * previous chunk. Setting bcancel stops the worker at its next check without further events.
 */
package cn.com.mirarex.api;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpAsyncTask extends AsyncTask<Void, Integer, Boolean> {
	/**
	 * Error codes sent with EVT_HTTP_ERROR; they lie above the HTTP status range, so native code
	 * can tell them apart from server statuses.
	 */
	public static int HTTPERR_DISCONNECT = 600;
	public static int HTTPERR_CLIENTERR = 601;
	public static int HTTPERR_TIMEOUT = 602;
	/**
	 * Event numbers given to native code; 1 is EVT_HTTP_REQUEST, which Http sends itself.
	 */
	public static int EVT_HTTP_RESPONSE = 2;
	public static int EVT_HTTP_HEADER = 3;
	public static int EVT_HTTP_BODY = 4;
	public static int EVT_HTTP_COMPLETED = 5;
	public static int EVT_HTTP_ERROR = 6;
	
	public volatile boolean bcancel = false;
	public Http http;
	private int handle_http;
	public int responseCode;
	public int errorCode = 0;
	public Vector<String> VheaderName = null;
	public Vector<String> VheaderValue = null;
	/**
	 * Starts as the buffer size, 10240 bytes; in the body loop it holds the byte count of the last
	 * read, sent as the code of EVT_HTTP_BODY.
	 */
	public int contentLength = 10 * 1024;
	public byte[] b = new byte[contentLength];
	/**
	 * Internal progress codes that onProgressUpdate maps to the EVT_ values.
	 */
	public static final int http_response = 1;
	public static final int http_header = 2;
	public static final int http_body = 3;
	public static final int http_completed = 4;
	public static final int http_error = 5;
	public int completeCode;
	public HttpResponse response = null;
	public HttpClient httpclient = null;
	public HttpRequestBase httpmethod = null;
	
	public HttpAsyncTask(Http h, int handle, HttpClient client, HttpRequestBase post) {
		http = h;
		this.handle_http = handle;
		this.httpmethod = post;
		this.httpclient = client;
	}
	
	@Override
	protected Boolean doInBackground(Void... voids) {
		if (bcancel == true) {
			return true;
		}
		try {
			response = httpclient.execute(httpmethod);
		} catch (Exception e) {
			// Any failure in execute, not only a timeout, is reported as 602.
			errorCode = HTTPERR_TIMEOUT;
			e.printStackTrace();
		}
		
		if (bcancel == true) {
			return true;
		}
		
		if (errorCode != 0  || response == null) {
			// publishProgress is called while the monitor is held, so onProgressUpdate cannot
			// enter its synchronized notify until wait() releases it; a notify therefore cannot
			// arrive before the wait.
			synchronized (this) {
				publishProgress(http_error);
				try {
					Wait();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
		
		int responseStatus = response.getStatusLine().getStatusCode();
		// Only 200, 302 and 206 continue; any other status, e.g. 404, becomes the errorCode of a
		// single error event.
		if (responseStatus != HttpStatus.SC_OK && 
				responseStatus != HttpStatus.SC_MOVED_TEMPORARILY && 
				responseStatus != org.apache.http.HttpStatus.SC_PARTIAL_CONTENT) {
			errorCode = response.getStatusLine().getStatusCode();
			synchronized (this) {
				publishProgress(http_error);
				try {
					Wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return false; 
		}
		
		responseCode = responseStatus;
		synchronized (this) {
			publishProgress(http_response);
			try {
				Wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The flag is checked after each wait, so a cancel made during the callback stops the
			// worker before the next stage.
			if (bcancel == true) {
				return true;
			}
		}
		Header[] header = response.getAllHeaders();
		createHeader(header);
		synchronized (this) {
			publishProgress(http_header);
			try {
				Wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (bcancel == true) {
				return true;
			}
		}
		
		InputStream in = null;
		try {
			in = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			errorCode = HTTPERR_DISCONNECT;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = HTTPERR_TIMEOUT;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = HTTPERR_TIMEOUT;
		}
		
		if (errorCode != 0) {
			synchronized (this) {
				publishProgress(http_error);
				try {
					Wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return false;
		}	
		
		int size = 0;
		do {
			if (in != null) {
				try {
					// Each read fills at most 10240 bytes of b, so a 25000-byte body arrives as at
					// least three body events.
					size = in.read(b);
				} catch (Exception e) {
					errorCode = HTTPERR_TIMEOUT;
					e.printStackTrace();
				}
				if (errorCode != 0) {
					synchronized (this) {
						publishProgress(http_error);
						try {
							Wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return false;
				}
				
				contentLength = size;
				if (size != -1) {
					synchronized (this) {
						publishProgress(http_body);
						try {
							Wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (bcancel == true) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return true;
					}
				}

			}
		} while (size != -1);
		
		if (size == -1) {
			completeCode = response.getStatusLine().getStatusCode();
			synchronized (this) {
				publishProgress(http_completed);
				try {
					Wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Object.wait needs the monitor, so every caller holds synchronized(this).
	 */
	public void Wait() throws InterruptedException {
		wait();
	}
	
	public void createHeader(Header[] header) {
		VheaderName = new Vector<String>(header.length);
		VheaderValue = new Vector<String>(header.length);
		for (int i = 0; i < header.length; i++) {
			VheaderName.add(header[i].getName());
			VheaderValue.add(header[i].getValue());
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// When cancelled, only the waiting worker is woken, and no native call is made.
		if (bcancel) {
			synchronized (this) {
					notify();
			}
			return;
		}
		
		switch (progress[0]) {
		case http_response:
			Http.HTTP_changestate(handle_http, EVT_HTTP_RESPONSE, responseCode, null);
			break;
		case http_header:
			for (int i = 0; i < VheaderName.size(); i++) {
				Http.HTTP_changestate(handle_http, EVT_HTTP_HEADER, VheaderName.elementAt(i), VheaderValue.elementAt(i));
			}
			break;
		case http_body:
			Http.HTTP_changestate(handle_http, EVT_HTTP_BODY, contentLength, b);
			break;
		case http_completed:
			// Http's task and request references are cleared before the completion event is sent.
			http.HttpCancle();
			Http.HTTP_changestate(handle_http, EVT_HTTP_COMPLETED, completeCode, null);
			break;
		case http_error:
			http.HttpCancle();
			// After an error the client is shut down and cleared on both sides, so the next
			// HttpPost or HttpGet builds a fresh one.
			if (http.httpclient != null) {
				http.httpclient.getConnectionManager().shutdown();
				httpclient = null;
				http.httpclient = null;
			}
			Http.HTTP_changestate(handle_http, EVT_HTTP_ERROR, errorCode, null);
			break;
		default:
			break;
		}
		
		// Wakes the worker blocked in Wait once the native call has returned.
		synchronized (this) {
			notify();
		}
	}
}
