package com.altetor.phonecall.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class BaseHttpRequest {
	private Context context; //上下文
	public static final String CHARSET_NAME = "UTF-8";
	public static final String FILE_BOUNDARY = "--------------123456789";
	public static final String EXC_FILE_NOT_EXIST = "此文件不存在:";
	public static final String HOST_ERROR = "服务器错误，我们正在排查，请稍候再试";
	public static final String REQUEST_ERROR = "未能连接服务器，请确保手机网络正常";
	public static final String REQUEST_TIMEOUT = "sessionTimeout";
	public static final String NO_SUCH_REQUEST_METHOD_ERROR = "noSuchRequestMethodError";
	public static final String REQUEST_METHOD_POST = "POST";
	public static final String REQUEST_METHOD_GET = "GET";
	public static final String UPLOAD_FILE="uploadFile:";
	/**
	 * Milliseconds; getStream applies it only as the connect timeout on the plain-http path.
	 */
	public static final Integer CONNECT_TIMEOUT = 15000;
	public static final String PHPSESSID = "PHPSESSID";
	public static final String LOGIN_INFO = "admin_remember";

	/**
	 * Keyed by protocol plus "://" plus host, with no port or path. An entry is created only after
	 * a 200 response on the plain path and is never removed here.
	 */
	public static Map<String, Connection> cons = new ConcurrentHashMap<String, BaseHttpRequest.Connection>();
	/**
	 * Set once, from the first captured cookies that contain admin_remember, and then sent as an
	 * extra Cookie header on later plain-path requests to known hosts.
	 */
	public static String logininfo = null;

	/**
	 * Zero-length array used only as a monitor, so concurrent downloads on this instance do not
	 * race while creating the target folder.
	 */
	private byte[] lock = new byte[0];
	/**
	 * Server Date of the most recent plain-path response in milliseconds, or the device clock when
	 * that header is missing or unparseable.
	 */
	private Long loadTime = 0L;

	public BaseHttpRequest(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public Long getLoadTime() {
		return loadTime;
	}

	@JavascriptInterface
	public void clearSessionId(String host) {
		// Clears only the in-memory id; the CacheUtil copy stays. Because capture at the end of
		// getStream runs only while the id is null, the next successful plain response can store a
		// fresh one.
		if (cons.containsKey(host)) {
			cons.get(host).setSessionId(null);
		}
	}

	//下載文件异步调用
	@JavascriptInterface
	public void loadFile(final String jsonStr) {
		// Runs on a new thread so the page's call returns at once; failures are only printed and
		// no result reaches the page. The JSON must hold method, url, param and filename, or
		// getString throws.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject(jsonStr);
					// Fixed to the folder that inDocuments accepts, so a filename without path
					// segments passes the check.
					String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/documents/";

					loadFile(data.getString("method"), data.getString("url"),
							data.getString("param"), savePath,
							data.getString("filename"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	//下載文件
	@JavascriptInterface
	public void downFile(String url, String params,String savePath,String filename) {
		// GET variant; the caller chooses the folder, but loadFile still rejects targets outside
		// documents.
		loadFile(REQUEST_METHOD_GET, url,params, savePath, filename);
	}

	@JavascriptInterface
	public void loadFile(String method, String url, String params, String path,
                         String filename) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// Adds a trailing slash so the folder and file name join, e.g. "/x/documents" and
			// "a.pdf" become "/x/documents/a.pdf".
			if (path.lastIndexOf("/") != path.length() - 1) {
				path = path + "/";
			}
			// getStream adds its own "?" or "&", so "?a=1" is reduced to "a=1" to avoid a doubled
			// separator.
			if(params.startsWith("?")){
				params = params.substring(1);
			}
			// Checked before any network call; the exception is caught below, so nothing is
			// fetched or written.
			if (!inDocuments(new File(path + filename.trim()))) {
				throw new Exception("not in documents: " + path + filename.trim());
			}
			is = loadStream(method, url, params,null);
			File f = new File(path);
			synchronized (lock) {
				if (!f.exists()) {
					f.mkdirs();
				}
			}
			f = new File(path + filename.trim());
			// An existing file is kept here, but the FileOutputStream below truncates it before
			// writing.
			if (!f.exists()) {
				f.createNewFile();
			}
			fos = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int len = 0;
			while (true) {
				len = is.read(buffer);
				if (len == -1) {
					break;
				}
				fos.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Both streams are closed even after a failure, and close errors are ignored. The
			// caller cannot tell whether the download succeeded.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@JavascriptInterface
	public String loadString(String jsonStr) {
		String string = null;
		try {
			JSONObject data = new JSONObject(jsonStr);
			// The result is either body text or an error string. A JSON problem gives "el:" plus
			// the message; network errors come back from getString with their own prefixes, so
			// callers must check for those prefixes.
			string = getString(data.getString("method"), data.getString("url"),
					data.getString("param"), CONNECT_TIMEOUT);
		} catch (Exception e) {
			string = "el:" + e.getLocalizedMessage();
		}
		return string;
	}

	/**
	 * JSON errors propagate as exceptions here, but network errors still return as prefixed
	 * strings from getString.
	 */
	public String loadStringThrowsExp(String jsonStr) throws Exception{
		JSONObject data = new JSONObject(jsonStr);
		return getString(data.getString("method"), data.getString("url"),
				data.getString("param"), CONNECT_TIMEOUT);
	}

	@JavascriptInterface
	public String openLongCon(String method, String url, String params) {
		// A null timeout means getStream sets no connect timeout on the plain path.
		return getString(method, url, params , null);
	}

	//异步上傳文件
	@JavascriptInterface
	public void uploadFiles(final String jsonStr) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject(jsonStr);
					// files is a comma-separated list of local paths, and each path is uploaded in
					// its own request, one after another.
					uploadFilesTimeout(data.getString("url"),
							data.getString("files"), CONNECT_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	@JavascriptInterface
	public String uploadFilesTimeout(String url, String files, Integer timeout) {
		// Each path is prefixed with "uploadFile:", which getStream recognises as an upload.
		// Responses are joined without a separator, so two replies of "ok" give "okok".
		String[] filess = files.split(",");
		String result = "";
		for (String file : filess) {
			String fileForUpload =UPLOAD_FILE+file;
			result += getString(REQUEST_METHOD_POST, url, fileForUpload, timeout);
		}
		return result;
	}

	@JavascriptInterface
	public InputStream loadStream(String method, String url,
			String params,Integer timeout) throws Exception {
		return getStream(method, url, params,timeout);
	}

	private String getString(String method, String url, String params,Integer timeout) {
		InputStream is = null;
		BufferedReader reader = null;
		StringBuffer buffer  = new StringBuffer();
		try {
			is = getStream(method, url, params,timeout);
			reader = new BufferedReader(new InputStreamReader(is, CHARSET_NAME));
			String strRead = null;
			while ((strRead = reader.readLine()) != null) {
				buffer.append(strRead + "\n");
			}
			if(buffer.length()>0) buffer.deleteCharAt(buffer.length() - 1);
			reader.close();
			is.close();
			System.out.println("连接返回======"+buffer.toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			buffer.append("el:" + e.getMessage());
		}catch (ConnectException e) {
			e.printStackTrace();
			buffer.append("e2:" + e.getMessage());
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			buffer.append("e3:" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			if(e.getMessage() != null && e.getMessage().endsWith(HOST_ERROR)){
				buffer.append("e4:" + e.getMessage());
			}else{
				buffer.append("e5:" + e.getMessage());
			}
		}
		return buffer.toString();
	}

	private InputStream getStreamUpload(String method, String url,
                                        String params, Integer timeout)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=" + CHARSET_NAME);
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("Content-type","multipart/form-data;boundary=" + FILE_BOUNDARY);
		conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		String filename = params.substring(params
				.lastIndexOf("/"));
		conn.setRequestProperty("fileFileName",filename);
		return null;
	}

	private InputStream getStream(String method, String url, String params,Integer timeout) throws Exception {

		// Fails before any connection is opened when no network is active or the active one is
		// unavailable.
		ConnectivityManager mgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = mgrConn.getActiveNetworkInfo();
		if (net == null || !net.isAvailable()) {
			throw new  Exception("请打开手机网络");
		}

		// A GET carries its parameters in the query string; a JSON body ("{...}") is not sent on a GET.
		if (REQUEST_METHOD_GET.equals(method) && !TextUtils.isEmpty(params) && !params.startsWith("{")) {
			// E.g. a URL ending in "/list?p=1" with params "q=2" becomes "/list?p=1&q=2". A GET
			// whose params start with "{" sends no parameters.
			url = url + (url.contains("?") ? "&" : "?") + params;
		}
		URL semiUrl = new URL(url);
		// The https POST path writes params as the raw body with a JSON content type and fixed
		// timeouts (100000 ms to connect, 10000 ms to read), whatever timeout is passed. It takes
		// cookies from CacheUtil rather than cons and does not update cons or loadTime.
		if(isHttps(url)&&REQUEST_METHOD_POST.equals(method)){
            HttpsURLConnection urlConn = (HttpsURLConnection) semiUrl
                    .openConnection();
            urlConn.setConnectTimeout(100000);
            urlConn.setReadTimeout(10000);
            urlConn.setDoOutput(true); //允许输出
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            urlConn.setRequestProperty("Charset", CHARSET_NAME); //设置编码语言
            urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			if (!TextUtils.isEmpty(CacheUtil.dbGet(context.getApplicationContext(), PHPSESSID))) {
				String cookie = PHPSESSID+"=" + CacheUtil.dbGet(context.getApplicationContext(), PHPSESSID);
				if (!TextUtils.isEmpty(CacheUtil.dbGet(context.getApplicationContext(), "account"))) {
					cookie+="; admin_username="+CacheUtil.dbGet(context.getApplicationContext(), "account");
				}
				if (!TextUtils.isEmpty(CacheUtil.dbGet(context.getApplicationContext(), LOGIN_INFO))) {
					cookie+="; "+LOGIN_INFO+"="+CacheUtil.dbGet(context.getApplicationContext(), LOGIN_INFO);
				}
				urlConn.addRequestProperty("Cookie", cookie);
			}
			Log.e("post", "cookie attached: " + (urlConn.getRequestProperty("Cookie") != null));
            OutputStream out = urlConn.getOutputStream();
            // getBytes uses the platform default charset, not CHARSET_NAME.
            out.write(params.getBytes());

            out.close();
            int code = urlConn.getResponseCode();
            // Runs after getResponseCode, so the response headers are available to read the
            // session cookie.
            keepSessionId(urlConn);
            Log.i("https", "code=" + code);
            // A non-200 status throws a message ending in HOST_ERROR, which getString reports with
            // the e4 prefix.
            if (code == 200) {
				return urlConn.getInputStream();
            } else {
                Log.i("https", "return error");
                throw new Exception(code + HOST_ERROR);
            }
        }else if(isHttps(url)&&REQUEST_METHOD_GET.equals(method)) {
			// The https GET path sends no cookies but still stores any PHPSESSID it receives.
			HttpsURLConnection urlConn = (HttpsURLConnection) semiUrl.openConnection();
			urlConn.setConnectTimeout(100000);
			urlConn.setReadTimeout(10000);
			urlConn.setRequestMethod("GET");
			urlConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			urlConn.setRequestProperty("Charset", CHARSET_NAME); //设置编码语言
			urlConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			urlConn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			int code = urlConn.getResponseCode();
			keepSessionId(urlConn);
			Log.i("https", "code=" + code);
			if (code == 200) {
				return urlConn.getInputStream();
			} else {
				Log.i("https", "return error");
				throw new Exception(code + HOST_ERROR);
			}
		}
		// Plain http, plus https with any method other than GET or POST; that last case is
		// rejected by the else branch below.
		HttpURLConnection conn = (HttpURLConnection) semiUrl.openConnection();
		conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		if(REQUEST_METHOD_POST.equals(method)){
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type", "application/json;charset=" + CHARSET_NAME);
			conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
			// The upload marker needs at least one character after the prefix; a bare
			// "uploadFile:" is sent as a plain body.
			if (params.startsWith(UPLOAD_FILE) && params.length()>UPLOAD_FILE.length()) {
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty("Content-type","multipart/form-data;boundary=" + FILE_BOUNDARY);
				// The substring starts at the last "/", so the header keeps the slash:
				// ".../a.jpg#" gives "/a.jpg" once the trailing "#" is removed.
				String filename = params.substring(params
						.lastIndexOf("/"));
				conn.setRequestProperty("fileFileName", filename.endsWith("#") ? filename.substring(0, filename.length() - 1) : filename);
			} else {
				conn.setRequestProperty("Content-length", "" + params.getBytes().length);
			}
		}else if(REQUEST_METHOD_GET.equals(method)){
			conn.setRequestProperty("Content-type", "*/*;charset=" + CHARSET_NAME);
		}else
			throw new Exception(NO_SUCH_REQUEST_METHOD_ERROR+":"+method);

		// Only the connect timeout is set here; reads keep the connection's default.
		if (timeout != null) {
			conn.setConnectTimeout(timeout);
		}
		conn.setRequestMethod(method);

		String[] segments = url.split("/");
		String application = segments.length > 3 ? segments[3] : "";
		// The port is not part of the key, so two ports on one host share one Connection and its
		// session.
		String key = semiUrl.getProtocol() + "://" + semiUrl.getHost();
		// Cookie order: the session cookie, extended with account and remember values from
		// CacheUtil; then logininfo as another Cookie header; and only if neither was added, the
		// raw captured cookie string. Storing the id in CacheUtil lets the https branches send it.
		if(cons.containsKey(key)){
			if (cons.get(key).getSessionId()!=null) {
				Log.e("===============附加sessionId:", "attached");
				String cookie = PHPSESSID+"=" + cons.get(key).getSessionId();
				if (!TextUtils.isEmpty(CacheUtil.dbGet(context.getApplicationContext(), "account"))) {
					cookie+="; admin_username="+CacheUtil.dbGet(context.getApplicationContext(), "account");
				}
				if (!TextUtils.isEmpty(CacheUtil.dbGet(context.getApplicationContext(), LOGIN_INFO))) {
					cookie+="; "+LOGIN_INFO+"="+CacheUtil.dbGet(context.getApplicationContext(), LOGIN_INFO);
				}
				conn.addRequestProperty("Cookie", cookie);
				CacheUtil.dbSet(context.getApplicationContext(), PHPSESSID, cons.get(key).getSessionId());
			}
			Log.e("===============附加sessionId:", "cookie attached: " + (conn.getRequestProperty("Cookie") != null));
			if (logininfo != null) {
				conn.addRequestProperty("Cookie", LOGIN_INFO+"=" + logininfo);
			}
			if (conn.getRequestProperty("Cookie") == null) {
				conn.addRequestProperty("Cookie", cons.get(key).getCookies());
			}
		}

		// Opens the connection before the body is written.
		conn.connect();
		if(REQUEST_METHOD_POST.equals(method)){
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Builds a single-part multipart body: the boundary, a disposition with the UTF-8 file
			// name, a content type, the length, a blank line, the file bytes, then the closing
			// boundary. The file must exist inside documents and is read fully into memory first.
			if (params.startsWith(UPLOAD_FILE) && params.length()>UPLOAD_FILE.length()) {
				String fileurl = params.substring(UPLOAD_FILE.length());
				fileurl = fileurl.endsWith("#") ? fileurl.substring(0,fileurl.length() - 1) : fileurl;
				File file = new File(fileurl);
				if (!file.exists() || !inDocuments(file)) {
					throw new Exception(EXC_FILE_NOT_EXIST + file.getAbsolutePath());
				}
				dos.writeBytes("--" + FILE_BOUNDARY + "\r\n");
				dos.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file\"; " + "filename=\"");
				dos.write(file.getName().getBytes(CHARSET_NAME));
				dos.writeBytes("\"\r\n");
				dos.writeBytes("Content-Type: application/octet-stream\r\n");
				dos.writeBytes("Content-length: " + file.length() + "\r\n");
				dos.writeBytes("\r\n");
				FileInputStream finstr = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = finstr.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				finstr.close();
				dos.write(baos.toByteArray());
				dos.writeBytes("\r\n");
				dos.writeBytes("--" + FILE_BOUNDARY + "--\r\n");
			} else {
				dos.writeBytes(params);
			}
			dos.flush();
			dos.close();
		}

		// A non-200 status throws before cons is touched, so a failed first request creates no
		// Connection.
		int code = conn.getResponseCode();
		if (code != 200) {
			throw new Exception(code + HOST_ERROR);
		} else {
			// Created on the first successful request. URL.getPort returns -1 when the URL has no
			// explicit port, so port is then stored as "-1".
			if (!cons.containsKey(key)) {
				Connection con = new Connection(key,semiUrl.getProtocol(),semiUrl.getHost(),String.valueOf(semiUrl.getPort()),application);
				cons.put(key, con);
			}
			// Cookies are captured only while no session id is known. Header-name spellings are
			// tried in turn because the map lookup is case-sensitive.
			if (cons.get(key).getSessionId() == null) {
				Map<String, List<String>> headerMap = conn.getHeaderFields();
				List<String> stringList = headerMap.get("Set-Cookie");
				if (stringList == null) {
					stringList = headerMap.get("set-cookie");
				}
				if (stringList == null) {
					stringList = headerMap.get("Set-cookie");
				}
				if (stringList == null) {
					stringList = headerMap.get("set-Cookie");
				}
				if (stringList == null) {
					stringList = headerMap.get("SET-COOKIE");
				}
				// Values are joined with ";", e.g. ["PHPSESSID=abc; path=/", "x=1"] gives
				// "PHPSESSID=abc; path=/;x=1;", from which the id "abc" is cut.
				String cookies = "";
				if (stringList != null && stringList.size() > 0) {
					for (String string : stringList) {
						cookies += string + ";";
					}
				}
				cons.get(key).setCookies(cookies);
				if (cookies.contains(PHPSESSID)) {
					cons.get(key).setSessionId(
							cookies.split(PHPSESSID + "=")[1].split(";")[0]);
					CacheUtil.dbSet(context.getApplicationContext(), PHPSESSID, cons.get(key).getSessionId());
				}
				// Captured once per process; later responses do not replace it.
				if (logininfo == null && cookies.contains(LOGIN_INFO)) {
					logininfo = cookies.split(LOGIN_INFO+"=")[1].split(";")[0];
				}
			}
		}
		try {
			// Parses the server Date header; a missing header makes the Date constructor throw,
			// which falls back to the device clock.
			loadTime = new Date(conn.getHeaderField("Date")).getTime();
		} catch (Exception e) {
			loadTime = System.currentTimeMillis();
		}
		cons.get(key).setLoadTime(loadTime);

		return conn.getInputStream();
	}

	/**
	 * Stores the PHPSESSID an https response sets, as the plain path does, so that the next https
	 * request sends it.
	 */
	private void keepSessionId(HttpURLConnection conn) {
		// Reads a single Set-Cookie header value and cuts the id between "PHPSESSID=" and the next
		// ";".
		String cookies = conn.getHeaderField("Set-Cookie");
		if (cookies != null && cookies.contains(PHPSESSID + "=")) {
			CacheUtil.dbSet(context.getApplicationContext(), PHPSESSID, cookies.split(PHPSESSID + "=")[1].split(";")[0]);
		}
	}

	/**
	 * The page's file calls (loadFile, downFile, uploadFiles) write and read only inside the
	 * documents folder of the external storage.
	 */
	private static boolean inDocuments(File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so "documents/../x" fails. The required
		// separator also rejects "documents2/x" and the documents folder itself.
		String documents = new File(Environment.getExternalStorageDirectory(), "documents").getCanonicalPath();
		return file.getCanonicalPath().startsWith(documents + File.separator);
	}

	/**
	 * 判断URL是否为https
	 */
    private static boolean isHttps(String url){
        // Case-sensitive prefix test, so a URL starting "HTTPS" takes the plain HttpURLConnection
        // path.
        if(url.startsWith("https"))
            return true;
        return false;
    }

    public class NullHostNameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            Log.i("RestUtilImpl", "Approving certificate for " + hostname);
            return true;
        }

    }
	/**
	 * 会话实体(包括服务器长连接):根据 protocol://host作为实体机的主键
	 * 
	 */
	class Connection {
		private String url;
		private String protocol;
		private String host;
		/**
		 * Text of URL.getPort at creation, "-1" when the URL gives no port.
		 */
		private String port;
		private String application;
		/**
		 * Null until a plain-path response sets PHPSESSID; clearSessionId resets it to null so it
		 * can be captured again.
		 */
		private String sessionId = null;
		/**
		 * Every Set-Cookie value from the capturing response, each followed by ";"; used as the
		 * Cookie header only when no other cookie was added.
		 */
		private String cookies = null;
		private Long loadTime = null;

		public Connection(String url, String protocol, String host,
				String port, String application) {
			this.url = url;
			this.protocol = protocol;
			this.host = host;
			this.port = port;
			this.application = application;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public String getApplication() {
			return application;
		}

		public void setApplication(String application) {
			this.application = application;
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public String getCookies() {
			return cookies;
		}

		public void setCookies(String cookies) {
			this.cookies = cookies;
		}

		public Long getLoadTime() {
			return loadTime;
		}

		public void setLoadTime(Long loadTime) {
			this.loadTime = loadTime;
		}
	}
}
