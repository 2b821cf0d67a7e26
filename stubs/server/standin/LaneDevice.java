// Stand-in for the lane intercoms: one MQTT client on the stand-in broker that speaks for every
// lane of stubs/data.json. It answers a user's call (user_trtc_call on /yzx/<userId>/update) on
// /yzx/<userId>/get with a TRTC room made for that call, logs what the user sends back, and places
// or withdraws a call to a user when told so on the stand-ins' input. An unplugged lane's intercom
// answers nothing.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

final class LaneDevice implements MqttCallbackExtended {
    private final Backend backend;
    private final MqttClient client;
    private final SecureRandom random = new SecureRandom();
    /** Answers are published off paho's callback thread. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final Set<String> unplugged = ConcurrentHashMap.newKeySet();

    LaneDevice(Backend backend, SocketFactory tls) throws MqttException {
        this.backend = backend;
        // one id per process: a stand-in JVM that is still ending must not take over this session
        client = new MqttClient("ssl://127.0.0.1:8883", "lane-device-" + ProcessHandle.current().pid(), new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(StandIns.MQTT_USER);
        options.setPassword(StandIns.MQTT_PASS.toCharArray());
        options.setAutomaticReconnect(true);
        options.setSocketFactory(tls);
        client.connect(options);
        subscribe(); // if the connection dropped at once, connectComplete subscribes again
    }

    private void subscribe() {
        try {
            client.subscribe("/yzx/+/update", 1);
        } catch (MqttException e) {
            StandIns.log("device: subscribe failed " + e);
        }
    }

    /** After a reconnect the device subscribes again (its session starts clean). */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect) {
            sender.execute(this::subscribe);
        }
    }

    /** "call <userId> <sn>", "answered <userId> <sn>" or "unplug <sn>"; anything else is reported. */
    void command(String line) {
        String[] w = line.split("\\s+");
        if (w.length == 3 && (w[0].equals("call") || w[0].equals("answered")) && backend.laneBySerial(w[2]) != null) {
            send(w[1], room(w[0].equals("call") ? "device_trtc_call" : "other_call_answered", w[1], w[2]));
        } else if (w.length == 2 && w[0].equals("unplug")) {
            unplugged.add(w[1]);
            StandIns.log("device " + w[1] + " unplugged");
        } else if (!line.isEmpty()) {
            StandIns.log("device: unknown command or lane: " + line + " (call <userId> <sn> | answered <userId> <sn> | unplug <sn>)");
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String userId = topic.split("/")[2];
        JsonObject in;
        try {
            in = JsonParser.parseString(message.toString()).getAsJsonObject();
        } catch (RuntimeException e) {
            StandIns.log("device: unreadable message from " + userId);
            return;
        }
        String cmd = in.has("cmd") ? in.get("cmd").getAsString() : "";
        String sn = in.has("sn") ? in.get("sn").getAsString() : "";
        if (cmd.equals("user_trtc_call") && unplugged.contains(sn)) {
            StandIns.log("device " + sn + " unplugged, call " + in.get("call_number") + " unanswered");
        } else if (cmd.equals("user_trtc_call")) {
            JsonObject answer = room("user_trtc_call_rsp", userId, sn);
            answer.addProperty("status", backend.laneBySerial(sn) == null ? "offline" : "ok");
            send(userId, answer);
        } else if (cmd.equals("user_call_answered") || cmd.equals("user_trtc_hangup")) {
            StandIns.log("device " + sn + " got " + cmd + " from " + userId);
        }
    }

    /** A message naming a fresh TRTC room for this user and lane. */
    private JsonObject room(String cmd, String userId, String sn) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        o.addProperty("sn", sn);
        o.addProperty("msg_id", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "-" + (100000 + random.nextInt(900000)));
        o.addProperty("roomId", 100000 + random.nextInt(900000));
        o.addProperty("sdkAppId", backend.data().get("trtc_sdk_app_id").getAsString());
        o.addProperty("userId", userId);
        o.addProperty("userSig", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        return o;
    }

    private void send(String userId, JsonObject message) {
        sender.execute(() -> {
            try {
                client.publish("/yzx/" + userId + "/get", message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
                StandIns.log("device sent " + message.get("cmd").getAsString() + " to " + userId);
            } catch (MqttException e) {
                StandIns.log("device: publish failed " + e);
            }
        });
    }

    @Override
    public void connectionLost(Throwable cause) {
        StandIns.log("device: connection lost " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
