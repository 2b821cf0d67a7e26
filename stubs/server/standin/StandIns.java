// Stand-ins for the app's servers, on loopback only: the back end (HTTPS on 443 and 89, HTTP on
// 80), a Socket.IO server (TLS, 2120), an MQTT broker (Moquette, TLS, 8883) and the lane intercom
// device on it. Host names reach them through stubs/hosts (-Djdk.net.hosts.file); the TLS
// certificate is made by the build (target/standin-server.p12). Each line it prints says what it
// saw or did. Typed commands: "call <userId> <sn>" (the device calls that user),
// "answered <userId> <sn>" (another seat took the device's call) and "unplug <sn>" (that lane's
// intercom answers no call); the tests' own "seat <sn> <expiry>" renews a lane's cloud seat, which
// otherwise answers expired.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandIns {
    /** The app's MQTT user name and password (WebSocketService). */
    static final String MQTT_USER = "YOUR_MQTT_USERNAME", MQTT_PASS = "YOUR_MQTT_PASSWORD";
    static final String KS = System.getProperty("standin.keystore", "target/standin-server.p12");
    static final String PW = System.getProperty("standin.password", "changeit");

    static synchronized void log(String line) {
        System.out.println(line);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        Backend backend;
        LaneDevice device;
        try {
            backend = new Backend(Path.of(System.getProperty("standin.data", "stubs/data.json")), Path.of("stubs/record.png"));
            SSLContext tls = SSLContext.getInstance("TLS");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KS)) {
                ks.load(in, PW.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PW.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks); // the lane device's side trusts the stand-ins' own certificate
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            for (int port : new int[] {443, 89, 80}) {
                HttpServer h = port == 80 ? HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0)
                        : HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                if (h instanceof HttpsServer) {
                    ((HttpsServer) h).setHttpsConfigurator(new HttpsConfigurator(tls));
                }
                h.createContext("/", backend);
                h.setExecutor(Executors.newCachedThreadPool());
                h.start();
            }
            SocketIOServer io = socketIo();
            ObjectMapper json = new ObjectMapper();
            // A pushed record reaches only the Socket.IO clients that joined that user's room,
            // either at connect through the uid parameter or later through a login event; a record
            // that cannot be converted is printed, not thrown.
            backend.pushRecord = (user, record) -> {
                try {
                    io.getRoomOperations(user).sendEvent("new_msg", json.readValue(record.toString(), Map.class));
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            };
            mqttBroker();
            device = new LaneDevice(backend, tls.getSocketFactory());
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            System.exit(1); // else the servers already started keep a half-started JVM alive
            return;
        }
        log("stand-ins up: https 443 and 89, http 80, socket.io 2120, mqtt over TLS 8883");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!backend.command(line.trim())) {
                device.command(line.trim());
            }
        }
        if (Boolean.getBoolean("standin.exitOnStdinEof")) { // a test's child: ends with its parent
            System.exit(0);
        }
    }

    private static SocketIOServer socketIo() throws Exception {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(2120);
        c.setKeyStoreFormat("PKCS12");
        c.setKeyStore(new FileInputStream(KS));
        c.setKeyStorePassword(PW);
        c.getSocketConfig().setReuseAddress(true); // else a rerun cannot bind 2120 while old connections wait
        SocketIOServer io = new SocketIOServer(c);
        io.addConnectListener(client -> {
            String uid = client.getHandshakeData().getSingleUrlParam("uid");
            log("socket.io connect uid " + uid);
            if (uid != null && !uid.isEmpty()) {
                client.joinRoom(uid);
            }
        });
        io.addEventListener("login", String.class, (client, uid, ack) -> {
            log("socket.io login " + uid);
            if (uid != null && !uid.isEmpty()) {
                client.joinRoom(uid);
            }
        });
        io.addDisconnectListener(client -> log("socket.io disconnect uid " + client.getHandshakeData().getSingleUrlParam("uid")));
        io.start();
        return io;
    }

    private static void mqttBroker() throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "disabled"); // TLS only
        p.setProperty("ssl_port", "8883");
        p.setProperty("jks_path", Path.of(KS).toAbsolutePath().toString());
        p.setProperty("key_store_type", "pkcs12");
        p.setProperty("key_store_password", PW);
        p.setProperty("key_manager_password", PW);
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false"); // its default would reach outside
        // Only clients that give exactly MQTT_USER and MQTT_PASS can connect, since anonymous
        // access is off; a null password is refused before it is decoded.
        new Server().startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "standin-log";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                log("mqtt error " + error);
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                log("mqtt connect " + msg.getClientID());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                log("mqtt disconnect " + msg.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                log("mqtt connection lost " + msg.getClientID());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                log("mqtt subscribe " + msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                log("mqtt publish " + msg.getTopicName() + " " + msg.getPayload().toString(StandardCharsets.UTF_8));
                super.onPublish(msg);
            }
        }), null, (clientId, user, pass) -> MQTT_USER.equals(user) && pass != null
                && MQTT_PASS.equals(new String(pass, StandardCharsets.UTF_8)), null);
    }
}
