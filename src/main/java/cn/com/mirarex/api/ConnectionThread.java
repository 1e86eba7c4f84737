/*
 * Runs one HTTP request on a worker thread and reports its progress on the main thread through
 * Http.HTTP_changestate. After each step (status, headers, each body chunk, completion or error),
 * run posts a message to a handler bound to the main looper. It then waits on this object until
 * the handler's dispatch calls notify, so the main thread has consumed the shared fields before
 * the worker moves on. Setting the volatile bcancel stops the worker at its next check and makes
 * the handler skip delivery while still waking the worker.
 */
package cn.com.mirarex.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public class ConnectionThread extends Thread {
	public Http http = null;
	public volatile boolean bcancel = false;
	/**
	 * Message.what codes passed between the worker and MyHander; these differ from the EVT_HTTP_*
	 * codes passed on to Http.HTTP_changestate.
	 */
	public static final int http_response = 1;
	public static final int http_header = 2;
	public static final int http_body = 3;
	public static final int http_completed = 4;
	public static final int http_error = 5;

	// 自定义网络错误码
	public static int HTTPERR_DISCONNECT = 600;
	public static int HTTPERR_CLIENTERR = 601;
	public static int HTTPERR_TIMEOUT = 602;
	/**
	 * errorCode stays 0 on success; otherwise it holds one of the 60x codes or the rejected HTTP
	 * status, e.g. 404.
	 */
	public int errorCode = 0;
	// HTTP事件的定义
	public static int EVT_HTTP_RESPONSE = 2;
	public static int EVT_HTTP_HEADER = 3;
	public static int EVT_HTTP_BODY = 4;
	public static int EVT_HTTP_COMPLETED = 5;
	public static int EVT_HTTP_ERROR = 6;

	public Vector<String> VheaderName = null;
	public Vector<String> VheaderValue = null;
	/**
	 * Overwritten with each read's byte count before the body event, which tells the receiver how
	 * much of b is valid.
	 */
	public int contentLength = 1024 * 10;
	/**
	 * One reused read buffer; the handler reads it on the main thread during the worker's wait, so
	 * the next read cannot overwrite a chunk before it is delivered.
	 */
	public byte[] b = new byte[1024 * 10];
	public int responseCode;
	public int completeCode;
	public HttpResponse response = null;
	public HttpClient httpclient = null;
	public HttpRequestBase httpmethod = null;
	static int asynctask_count = 0;
	private int handle_http;

	MyHander handler = null;

	public ConnectionThread(Http http, int handle_http, HttpClient httpclient,
			HttpRequestBase httpmethod) {
		// Binding to the main looper makes every dispatchMessage, and so every HTTP_changestate
		// call, run on the main thread.
		handler = new MyHander(Looper.getMainLooper());
		this.http = http;
		this.handle_http = handle_http;
		this.httpmethod = httpmethod;
		this.httpclient = httpclient;
	}

	public void run() 
	{
		InputStream in = null;

		if (bcancel)
		{
			return;
		}
		try {
			response = httpclient.execute(httpmethod);

		} catch (ClientProtocolException e) {
			errorCode = HTTPERR_CLIENTERR;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = HTTPERR_TIMEOUT;
			e.printStackTrace();
		}catch(Exception e){
			errorCode = HTTPERR_TIMEOUT;
			e.printStackTrace();
		}

		if (bcancel)
			return;

		if (errorCode != 0) {
			// Posting inside the synchronized block before wait prevents a lost wakeup: the
			// handler's notify needs this monitor, which it can only get once wait has released
			// it.
			synchronized (this) {
				handler.sendEmptyMessage(http_error);
				try {
					Wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return;
		}
		responseCode = response.getStatusLine().getStatusCode();
		// Only 200, 302 and 206 continue; any other status becomes errorCode itself, so a 404
		// reaches the listener as an error event with code 404.
		if (responseCode != HttpURLConnection.HTTP_OK&& responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_PARTIAL) {
			errorCode = response.getStatusLine().getStatusCode();
			synchronized (this) {
				handler.sendEmptyMessage(http_error);
				try {
					Wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		synchronized (this) {
			handler.sendEmptyMessage(http_response);
			try {
				Wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (bcancel) {
				return;
			}
		}
		Header[] headers = response.getAllHeaders();
		createHeader(headers);
		synchronized (this) {
			handler.sendEmptyMessage(http_header);
			try {
				Wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (bcancel)
			{
				return;
			}
		}

		try {
			in = response.getEntity().getContent();
		} catch (IllegalStateException e) {
			errorCode = HTTPERR_DISCONNECT;
			e.printStackTrace();
		} catch (IOException e) {
			errorCode = HTTPERR_TIMEOUT;
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
			errorCode = HTTPERR_TIMEOUT;
		}
		if (errorCode != 0) {
			synchronized (this) {
				handler.sendEmptyMessage(http_error);
				try {
					Wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		int r = 0;
		// Each read fills up to 10240 bytes of b and is delivered as one body event; -1 ends the
		// loop.
		while (r != -1) {
			if (in != null) {			
				try {
					r = in.read(b);
				} catch (Exception e) {
					errorCode = HTTPERR_TIMEOUT;
					e.printStackTrace();
				}
				if (errorCode != 0) {
					synchronized (this) {
						handler.sendEmptyMessage(http_error);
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
					return;
				}
				contentLength = r;
				if (r != -1) {
					synchronized (this) {
						handler.sendEmptyMessage(http_body);
						try {
							Wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (bcancel) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}

		}
		if (r == -1) {
			completeCode = response.getStatusLine().getStatusCode();
			synchronized (this) {
				handler.sendEmptyMessage(http_completed);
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

	}

	/**
	 * Header names and values go into two parallel vectors with matching indexes, later replayed
	 * as one event per header.
	 */
	public void createHeader(Header[] headers) {
		VheaderName = new Vector<String>(headers.length);
		VheaderValue = new Vector<String>(headers.length);
		for (int i = 0; i < headers.length; ++i) {
			VheaderName.add(headers[i].getName());
			VheaderValue.add(headers[i].getValue());
		}
	}

	class MyHander extends Handler {
		MyHander(Looper l) {
			super(l);
		}

		public void dispatchMessage(Message msg) {
			// When cancelled, only notify runs, so the waiting worker is not left blocked and no
			// listener call is made.
			if (bcancel) {
				synchronized (ConnectionThread.this) {
					ConnectionThread.this.notify();
				}
				return;
			}
			switch (msg.what) {
			case http_response:
				Http.HTTP_changestate(handle_http, EVT_HTTP_RESPONSE,
						responseCode, null);
				break;
			case http_header:
				for (int j = 0; j < VheaderName.size(); ++j) {
					Http.HTTP_changestate(handle_http, EVT_HTTP_HEADER,
							VheaderName.elementAt(j), VheaderValue.elementAt(j));
				}
				break;
			case http_body:
				Http.HTTP_changestate(handle_http, EVT_HTTP_BODY,
						contentLength, b);
		
				break;
			case http_completed:
				http.HttpCancle();
				Http.HTTP_changestate(handle_http, EVT_HTTP_COMPLETED,
						completeCode, null);
				break;
			case http_error:
				http.HttpCancle();
				Http.HTTP_changestate(handle_http, EVT_HTTP_ERROR, errorCode,
						null);
				break;
			default:
				break;
			}
			// Notify runs after HTTP_changestate returns, so the worker resumes only once the
			// listener has finished with the shared fields.
			synchronized (ConnectionThread.this) {
				ConnectionThread.this.notify();
			}
		}
	}

	public void Wait() throws InterruptedException {
		this.wait();
	}

	public void removeHandler() {
	}
}
