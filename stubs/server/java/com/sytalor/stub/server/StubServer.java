/*
 * Stand-in for the CooPay server (stubs/), which can't be had: HTTPS on localhost (self-signed key in
 * stubs/server/server.p12, trusted by res/raw/android_client), the /coobill_ip/cooBillAccess!*.do endpoints
 * the app's IpServiceImpl calls, an MQTT broker (Moquette) for the pushes, and on plain HTTP the update XML
 * (R.string.serverurl) and the forgot-password page. Start: see README ("The stand-in server").
 * A second HTTPS port plays another CooBill server: users the data file puts there ("server": 2) get
 * result 99 and its address when they log in on the first one.
 * Settings (system properties): coopay.https.port 8443, coopay.https.port2 8444, coopay.http.port 8080,
 * coopay.mqtt.port 1883, coopay.data stubs/server/data.json, coopay.keystore stubs/server/server.p12;
 * read per request: coopay.page (history page size, 10), coopay.update.version (else the data file's),
 * coopay.log (true: one line per request on stderr).
 */
package com.sytalor.stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.sytalor.stub.server.Bank.User;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.interception.InterceptHandler;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

public class StubServer implements Bank.Publisher, IAuthenticator {

    static final String COOKIE = "sessionid2";
    static final String PREFIX = "/coobill_ip/";
    static final int TIMEOUT_MINUTES = 30;

    static class Session {
        String id;
        User user;
        KeyPair key;
        String randomCode;
        long lastUsed = System.currentTimeMillis();
    }

    final Bank bank;
    final Commands commands;
    final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    final Map<String, KeyPair> randomCodes = new ConcurrentHashMap<String, KeyPair>();
    /** MQTT password handed out at a login -> its user name (the subsId). */
    final Map<String, String> mqttPasswords = new ConcurrentHashMap<String, String>();
    final SecureRandom random = new SecureRandom();
    HttpsServer https, https2;
    HttpServer http;
    Server broker;
    public int httpsPort, httpsPort2, httpPort, mqttPort;

    public StubServer(Bank bank) {
        this.bank = bank;
        this.commands = new Commands(bank);
        bank.publisher = this;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(false);
        System.out.println("CooPay stand-in server: https://localhost:" + s.httpsPort + PREFIX + " (domainPath localhost:"
                + s.httpsPort + "), http://localhost:" + s.httpPort + PREFIX + "update.xml, mqtt tcp://localhost:"
                + s.mqttPort);
    }

    /** Starts on the configured ports; with anyFreePort a busy port is replaced by a free one. */
    public static StubServer start(boolean anyFreePort) throws Exception {
        StubServer s = new StubServer(Bank.load(new File(System.getProperty("coopay.data", "stubs/server/data.json"))));
        s.httpsPort = port("coopay.https.port", 8443, anyFreePort);
        s.httpsPort2 = port("coopay.https.port2", 8444, anyFreePort);
        s.httpPort = port("coopay.http.port", 8080, anyFreePort);
        s.mqttPort = port("coopay.mqtt.port", 1883, anyFreePort);
        s.startBroker();
        s.startHttp();
        System.setProperty("coopay.server", "localhost:" + s.httpsPort);
        System.setProperty("coopay.server2", "localhost:" + s.httpsPort2);
        System.setProperty("coopay.http", "localhost:" + s.httpPort);
        return s;
    }

    static int port(String name, int preferred, boolean anyFreePort) throws IOException {
        int p = Integer.getInteger(name, preferred);
        if (!anyFreePort) {
            return p;
        }
        try (ServerSocket probe = new ServerSocket(p, 1, null)) {
            return p;
        } catch (IOException busy) {
            try (ServerSocket free = new ServerSocket(0)) {
                return free.getLocalPort();
            }
        }
    }

