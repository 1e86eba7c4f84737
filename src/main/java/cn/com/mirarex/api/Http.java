/*
 * Issues HTTP GET and POST requests on behalf of native code identified by handle_http and reports
 * their progress through the native HTTP_changestate methods. HttpCreate must run first: it builds
 * the shared params, the client and the header map M, which HttpAddHeader and HttpRemoveHeader
 * edit and which is copied onto every request. HttpPost and HttpGet each check connectivity, set
 * or clear the proxy, build the request, start an HttpAsyncTask and report EVT_HTTP_REQUEST. The
 * task then delivers response, header, body, completion or error events. HttpCancle aborts the
 * current request, and HttpDestory also shuts the client down.
 */
package cn.com.mirarex.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import cn.com.mirarex.map.Const;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/*
 *   java实现http
 */
public class Http {
	/**
	 * The task for the request in flight; HttpCancle sets its bcancel flag and drops the
	 * reference.
	 */
	public HttpAsyncTask httpasync;
	
	
	private int handle_http;
	public HttpClient httpclient;
	private HttpParams params;
	private HttpPost httppost;
	private HttpGet httpget;
	private final int EVT_HTTP_REQUEST = 1;
	/**
	 * Extra headers applied to every later request; adding an existing name replaces its earlier
	 * value.
	 */
	private Map<String, String> M = null;
	
	/**
	 * Native sinks: one carries an event with a code and optional bytes, the other carries one
	 * header name and value.
	 */
	public static native void HTTP_changestate(int handle, int event, int code, byte[] res);
	public static native void HTTP_changestate(int handle, int event, String headername, String headervalue);
	
	private Http() {
	}
	
	public void HttpCreate(int H_INT) { 
		M = new HashMap<String, String>();
		handle_http = H_INT;
		params = new BasicHttpParams();
		httpclient = new DefaultHttpClient(params);
		// Redirects are not followed, so a 302 reaches HttpAsyncTask, which accepts it and reports
		// it as a normal response.
		HttpClientParams.setRedirecting(params, false);
	}
	
	public void HttpSetTimeout(int tout) {
		// Sets a 20 s read timeout and a 10 s connect timeout on the shared params used by the
		// client.
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
	}
	
	public boolean HttpAddHeader(String headname, String headvalue) {
		M.put(headname, headvalue);
		return true;
	}

	public void HttpRegisterNotify() {
		
	}
	
	public void HttpRemoveHeader(String headname) {
		M.remove(headname);
	}

	public boolean HttpPost(String pContentType, String purl, byte[] pdata) {
		boolean res = false;
		// With no usable network, the error is reported through the callback as EVT_HTTP_ERROR
		// with code 600, and the method still returns true.
		if (!NetWorkIsAble()) {
			HTTP_changestate(handle_http, HttpAsyncTask.EVT_HTTP_ERROR, HttpAsyncTask.HTTPERR_DISCONNECT, null);
			return true;
		}
		
		// The client is null after an error event shuts it down, so a new one is built on the same
		// params.
		if (httpclient == null) {
			httpclient = new DefaultHttpClient(params);
		}
		// Proxy settings go into the shared params before execute, so each request uses the route
		// chosen at send time.
		NeedWapConnect();
		
		httppost = addPostData(pContentType, purl, pdata);
		if (httppost == null) {
			return false;
		}

		try {
			httpasync = new HttpAsyncTask(this, handle_http, httpclient, httppost);
			httpasync.execute();
		} catch (Exception e) {
			return res;
		}
		// EVT_HTTP_REQUEST (1) is sent only after the task has started; false is returned when
		// creating or starting the task throws.
		HTTP_changestate(handle_http, EVT_HTTP_REQUEST, null, null);
		res = true;
		return res;
	}

