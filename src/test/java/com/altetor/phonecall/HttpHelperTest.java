/*
 * Exercises BaseHttpRequest's string, stream, file, cookie, error and upload calls under
 * Robolectric, against the hosts Host starts once for the class and one local HttpServer built
 * inside the upload test. Each test builds its own BaseHttpRequest from Host.app(), and request()
 * wraps a method and URL into the JSON text that loadString takes. To check what reached the
 * hosts, a test calls Host.mark() and then Host.await or Host.linesSince. The mark must therefore
 * be taken before the call being checked, or earlier traffic could match.
 */
package com.altetor.phonecall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.altetor.phonecall.util.BaseHttpRequest;
import com.altetor.phonecall.util.CacheUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** BaseHttpRequest's public calls. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /** The folder that the page's file calls are kept in (external storage is made anew for each test). */
    private static File documents() {
        // Built anew on each call instead of being kept in a field, because the external storage
        // root changes from test to test; downFile's target directories must lie under it.
        return new File(Environment.getExternalStorageDirectory(), "documents");
    }

    /**
     * Runs once before any test in the class, so the example hosts the URLs below name are already
     * answering.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        Host.startStandIns();
    }

    private static String request(String method, String url) throws Exception {
        // param is itself JSON text, so loadString gets an object with exactly the three keys
        // method, url and param, the last holding an empty object.
        return new JSONObject().put("method", method).put("url", url).put("param", "{}").toString();
    }

    @Test
    public void stringsStreamsAndFilesComeFromTheServer() throws Exception {
        BaseHttpRequest http = new BaseHttpRequest(Host.app());
        String version = http.loadString(request("GET", "http://update.service.example/parking/api/yunzuoxi_update"));
        assertEquals("1.0.1", new JSONObject(version).getString("version"));
        // getLoadTime is only checked to fall within 60000 ms of the current clock, either side.
        assertTrue(Math.abs(http.getLoadTime() - System.currentTimeMillis()) < 60_000);

        byte[] png;
        // The mark comes before loadStream so that the await below matches this GET and not
        // earlier requests to the same path.
        int mark = Host.mark();
        try (InputStream in = http.loadStream("GET", "https://rtc.parking.example/uploads/5001.png", "", null)) {
            png = in.readAllBytes();
        }
        // Bytes 1 to 3 of any PNG file spell PNG, so this checks the body arrived as unaltered
        // binary.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        Host.await(mark, "http GET rtc.parking.example/uploads/5001.png");
        File dir = new File(documents(), "downloads");
        // Nothing in this test creates documents/downloads, yet the file is read back below, so
        // downFile makes the directory it writes into.
        http.downFile("https://rtc.parking.example/uploads/5001.png", "", dir.getPath(), "car.png");
        // Compared with the streamed bytes, so the stream call and the file call must deliver
        // identical content.
        assertArrayEquals(png, Files.readAllBytes(new File(dir, "car.png").toPath()));

        // the page's file calls stay in the documents folder
        File outside = new File(Host.app().getCacheDir(), "downloads");
        // Two targets that fall outside documents: a directory in the app cache, and a name that
        // climbs two levels out of downloads to the storage root. The asserts below check that
        // neither file appears.
        http.downFile("https://rtc.parking.example/uploads/5001.png", "", outside.getPath(), "car.png");
        http.downFile("https://rtc.parking.example/uploads/5001.png", "", dir.getPath(), "../../car.png");
        assertFalse(new File(outside, "car.png").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "car.png").exists());
    }

    @Test
    public void theSessionCookieIsKeptPerHost() throws Exception {
        BaseHttpRequest http = new BaseHttpRequest(Host.app());
        // The admin_username cookie comes from the stored account, so the account is stored before
        // the first request.
        CacheUtil.dbSet(Host.app(), "account", Host.ACCOUNT);
        // Fetching the captcha page on this host leaves a PHPSESSID in CacheUtil, which is read
        // back next.
        http.loadString(request("GET", "http://new.admin.example/new_captcha.html"));
        String session = CacheUtil.dbGet(Host.app(), "PHPSESSID");
        assertFalse(session.isEmpty());

        int mark = Host.mark();
        http.loadString(request("GET", "http://new.admin.example/parking/api/yunzuoxi_update"));
        // Both cookies go to the same host, session first and then the account, joined by "; ".
        assertTrue(Host.await(mark, "new.admin.example/parking").contains("PHPSESSID=" + session + "; admin_username=" + Host.ACCOUNT));
        mark = Host.mark();
        http.loadString(request("GET", "http://update.service.example/parking/api/yunzuoxi_update"));
        // A different host gets no cookie at all, so the session is tied to the host that set it.
        assertFalse(Host.await(mark, "update.service.example/parking").contains("cookie"));

        // Clearing by the host's base URL drops what that host was sent, so admin_username no
        // longer appears in its next request.
        http.clearSessionId("http://new.admin.example");
        mark = Host.mark();
        http.loadString(request("GET", "http://new.admin.example/parking/api/yunzuoxi_update"));
        assertFalse(Host.await(mark, "new.admin.example/parking").contains("admin_username"));
    }

    @Test
    public void failuresGiveTheirPrefix() throws Exception {
        BaseHttpRequest http = new BaseHttpRequest(Host.app());
        // A name under .invalid never resolves, and the result starts with the el: prefix.
        assertTrue(http.loadString(request("GET", "http://unlisted.invalid/x")).startsWith("el:"));
        int closed;
        // Port 0 picks a free port; closing the socket right away leaves a port nobody listens on,
        // so the request below is refused and gives e2:.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertTrue(http.loadString(request("GET", "http://localhost:" + closed + "/x")).startsWith("e2:"));
        // A 404 gives e4:, then the status code, then HOST_ERROR.
        assertEquals("e4:404" + BaseHttpRequest.HOST_ERROR, http.loadString(request("GET", "http://update.service.example/no/such/call")));
        // a refused https POST is not sent a second time
        int mark = Host.mark();
        assertEquals("e4:404" + BaseHttpRequest.HOST_ERROR, http.loadString(request("POST", "https://rtc.parking.example/no/such/call")));
        http.loadString(request("GET", "http://update.service.example/parking/api/yunzuoxi_update"));
        Host.await(mark, "update.service.example/parking");
        // Exactly one request line for the refused path since the mark, so the POST was not
        // repeated.
        assertEquals(1, Host.linesSince(mark).stream().filter(l -> l.contains("/no/such/call")).count());
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket listens but never accepts or answers, so the https call gets no handshake
            // reply and returns e3:.
            assertTrue(http.loadString(request("GET", "https://localhost:" + silent.getLocalPort() + "/x")).startsWith("e3:"));
        }
    }

    @Test
    public void filesAreUploadedAsMultipartAndAGetSendsItsQuery() throws Exception {
        // Written by the handlers on the server's thread: 0 the Content-type header, 1 the
        // fileFileName header, 2 the upload body, 3 the /file query. They are read after the calls
        // return.
        String[] seen = new String[4];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/file", x -> {
            seen[3] = x.getRequestURI().getQuery();
            // Length 0 makes the response chunked; the exchange is closed without writing a body.
            x.sendResponseHeaders(200, 0);
            x.close();
        });
        server.createContext("/upload", x -> {
            seen[0] = x.getRequestHeaders().getFirst("Content-type");
            seen[1] = x.getRequestHeaders().getFirst("fileFileName");
            seen[2] = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = "{\"code\":1}".getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/upload";
            File secret = new File(Host.app().getCacheDir(), "secret.txt");
            Files.write(secret.toPath(), "not for the page".getBytes(StandardCharsets.UTF_8));
            // A readable file in the app cache, outside documents, is refused with e5: and
            // EXC_FILE_NOT_EXIST instead of being sent.
            assertTrue(new BaseHttpRequest(Host.app()).uploadFilesTimeout(url, secret.getPath(), 5000).startsWith("e5:" + BaseHttpRequest.EXC_FILE_NOT_EXIST));
            File photo = new File(documents(), "photo.jpg");
            // Nothing earlier in this test made documents, so it is created before the photo is
            // written.
            documents().mkdirs();
            Files.write(photo.toPath(), "plate photo".getBytes(StandardCharsets.UTF_8));
            assertEquals("{\"code\":1}", new BaseHttpRequest(Host.app()).uploadFilesTimeout(url, photo.getPath(), 5000));

            // The second argument is appended to the URL as given, so /file receives the query
            // id=5001.
            new BaseHttpRequest(Host.app()).downFile("http://localhost:" + server.getAddress().getPort() + "/file", "?id=5001", documents().getPath(), "5001.txt");
            assertEquals("id=5001", seen[3]);
        } finally {
            // Stopped in finally, so a failed assert does not leave the port bound for later
            // tests.
            server.stop(0);
        }
        // No space follows the semicolon before boundary=.
        assertEquals("multipart/form-data;boundary=" + BaseHttpRequest.FILE_BOUNDARY, seen[0]);
        // The name header carries a leading slash before the file name.
        assertEquals("/photo.jpg", seen[1]);
        // "plate photo" is 11 bytes, matching Content-length: 11. After the part's headers come a
        // blank line, the bytes, CRLF and the closing boundary with its trailing --.
        assertTrue(seen[2].contains("filename=\"photo.jpg\"\r\nContent-Type: application/octet-stream\r\nContent-length: 11\r\n\r\nplate photo\r\n--"
                + BaseHttpRequest.FILE_BOUNDARY + "--"));
    }
}
