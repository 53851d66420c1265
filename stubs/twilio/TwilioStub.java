// Stands in for Twilio's REST API, which cannot be reached from this machine. Not Twilio's code.
// An HTTPS proxy on localhost: it answers CONNECT, ends TLS with a self-signed key for
// api.twilio.com and serves POST /2010-04-01/Accounts/{AccountSid}/Calls.json. A new call is
// answered with its JSON; then, as Twilio does once a call is answered, its Url is requested and
// the TwiML that comes back is printed.
// Usage: java TwilioStub.java PORT KEYSTORE.p12 PASSWORD

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class TwilioStub {
    private static final Pattern CALLS = Pattern.compile("/2010-04-01/Accounts/([^/]+)/Calls\\.json");
    private static final DateTimeFormatter RFC_2822 =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    public static void main(String[] args) throws Exception {
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Twilio stand-in listening on localhost:" + args[0]);
            while (true) {
                Socket client = server.accept();
                new Thread(() -> tunnel(client, tls)).start();
            }
        }
    }

    /** One CONNECT tunnel: the TLS connection inside it may carry several requests. */
    private static void tunnel(Socket client, SSLContext tls) {
        try (Socket plain = client) {
            Map<String, String> connect = readHead(plain.getInputStream());
            if (connect == null) {
                return;
            }
            OutputStream out = plain.getOutputStream();
            if (!connect.get("").startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, "api.twilio.com", 443, false)) {
                secure.setUseClientMode(false);
                Map<String, String> head;
                while ((head = readHead(secure.getInputStream())) != null) {
                    byte[] body = secure.getInputStream().readNBytes(Integer.parseInt(head.getOrDefault("content-length", "0")));
                    respond(head, new String(body, StandardCharsets.UTF_8), secure.getOutputStream());
                }
            }
        } catch (IOException e) {
            System.out.println("Tunnel closed: " + e);
        }
    }

    private static void respond(Map<String, String> head, String body, OutputStream out) throws IOException {
        String[] line = head.get("").split(" ");
        Matcher calls = CALLS.matcher(line[1].split("\\?")[0]);
        int status;
        String json;
        Map<String, String> form = parseForm(body);
        // Only POST is served, so a GET on Calls.json gets 404 here, while Twilio answers it with
        // a list of calls.
        if (!line[0].equals("POST") || !calls.matches()) {
            status = 404;
            json = error(20404, "The requested resource " + line[1] + " was not found", status);
        } else if (!authorized(head.get("authorization"), calls.group(1))) {
            status = 401;
            json = error(20003, "Authenticate", status);
        } else if (!form.containsKey("To") || !form.containsKey("From") || !form.containsKey("Url")) {
            status = 400;
            json = error(21201, "To, From and Url are required", status);
        } else {
            status = 201;
            Map<String, String> call = new LinkedHashMap<>();
            call.put("sid", "CA" + UUID.randomUUID().toString().replace("-", ""));
            call.put("account_sid", calls.group(1));
            call.put("to", form.get("To"));
            call.put("from", form.get("From"));
            call.put("url", form.get("Url"));
            call.put("status", "queued");
            call.put("date_created", RFC_2822.format(ZonedDateTime.now(ZoneOffset.UTC)));
            json = toJson(call);
            new Thread(() -> answer(call)).start();
        }
        System.out.println(line[0] + " " + line[1] + " -> " + status + " " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + " Stand-in\r\nContent-Type: application/json\r\nContent-Length: "
                + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** HTTP basic authentication whose user is the account in the path. */
    private static boolean authorized(String authorization, String accountSid) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String user = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        // Only the user part is compared with the account in the path, and any non-empty password
        // passes, unlike Twilio, which checks the auth token.
        return user.startsWith(accountSid + ":") && user.length() > accountSid.length() + 1;
    }

    /** Requests the call's Url, as Twilio does when the recipient answers, and prints the TwiML. */
    private static void answer(Map<String, String> call) {
        try {
            Thread.sleep(1000);
            HttpURLConnection connection = (HttpURLConnection) URI.create(call.get("url")).toURL().openConnection();
            // The Url is always requested with POST after a fixed second, whatever Method the
            // client sent and with no X-Twilio-Signature header, unlike Twilio, which honours
            // Method, signs the request and waits until the call is answered.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String form = "CallSid=" + call.get("sid") + "&AccountSid=" + call.get("account_sid")
                    + "&To=" + URLEncoder.encode(call.get("to"), StandardCharsets.UTF_8)
                    + "&From=" + URLEncoder.encode(call.get("from"), StandardCharsets.UTF_8)
                    + "&CallStatus=in-progress&Direction=outbound-api";
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            String twiml = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("Call " + call.get("sid") + " answered, TwiML: " + twiml);
        } catch (Exception e) {
            System.out.println("Call " + call.get("sid") + " could not fetch " + call.get("url") + ": " + e);
        }
    }

    /** The request line under the key "", then each header with its name in lower case; null at the end of the stream. */
    private static Map<String, String> readHead(InputStream in) throws IOException {
        Map<String, String> head = new HashMap<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b != '\n') {
                line.write(b);
                continue;
            }
            String text = line.toString(StandardCharsets.US_ASCII).trim();
            line.reset();
            if (text.isEmpty()) {
                return head;
            }
            if (head.isEmpty()) {
                head.put("", text);
            } else if (text.contains(":")) {
                head.put(text.substring(0, text.indexOf(':')).trim().toLowerCase(Locale.ROOT),
                        text.substring(text.indexOf(':') + 1).trim());
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String error(int code, String message, int status) {
        Map<String, String> error = new LinkedHashMap<>();
        // Code and status go out as JSON strings here, since toJson quotes every value, while
        // Twilio sends them as numbers.
        error.put("code", String.valueOf(code));
        error.put("message", message);
        error.put("status", String.valueOf(status));
        return toJson(error);
    }

    private static String toJson(Map<String, String> values) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            json.append(json.length() > 1 ? ", " : "").append('"').append(entry.getKey()).append("\": \"")
                    .append(entry.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append('}').toString();
    }
}