    void startBroker() throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "localhost");
        p.setProperty("port", Integer.toString(mqttPort));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.<InterceptHandler>emptyList(), null, this, null);
    }

    void startHttp() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "KEYSTORE_PASSWORD".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("coopay.keystore", "stubs/server/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS tables now, while the JDK's own providers come first: Robolectric later puts
        // Conscrypt in front, which can't describe all the curves these tables list.
        ssl.createSSLEngine();
        https = HttpsServer.create(new InetSocketAddress("localhost", httpsPort), 50);
        https2 = HttpsServer.create(new InetSocketAddress("localhost", httpsPort2), 50);
        for (HttpsServer h : new HttpsServer[] { https, https2 }) {
            h.setHttpsConfigurator(new HttpsConfigurator(ssl));
            h.createContext(PREFIX, this::handle);
            h.setExecutor(Executors.newCachedThreadPool());
            h.start();
        }
        http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 50);
        http.createContext(PREFIX, this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    // ---- MQTT ----

    @Override
    public boolean checkValid(String clientId, String username, byte[] password) {
        return username != null && password != null
                && username.equals(mqttPasswords.get(new String(password, StandardCharsets.UTF_8)));
    }

    @Override
    public void publish(User to, String messageId) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName("CooBill/" + to.subsId).retained(false)
                .qos(MqttQoS.EXACTLY_ONCE).payload(Unpooled.copiedBuffer(messageId.getBytes(StandardCharsets.UTF_8)))
                .build(), "coobill-server");
    }

    // ---- HTTP ----

    void handle(HttpExchange x) throws IOException {
        try {
            String name = x.getRequestURI().getPath().substring(PREFIX.length());
            boolean secure = x instanceof com.sun.net.httpserver.HttpsExchange;
            Map<String, String> form = name.endsWith(".do") && !name.endsWith("operationDeliver.do")
                    ? form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : new HashMap<String, String>();
            if (x.getRequestURI().getRawQuery() != null) {
                form.putAll(form(x.getRequestURI().getRawQuery()));
            }
            if (name.equals("update.xml")) {
                updateXml(x);
            } else if (name.equals("CooBill.apk")) {
                apk(x);
            } else if (name.equals("findPassword.html") || name.equals("findPassword.do")) {
                Pages.findPassword(this, x, form);
            } else if (!secure || !name.startsWith("cooBillAccess!")) {
                send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            } else {
                access(x, name.substring("cooBillAccess!".length()), form);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            x.close();
        }
    }

    void access(HttpExchange x, String name, Map<String, String> form) throws IOException {
        Session s = session(x);
        ObjectNode o = JsonNodeFactory.instance.objectNode();
        switch (name) {
        case "getRandCode.do": {
            boolean fresh = s == null;
            if (fresh) {
                s = newSession(null);
            }
            s.key = Wire.newRsaKey();
            s.randomCode = String.format("%06d", random.nextInt(1000000));
            randomCodes.put(s.randomCode, s.key);
            o.put("result", 0);
            o.put("msgInfo", "");
            o.put("randomCode", s.randomCode);
            o.put("modulus", Wire.modulusHex(s.key));
            o.put("exponent", Wire.exponentHex(s.key));
            json(x, o, fresh ? s : null);
            return;
        }
        case "loginCooBill_mqttNew.do":
            login(x, form);
            return;
        case "logoutCooBill.do":
            if (s != null) {
                sessions.remove(s.id);
                mqttPasswords.remove(Wire.hex(Wire.md5(s.id.getBytes(StandardCharsets.UTF_8), new byte[0])));
            }
            o.put("result", 0);
            o.put("msgInfo", "logged out");
            json(x, o, null);
            return;
        case "logInPasswordModify.do":
            int changed = changeLoginPassword(s, form);
            o.put("result", changed);
            o.put("msgInfo", new String[] { "password changed", "wrong old password", "failed", "random code error" }[changed]);
            json(x, wrap(o), null);
            return;
        case "notifyHistory.do":
            if (s == null || s.user == null) {
                o.put("result", 3);
                o.put("msgInfo", "no such session");
            } else {
                bank.republish(s.user);
                o.put("result", 0);
                o.put("msgInfo", "");
            }
            json(x, o, null);
            return;
        case "queryOwnershipConfig.do": {
            User u = bank.find(form.get("telNo"));
            o.put("result", u == null ? 1 : 0);
            o.put("msgInfo", u == null ? "phone not registered" : "");
            if (u != null) {
                o.putObject("configMap").put("findPasswordUrl", "http://" + host(x) + ":" + httpPort + PREFIX
                        + "findPassword.html");
            }
            json(x, o, null);
            return;
        }
        case "operationQuery.do":
        case "operationDeliver.do": {
            if (s == null || s.user == null) {
                error(x, 3, "no such session");
                return;
            }
            byte[] reply;
            if (name.equals("operationQuery.do")) {
                reply = Integer.toString(s.user.subsId).equals(form.get("subsId"))
                        ? bank.fetch(s.user, form.get("sessionId")) : null;
            } else {
                Wire.Frame f = Wire.Frame.parse(x.getRequestBody().readAllBytes());
                reply = f == null || f.seqNo != s.user.subsId ? null : commands.deliver(s.user, f);
            }
            if (reply == null) {
                error(x, 2, "bad request");
                return;
            }
            x.getResponseHeaders().set("CooBillResultType", "stream");
            send(x, 200, "application/octet-stream", reply, null);
            return;
        }
        default:
            send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
    }

    void login(HttpExchange x, Map<String, String> form) throws IOException {
        ObjectNode r = JsonNodeFactory.instance.objectNode();
        KeyPair key = form.get("randomCode") == null ? null : randomCodes.remove(form.get("randomCode"));
        String password = key == null || form.get("password") == null ? null : Wire.rsaDecrypt(key, form.get("password"));
        User u = bank.find(form.get("authInfo"));
        Session s = null;
        int server = x.getLocalAddress().getPort() == httpsPort2 ? 2 : 1;
        ObjectNode reply = wrap(r);
        if (key == null || password == null) {
            r.put("result", 1);
            r.put("msgInfo", "random code error");
        } else if (u == null) {
            r.put("result", 3);
            r.put("msgInfo", "user not found");
        } else if (!password.equals(u.loginPassword)) {
            r.put("result", 2);
            r.put("msgInfo", "wrong login data or password");
        } else if (u.server != server) {
            r.put("result", 99);
            r.put("msgInfo", "user belongs to another server");
            reply.putArray("otherCooBillServerList").add(host(x) + ":" + (u.server == 2 ? httpsPort2 : httpsPort));
        } else {
            s = newSession(u);
            String mqttPassword = Wire.hex(Wire.md5(s.id.getBytes(StandardCharsets.UTF_8), new byte[0]));
            mqttPasswords.put(mqttPassword, Integer.toString(u.subsId));
            r.put("result", 0);
            r.put("msgInfo", u.resetPayPassword ? "{\"resetPassword\":1}" : "login success");
            ObjectNode info = r.putObject("userInfo");
            info.put("subsId", Integer.toString(u.subsId));
            info.put("userName", u.userName);
            info.put("mainTelno", u.phone);
            info.putArray("bindTelnoList").add(u.phone);
            r.put("timeout", TIMEOUT_MINUTES);
            ObjectNode mqtt = r.putObject("mqttConfig");
            mqtt.put("mqttHost", host(x));
            mqtt.put("mqttPort", mqttPort);
            mqtt.put("mqttUserName", Integer.toString(u.subsId));
            mqtt.put("mqttPassword", mqttPassword);
        }
        json(x, reply, s);
    }

    /** 0 done, 1 wrong old password, 2 failed, 3 wrong random code (MqttLoginResult.ChangeLogInPwdResult). */
    int changeLoginPassword(Session s, Map<String, String> form) {
        if (s == null || s.user == null || s.key == null || !Integer.toString(s.user.subsId).equals(form.get("subsId"))) {
            return 2;
        }
        String old = Wire.rsaDecrypt(s.key, String.valueOf(form.get("password")));
        String neu = Wire.rsaDecrypt(s.key, String.valueOf(form.get("passwordNew")));
        String code = s.randomCode + "_";
        s.key = null;
        randomCodes.remove(s.randomCode);
        if (old == null || neu == null || !old.startsWith(code) || !neu.startsWith(code)) {
            return 3;
        }
        synchronized (bank) {
            if (!old.substring(code.length()).equals(s.user.loginPassword)) {
                return 1;
            }
            if (neu.length() == code.length()) {
                return 2;
            }
            s.user.loginPassword = neu.substring(code.length());
        }
        return 0;
    }

    void updateXml(HttpExchange x) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n<version>"
                + Pages.esc(System.getProperty("coopay.update.version", bank.update.path("version").getTextValue()))
                + "</version>\n<description>"
                + Pages.esc(bank.update.path("description").getTextValue()) + "</description>\n<apkurl>http://" + host(x)
                + ":" + httpPort + PREFIX + "CooBill.apk</apkurl>\n<package>com.sytalor.coopay</package>\n</update>\n";
        send(x, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8), null);
    }

    void apk(HttpExchange x) throws IOException {
        File f = new File(bank.update.path("apk").getTextValue());
        if (f.isFile()) {
            send(x, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()), null);
        } else {
            send(x, 404, "text/plain", ("no package at " + f).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    // ---- helpers ----

    Session newSession(User u) {
        sessions.values().removeIf(StubServer::expired);
        Session s = new Session();
        byte[] id = new byte[16];
        random.nextBytes(id);
        s.id = Wire.hex(id);
        s.user = u;
        sessions.put(s.id, s);
        return s;
    }

    /** The request's session: of the sessionid2 values sent, a logged-in one first. */
    Session session(HttpExchange x) {
        List<Session> found = new ArrayList<Session>();
        List<String> headers = x.getRequestHeaders().get("Cookie");
        for (String h : headers == null ? Collections.<String>emptyList() : headers) {
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                Session s = kv.length == 2 && kv[0].equals(COOKIE) ? sessions.get(kv[1]) : null;
                if (s != null && !expired(s)) {
                    s.lastUsed = System.currentTimeMillis();
                    found.add(s.user != null ? 0 : found.size(), s);
                }
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /** A session unused for the login's timeout is gone: the client then gets result 3 and logs in again. */
    static boolean expired(Session s) {
        return System.currentTimeMillis() - s.lastUsed > TIMEOUT_MINUTES * 60000L;
    }

    static String host(HttpExchange x) {
        String h = x.getRequestHeaders().getFirst("Host");
        if (h == null) {
            return "localhost";
        }
        return h.startsWith("[") ? h.substring(0, h.indexOf(']') + 1) : h.replaceAll(":\\d+$", "");
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<String, String>();
        for (String kv : body.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) {
                m.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), URLDecoder.decode(p[1], StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** {"result": o}, as the client reads the login and password-change replies. */
    static ObjectNode wrap(ObjectNode o) {
        ObjectNode w = JsonNodeFactory.instance.objectNode();
        w.put("result", o);
        return w;
    }

    static void json(HttpExchange x, ObjectNode o, Session newSession) throws IOException {
        send(x, 200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8), newSession);
    }

    /** A binary endpoint's error: header CooBillResultType json and {"result":N,"msgInfo":...}. */
    static void error(HttpExchange x, int result, String info) throws IOException {
        ObjectNode o = JsonNodeFactory.instance.objectNode();
        o.put("result", result);
        o.put("msgInfo", info);
        x.getResponseHeaders().set("CooBillResultType", "json");
        json(x, o, null);
    }

    static void send(HttpExchange x, int status, String type, byte[] body, Session newSession) throws IOException {
        if (Boolean.getBoolean("coopay.log")) {
            System.err.println("stand-in: " + x.getRequestURI().getPath() + " -> " + status + " "
                    + x.getResponseHeaders().getFirst("CooBillResultType") + " "
                    + (type.startsWith("application/json") ? new String(body, StandardCharsets.UTF_8) : body.length + " bytes"));
        }
        x.getResponseHeaders().set("Content-Type", type);
        if (newSession != null) {
            x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + newSession.id + "; Path=/");
        }
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
