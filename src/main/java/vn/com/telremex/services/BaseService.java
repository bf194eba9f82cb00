/*
 * Base class for the app's HTTP services. The static builders compose request URLs from the host,
 * version, path, a task name, the shared transitionID and an index. One of three transports then
 * fetches them: a GET through the Apache client with a shared cookie list, a GET through
 * HttpURLConnection, or a POST whose body comes from getEntity. Each transport hands response
 * headers to parseHeader and the body stream to parseData, which subclasses override to read
 * results into their own fields. Any exception sets isErrorConnection instead of propagating.
 * UDID, transitionID, cookies and counttotal are static and so are shared by every service
 * instance.
 */
package vn.com.telremex.services;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BaseService {
	/**
	 * buildRequestString and the login URL use this https host; URL_HOST_ is the http host used by
	 * buildRequestString_ and the update check.
	 */
	public static final String URL_HOST = "https://karaoke-service.example/";
	public static final String URL_HOST_ = "http://karaoke-service.example/";
	public static final String APP_VERSION = "v1100/";
	public static final String LOGIN_PATH = "reg.aspx?";
	public static final String LOAD_DATA_PATH = "pub.aspx?";
	public static final String DEVICE_TYPE = "DEV_ANDROID";
	public static String UDID;
	public static final String TASK_LOAD_UPDATE = " LoadFistUpdate";
	/**
	 * Static, so setting it through setTransitionID affects every later request built by any
	 * service; getTransitionID reads this same value.
	 */
	public static String transitionID = "";

	public String getTransitionID() {
		return BaseService.transitionID;
	}

	public static void setTransitionID(String transID) {
		BaseService.transitionID = transID;
	}

	/**
	 * Set to true by any transport method when an exception occurs; nothing here resets it, so a
	 * reused instance keeps reporting the first failure.
	 */
	public boolean isErrorConnection;
	public static final String TASK_LOAD_FREESONG = "LoadFreeList";
	public static final String TASK_LOAD_INDEX_HOT_LIST = "LoadSongHotFreeList";
	public static final String TASK_LOAD_ADVT = "LoadAd";
	public static final String TASK_LOAD_LYRIC = "LoadFileLyric";
	public static final String TASK_LOAD_VIDEO_LIST = "LoadVideoList";
	public static final String TASK_LOAD_SNAPSHOT = "LoadVideoSnap";
	public static final String TASK_LOAD_VIDEO = "LoadVideoFile";
	public static final String TASK_LOAD_ANOUNCMENT = "Annoucement";
	public static final String TASK_LOAD_AUDIO = "LoadFileMP3";
	/**
	 * Written by callService(String) as the response length in whole kilobytes, e.g. 5000 bytes
	 * gives 5000 / 1024 = 4. An unknown length of -1 gives 0.
	 */
	public static long counttotal;

	public boolean isErrorConnection() {
		return isErrorConnection;
	}

	public void setErrorConnection(boolean isErrorConnection) {
		this.isErrorConnection = isErrorConnection;
	}

	protected long totalLength;

	/**
	 * No-op by default; subclasses override it to build their own URL and pass it to
	 * callService(String).
	 */
	public void callService() {
	}

	/**
	 * The system property karaoke.server (e.g. http://127.0.0.1:8080/) sends every request to that
	 * server, keeping the URL's path and query; unset, the URL stays as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("karaoke.server");
		if (server == null || server.length() == 0 || url == null || url.indexOf("://") < 0)
			return url;
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}

	/**
	 * UDID is static and is concatenated as is, so if it has not been set the URL contains the
	 * text "null".
	 */
	public static String buildServerLoginUrl() {
		return URL_HOST + APP_VERSION + LOGIN_PATH + "appKey="
				+ "YOUR_APP_KEY" + "&duid=" + UDID + "&esn="
				+ "YOUR_ESN";
	}

	/**
	 * A null or empty index becomes "000000". E.g. task "LoadAd" with index "" yields host +
	 * "v1100/pub.aspx?task=LoadAd&transID=" + transitionID + "&index=000000". Values are inserted
	 * without URL encoding.
	 */
	public static String buildRequestString(String task, String index) {
		String paramIndex = "";
		if (index == null || index.equals("")) {
			paramIndex = "000000";
		} else {
			paramIndex = index;
		}
		String data = URL_HOST + APP_VERSION + LOAD_DATA_PATH + String.format("task=%s", task)
				+ String.format("&transID=%s", transitionID) + String.format("&index=%s", paramIndex);
		return data;

	}

	/**
	 * Same composition as buildRequestString, but on the http host URL_HOST_.
	 */
	public static String buildRequestString_(String task, String index) {
		String paramIndex = "";
		if (index == null || index.equals("")) {
			paramIndex = "000000";
		} else {
			paramIndex = index;
		}
		String data = URL_HOST_ + APP_VERSION + LOAD_DATA_PATH + String.format("task=%s", task)
				+ String.format("&transID=%s", transitionID) + String.format("&index=%s", paramIndex);
		return data;

	}

	/**
	 * One list for all instances. Each callService(String) seeds its request with these cookies
	 * and merges the response's cookies back in.
	 */
	protected static List<Cookie> cookies = new ArrayList<Cookie>();
	protected Document document;

	public void callService(String urlWeb) {
		// A fresh client and connection manager are created per call and shut down in finally, so
		// no connection outlives the request.
		DefaultHttpClient client = getClient();
		HttpGet httpGet = new HttpGet(serverUrl(urlWeb));
		try {
			CookieStore cookieStore = new BasicCookieStore();
			if (cookies != null) {
				for (int i = 0; i < cookies.size(); i++) {
					cookieStore.addCookie(cookies.get(i));
				}
			}
			HttpContext localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			HttpResponse response = client.execute(httpGet, localContext);
			// Headers are handed to parseHeader before the body is read.
			parseHeader(response.getAllHeaders());
			List<Cookie> retCookies = cookieStore.getCookies();

			// Merge the returned cookies into the shared list, replacing changed values
			for (int i = 0; i < retCookies.size(); i++) {
				// A cookie whose name already exists is not appended again.
				boolean ifCookieOverWrite = false;
				// Matching is by name alone, so two cookies with the same name but different
				// domain or path share one slot.
				for (int j = 0; j < cookies.size(); j++) {
					if (cookies.get(j).getName().equals(retCookies.get(i).getName())) {
						if (!cookies.get(j).getValue().equals(retCookies.get(i).getValue())) {
							cookies.set(j, retCookies.get(i));
						}
						ifCookieOverWrite = true;
						break;
					}
				}
				if (!ifCookieOverWrite) {
					cookies.add(retCookies.get(i));
				}

			}
			counttotal = 0;
			counttotal = response.getEntity().getContentLength() / 1024;
			InputStream is = response.getEntity().getContent();
			// parseData must consume the stream before returning, because the stream is closed
			// right after.
			parseData(is);
			is.close();

		} catch (Exception e) {
			isErrorConnection = true;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public void callDownloadService(String strUrl) {
		// This sets a JVM-wide system property, so keep-alive is turned off for every later
		// HttpURLConnection in the process, not only this one.
		System.setProperty("http.keepAlive", "false");
		try {

			// This path sends no cookies and skips parseHeader. An error status makes
			// getInputStream throw, which lands in the catch.
			URL url = new URL(serverUrl(strUrl));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);

			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			InputStream instream = connection.getInputStream();

			parseData(instream);
			instream.close();
		} catch (Exception e) {
			isErrorConnection = true;
			e.printStackTrace();
		}
	}

	/**
	 * The body comes from getEntity, which is null unless a subclass overrides it.
	 */
	public void callPostService(String urlWeb) {
		HttpPost request = new HttpPost(serverUrl(urlWeb));
		HttpEntity entity = getEntity();
		request.setEntity(entity);
		executeRequest(request, urlWeb);

	}

	/**
	 * The client is shut down after the request, on success and on error.
	 */
	protected void executeRequest(HttpUriRequest request, String url) {
		HttpClient client = getClient();

		HttpResponse httpResponse;

		try {

			// No cookie context is passed here, so the shared cookies are neither sent nor updated
			// on this path.
			httpResponse = client.execute(request);

			HttpEntity entity = httpResponse.getEntity();
			parseHeader(httpResponse.getAllHeaders());
			// A response without an entity skips parseData entirely, so subclass fields keep their
			// previous values.
			if (entity != null) {

				InputStream instream = entity.getContent();
				parseData(instream);
				instream.close();
			}
		} catch (Exception ex) {
			isErrorConnection = true;
			ex.printStackTrace();
			Log.d("Exception:", ex.toString());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Hook for POST bodies; subclasses return the entity to send.
	 */
	protected HttpEntity getEntity() {
		return null;
	}

	/**
	 * Hook for response headers; does nothing by default.
	 */
	protected void parseHeader(Header[] allHeaders) {

	}

	/**
	 * Hook for the response body; subclasses override it to read and parse the stream.
	 */
	public void parseData(InputStream is) {

	}

	/**
	 * Non-validating and namespace aware. External entity lookups go to NullResolver. Parse errors
	 * propagate to the caller.
	 */
	public Document convertToDocument(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setIgnoringComments(false);
		dbf.setIgnoringElementContentWhitespace(true);
		dbf.setNamespaceAware(true);

		DocumentBuilder db;

		db = dbf.newDocumentBuilder();
		db.setEntityResolver(new NullResolver());

		return db.parse(is);
	}

	/**
	 * Same parser settings as the stream overload, reading from an in-memory string.
	 */
	public Document convertToDocument(String data) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setIgnoringComments(false);
		dbf.setIgnoringElementContentWhitespace(true);
		dbf.setNamespaceAware(true);

		DocumentBuilder db;

		db = dbf.newDocumentBuilder();
		db.setEntityResolver(new NullResolver());
		InputSource is = new InputSource(new StringReader(data));
		return db.parse(is);
	}

	/**
	 * Each line is logged and rejoined with "\n", so the result always ends in a newline if any
	 * line was read. On an IOException the text read so far is returned, and the stream is always
	 * closed.
	 */
	public String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				Log.d("Line:", line);
				sb.append(line + "\n");

			}
		} catch (IOException e) {
			Log.d("Exception parse data:", e.toString());

			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.d("Exception parse data:", e.toString());

				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Uses HTTP/1.1 with a UTF-8 content charset and no Expect: 100-continue. http is registered
	 * on port 80 and https on port 443, behind a thread-safe connection manager.
	 */
	public static DefaultHttpClient getClient() {

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");

		params.setBooleanParameter("http.protocol.expect-continue", false);

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		final ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new DefaultHttpClient(manager, params);
	}
}
