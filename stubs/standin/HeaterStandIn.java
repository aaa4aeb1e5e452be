/*
 * Stand-in for the Wi-Fi room heaters and their cloud server. It is not the real devices or
 * service: it answers, on loopback only, what the app and its SDK send, so that they can run here.
 *
 * - LAN probe: each heater on the LAN sends "id#key#type#version#mcuVersion#data" to
 *   127.0.0.1:15003 about once a second, from its own loopback address.
 * - LAN control: TCP 6002 on each heater's address, frames "##" + 4 hex digits + JSON + "&&".
 * - Configuration: UDP 127.0.0.2:15000 (SO_REUSEADDR) takes smart-config packets (SSID and
 *   password carried as packet lengths) and AP-config "RMT..." packets, answers
 *   "RMTConfigSuccess#..." and brings the unconfigured heater onto the LAN.
 * - Cloud: HTTP POST of JSON on 127.0.0.1:6001 (app_cmd 101, 61, 60, 19, 10, 1).
 *
 * Run on its own: java stubs/standin/HeaterStandIn.java   (stop with Ctrl-C)
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeaterStandIn {
    public static final String LATEST_FIRMWARE = "1.0.3";
    public static final String CLOUD_ADDRESS = "127.0.0.1";
    public static final String CONFIG_ADDRESS = "127.0.0.2";

    /** One heater: its identity, where it answers, and the state its data field reports. */
    public static class Heater {
        public final String id;
        public final String type;
        public final String address;
        public volatile boolean inCloud;
        public volatile String key;
        public volatile String version;
        public volatile boolean acceptsUpdate = true;
        public volatile boolean power = true, bigFire = true, rotation, eco;
        public volatile int room = 21, setTemp = 22, offMinutes, powerWatts = 1500;
        volatile boolean onLan;
        ServerSocket server;
        final List<Socket> clients = new ArrayList<Socket>();

        Heater(String id, String key, String type, String version, String address, boolean inCloud) {
            this.id = id;
            this.key = key;
            this.type = type;
            this.version = version;
            this.address = address;
            this.inCloud = inCloud;
        }

        /** room-x-x-offMinutes-powerW-setTemp-SSSS; bits of the first byte, LSB first: power, big fire, rotation, eco, working. */
        public String data() {
            int bits = (power ? 1 : 0) | (bigFire ? 2 : 0) | (rotation ? 4 : 0) | (eco ? 8 : 0) | (power ? 16 : 0);
            return room + "-0-0-" + offMinutes + "-" + (power ? powerWatts : 0) + "-" + setTemp + "-" + String.format("%02X00", bits);
        }

        String fields() {
            return id + "#" + key + "#" + type + "#" + version + "#1.0#" + data();
        }

        public boolean isOnLan() {
            return onLan;
        }

        void apply(String data0) {
            String[] part = data0.split("-");
            String code = part[0] + "-" + part[1];
            switch (code) {
                case "02-00": power = false; break;
                case "02-01": power = true; break;
                case "02-02": bigFire = false; break;
                case "02-03": bigFire = true; break;
                case "02-04": rotation = !rotation; break;
                case "02-05": eco = !eco; break;
                case "01-01": setTemp = Integer.parseInt(part[2]); break;
                case "01-02": offMinutes = Integer.parseInt(part[2]) * 60; break;
                default: break;
            }
        }
    }

    public final Map<String, Heater> heaters = new ConcurrentHashMap<String, Heater>();
    /** Every command received, as "cloud <- json" or "lan 127.0.0.x <- json". */
    public final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final Heater unconfigured;
    private HttpServer cloud;
    private DatagramSocket configSocket;
    private volatile boolean running;

    public HeaterStandIn() {
        add(new Heater("LC2-HT-0001", "123456", "HT-5325", LATEST_FIRMWARE, "127.0.0.1", true));
        Heater fahrenheit = add(new Heater("LC2-HT-0002", "654321", "HT-5250", LATEST_FIRMWARE, "127.0.0.3", true));
        fahrenheit.room = 70; // the 5250 type reports and takes °F
        fahrenheit.setTemp = 72;
        add(new Heater("LC2-HT-0003", "111111", "HT-9505", "1.0.1", "127.0.0.4", true));
        unconfigured = add(new Heater("LC2-HT-0004", "222222", "HT-5326", LATEST_FIRMWARE, CONFIG_ADDRESS, true));
    }

    private Heater add(Heater heater) {
        heaters.put(heater.id, heater);
        return heater;
    }

    public Heater heater(String id) {
        return heaters.get(id);
    }

    public void start() throws IOException {
        running = true;
        setOnLan(heater("LC2-HT-0001"), true);
        setOnLan(heater("LC2-HT-0002"), true);
        cloud = HttpServer.create(new InetSocketAddress(CLOUD_ADDRESS, 6001), 0);
        cloud.createContext("/", exchange -> {
            byte[] answer = answer("cloud", read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        cloud.start();
        configSocket = new DatagramSocket(null);
        configSocket.setReuseAddress(true);
        configSocket.bind(new InetSocketAddress(CONFIG_ADDRESS, 15000));
        thread(this::configure);
        thread(this::announce);
        log("heater stand-in running: cloud http://" + CLOUD_ADDRESS + ":6001, configuration udp " + CONFIG_ADDRESS + ":15000");
    }

    public void stop() {
        running = false;
        for (Heater heater : heaters.values()) {
            setOnLan(heater, false);
        }
        if (cloud != null) {
            cloud.stop(0);
        }
        if (configSocket != null) {
            configSocket.close();
        }
    }

    /** Brings a heater onto the LAN (it announces itself and takes TCP 6002) or takes it off. */
    public synchronized void setOnLan(Heater heater, boolean onLan) {
        if (heater.onLan == onLan) {
            return;
        }
        heater.onLan = onLan;
        try {
            if (onLan) {
                heater.server = new ServerSocket();
                heater.server.setReuseAddress(true);
                heater.server.bind(new InetSocketAddress(heater.address, 6002));
                ServerSocket server = heater.server;
                thread(() -> accept(heater, server));
            } else {
                heater.server.close();
                synchronized (heater.clients) {
                    for (Socket client : heater.clients) {
                        client.close();
                    }
                    heater.clients.clear();
                }
            }
        } catch (IOException e) {
            log("lan " + heater.id + ": " + e);
        }
    }

    private void announce() {
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            while (running) {
                for (Heater heater : heaters.values()) {
                    if (heater.onLan) {
                        try (DatagramSocket from = new DatagramSocket(new InetSocketAddress(heater.address, 0))) {
                            byte[] reply = heater.fields().getBytes(StandardCharsets.UTF_8);
                            from.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"), 15003));
                        }
                    }
                }
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            log("probe: " + e);
        }
    }

    private void accept(Heater heater, ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                synchronized (heater.clients) {
                    heater.clients.add(client);
                }
                thread(() -> serve(heater, client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads "##" + 4 hex digits + body + "&&" frames and answers each in the same framing. */
    private void serve(Heater heater, Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            int previous = 0;
            for (int c; (c = in.read()) >= 0; previous = c) {
                if (previous != '#' || c != '#') {
                    continue;
                }
                int length = Integer.parseInt(new String(in.readNBytes(4), StandardCharsets.UTF_8), 16);
                String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
                in.readNBytes(2);
                c = 0;
                String answer = body.contains("KeepConnect") ? "KeepConnect" : answer("lan " + heater.address, body);
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                out.write(String.format("##%04x", bytes.length).getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.write("&&".getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the app or stop() closed the connection
        }
    }

    /** The answer to one JSON command, the same on the LAN and in the cloud. */
    String answer(String where, String request) {
        String cmd = field(request, "app_cmd");
        Heater heater = heaters.get(String.valueOf(field(request, "imei")));
        log(where + " <- " + request);
        received.add(where + " <- " + request);
        String answer;
        if ("101".equals(cmd)) {
            StringBuilder list = new StringBuilder();
            StringBuilder servers = new StringBuilder();
            Matcher ids = Pattern.compile("\"([^\"]*)\"").matcher(listField(request));
            while (ids.find()) {
                Heater known = heaters.get(ids.group(1));
                list.append(list.length() > 0 ? "," : "").append('"').append(ids.group(1)).append('"');
                servers.append(servers.length() > 0 ? "," : "").append('"').append(known != null && known.inCloud ? CLOUD_ADDRESS : "").append('"');
            }
            answer = "{\"wifi_cmd\":101,\"list\":[" + list + "],\"serverip\":[" + servers + "]}";
        } else if (heater == null || (where.equals("cloud") && !heater.inCloud)) {
            answer = "{\"wifi_cmd\":" + cmd + ",\"suc\":\"01\"}";
        } else if ("61".equals(cmd)) {
            String suc = !heater.key.equals(field(request, "DevKey")) ? "02" : "00";
            answer = "{\"wifi_cmd\":61,\"suc\":\"" + suc + "\",\"data1\":\"" + heater.data() + "\"}";
        } else if ("60".equals(cmd)) {
            heater.apply(field(request, "data0"));
            answer = "{\"wifi_cmd\":60,\"suc\":\"00\",\"data1\":\"" + heater.data() + "\"}";
        } else if ("19".equals(cmd)) {
            boolean matches = heater.key.equals(field(request, "first_passwd"));
            if (matches) {
                heater.key = field(request, "passwd");
                log("password of " + heater.id + " changed");
            }
            answer = "{\"wifi_cmd\":19,\"result\":\"" + (matches ? "0" : "1") + "\"}";
        } else if ("10".equals(cmd)) {
            answer = "{\"wifi_cmd\":10,\"suc\":\"00\",\"ver\":\"" + heater.version + "\",\"hw\":\"" + LATEST_FIRMWARE + "\"}";
        } else if ("1".equals(cmd)) {
            if (heater.acceptsUpdate) {
                heater.version = LATEST_FIRMWARE;
            }
            log("firmware of " + heater.id + " is now " + heater.version);
            answer = "{\"wifi_cmd\":1,\"suc\":\"00\"}";
        } else {
            answer = "{\"wifi_cmd\":" + cmd + ",\"suc\":\"01\"}";
        }
        log(where + " -> " + answer);
        return answer;
    }

    /** Takes smart-config length-coded packets and AP-config "RMT" packets on 127.0.0.2:15000. */
    private void configure() {
        byte[] buffer = new byte[2048];
        List<Integer> lengths = new ArrayList<Integer>();
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                configSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            String[] credentials = null;
            if (text.startsWith("RMTSMARTCONFIGACK")) {
                log("config <- acknowledgement");
            } else if (text.startsWith("RMT")) {
                int ssidLength = Integer.parseInt(text.substring(3, 5));
                String ssid = text.substring(5, 5 + ssidLength);
                int keyAt = 5 + ssidLength;
                credentials = new String[] {"AP", ssid, text.substring(keyAt + 2, keyAt + 2 + Integer.parseInt(text.substring(keyAt, keyAt + 2)))};
            } else if (packet.getLength() == 600) {
                lengths.clear();
            } else {
                lengths.add(packet.getLength() - 2);
                credentials = smartConfig(lengths);
            }
            if (credentials != null) {
                lengths.clear();
                String line = "config <- " + credentials[0] + " SSID \"" + credentials[1] + "\" password \"" + credentials[2] + "\"";
                log(line);
                received.add(line);
                byte[] reply = ("RMTConfigSuccess#" + unconfigured.fields()).getBytes(StandardCharsets.UTF_8);
                try {
                    configSocket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), 15000));
                } catch (IOException e) {
                    log("config: " + e);
                }
                setOnLan(unconfigured, true);
            }
        }
    }

    /** SSID and password once both are complete: a byte count, then that many bytes, twice. */
    private static String[] smartConfig(List<Integer> values) {
        String[] decoded = new String[] {"smart config", null, null};
        int at = 0;
        for (int field = 1; field <= 2; field++) {
            if (at >= values.size() || at + values.get(at) >= values.size()) {
                return null;
            }
            byte[] bytes = new byte[values.get(at)];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (int) values.get(at + 1 + i);
            }
            decoded[field] = new String(bytes, StandardCharsets.UTF_8);
            at += bytes.length + 1;
        }
        return decoded;
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)\"?").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String listField(String json) {
        Matcher m = Pattern.compile("\"list\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void thread(Runnable runnable) {
        Thread thread = new Thread(runnable, "heater-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    public static void main(String[] args) throws Exception {
        HeaterStandIn standIn = new HeaterStandIn();
        standIn.start();
        Thread.currentThread().join();
    }
}