	/**
	 * Returns null when the URI has no query or when splitting the query throws.
	 */
	public List<NameValuePair> getPostParams(URI uri) {
		List<NameValuePair> qparams = null;
		try {
			String query = uri.getQuery();
			if (query != null) {
				String[][] changeparam = formetString(query);
				qparams = new ArrayList<NameValuePair>(changeparam.length);
				for (int i = 0; i < changeparam.length; i++) {
					qparams.add(new BasicNameValuePair(changeparam[i][0], changeparam[i][1]));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return qparams;
	}
	
	public HttpPost addPostData(String pContentType, String purl, byte[] pdata) {
		URI uri = URI.create(purl);
		HttpPost hpost = new HttpPost(uri);
		
		if (pContentType != null) {
			hpost.setHeader("Content-Type", pContentType);
		}
		
		if (M != null) {
				Set<Map.Entry<String, String>> s = M.entrySet();
				for(Iterator<Map.Entry<String, String>> it = s.iterator();it.hasNext();) {
				       Map.Entry<String, String> m = it.next();
				       String key = m.getKey();
				       String value = m.getValue();
				       // setHeader replaces by name, so a custom Content-Type in M overrides
				       // pContentType.
				       hpost.setHeader(key,value);
				    }
		}
		if (getPostParams(uri) != null) {
			try {
				hpost.setEntity(new UrlEncodedFormEntity(getPostParams(uri)));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		hpost.setEntity(new ByteArrayEntity(pdata));
		
		return hpost;
	}

	/**
	 * True only when there is an active network that is both available and connected; reads
	 * Const.context, which must already be set.
	 */
	public boolean NetWorkIsAble() {
		ConnectivityManager cm = (ConnectivityManager)Const.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		boolean res = false;
		if (netinfo != null) {
			res = netinfo.isAvailable();
			res = res && netinfo.isConnected();
		}
		return res;
	}
	
	public void NeedWapConnect() {
		String defaulthost = Proxy.getDefaultHost();
		ConnectivityManager cm = (ConnectivityManager)Const.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		// The system default proxy is used only off Wi-Fi; on Wi-Fi, or when there is no proxy
		// host or no active network, any earlier proxy setting is removed.
		if (defaulthost != null && netinfo != null) {
			if (netinfo.getType() != ConnectivityManager.TYPE_WIFI) {
				HttpHost proxy = new HttpHost(defaulthost, Proxy.getDefaultPort());
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			} else {
				params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}
		} else {
			params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}
	
	public URI createGetUri(String struri) {
		// Rebuilds the URI from its parts, keeping the query in raw, still-encoded form; if
		// reassembly fails, the URI parsed from struri is returned.
		URI uri = URI.create(struri);
		String scheme = uri.getScheme();
		String host   = uri.getHost();
		int    port   = uri.getPort();
		String path   = uri.getPath();
		String query = null;
		try {
			query = uri.getRawQuery();
		} catch (Exception e) {
		}
		String fragment = null;
		try {
			fragment = uri.getFragment();
		} catch (Exception e) {
		}
		try {
			uri = URIUtils.createURI(scheme, host, port, path, query, fragment);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri;
	}
	
	public boolean HttpGet(String struri) {
		boolean res = false;
		if (!NetWorkIsAble()) {
			HTTP_changestate(handle_http, HttpAsyncTask.EVT_HTTP_ERROR, HttpAsyncTask.HTTPERR_DISCONNECT, null);
			return true;
		}
		if (httpclient == null) {
			httpclient = new DefaultHttpClient(params);
		}
		NeedWapConnect();

		URI uri = createGetUri(struri);
		httpget = new HttpGet(uri);
		if (M != null) {
			Set<Map.Entry<String, String>> s = M.entrySet();
			for(Iterator<Map.Entry<String, String>> it = s.iterator();it.hasNext();) {
			       Map.Entry<String, String> m = it.next();
			       String key = m.getKey();
			       String value = m.getValue();
			       httpget.setHeader(key,value);
			    }
		}
		if (httpget == null) {
			return false;
		}
		try {
			httpasync = new HttpAsyncTask(this, handle_http, httpclient, httpget);
			httpasync.execute();
		} catch (Exception e) {
			return res;
		}
		HTTP_changestate(handle_http, EVT_HTTP_REQUEST, null, null);
		res = true;
		return res;
	}
	
	/**
	 * HttpAsyncTask also calls this on completion and on error, so after any finished request the
	 * task and request references are null.
	 */
	public void HttpCancle() {
		if (httpasync != null) {
			httpasync.bcancel = true;
			httpasync = null;
		}
		
		if (httppost != null) {
			httppost.abort();
			httppost = null;
		}
		
		if (httpget != null) {
			httpget.abort();
			httpget = null;
		}
	}
	
	/**
	 * params becomes null, so HttpCreate must run again before another request.
	 */
	public void HttpDestory() {
		this.HttpCancle();
		M = null;
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
			httpclient = null;
		}
		params = null;
	}

	public static String[][] formetString(String query) {
		Vector<String> Name = new Vector<String>();
		Vector<String> Value = new Vector<String>();
		
		Vector<String> v = new Vector<String>();
		// Wrapping the query in '&' makes every pair, the last included, end at a separator.
		// Example: "a=1&b=2" becomes "&a=1&b=2&", split into "", "&a=1" and "&b=2"; the empty
		// first piece is skipped, and each name starts after its leading '&', giving {a,1} and
		// {b,2}.
		query = "&" + query + "&";
		int size = 0;
		for(int i = 0; i < query.length(); i++) {
			if(query.charAt(i) == '&') {
				String str = new String(query.substring(size,i));
				v.addElement(str);
				size = i;
			}
		}
		
		for (int i = 1; i < v.size(); i++) {
			String str = v.elementAt(i);
			// A piece without '=' gives index -1, so substring throws; getPostParams catches this
			// and returns null.
			int index = str.indexOf("=");
			Name.addElement(str.substring(1, index));
			Value.addElement(str.substring(index + 1, str.length()));
		}
		
		String[][] s = new String[v.size()-1][2];
		for(int i = 0; i < s.length; i++) {
			s[i][0] = Name.elementAt(i);
			s[i][1] = Value.elementAt(i).toString();
		}
		
		return s;
	}
	
	private void setParams_test(){
		HttpConnectionParams.setConnectionTimeout(params,
		20000);
		HttpConnectionParams.setSoTimeout(params, 40000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpClientParams.setRedirecting(
		    params, false);
	}

}
