// Stand-in for the SDK's servers: the tracking server (tr.), the ad server (media.), the event
// server (event.) and the NICT time server. One small HTTP server on 127.0.0.1 with an ephemeral
// port, answering from stubs/server/data.json. Starting it also installs HostRedirect, which sends
// every http/https URL of this JVM to it. It records every request (path + query) for tests.
// Run by itself: java -cp <test-classes>:<android-all jar> standin.StandInServer [data.json]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    private static StandInServer running;

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, int[]> imageSizes = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int rotationCount;

    /** Starts the server once (per class loader) and points the redirect at it. */
    public static synchronized StandInServer start() {
        try {
            if (running == null) {
                running = new StandInServer(new JSONObject(new String(
                        Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8)));
            }
            HostRedirect.install(running.getPort());
            return running;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("standin.data", args[0]);
        }
        System.out.println("stand-in server on http://127.0.0.1:" + start().getPort());
    }

    private StandInServer(JSONObject data) throws IOException, JSONException {
        this.data = data;
        JSONObject zones = data.getJSONObject("zones");
        for (String zone : keys(zones)) {
            JSONArray ads = zones.getJSONObject(zone).getJSONArray("adList");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                imageSizes.put(URI.create(ad.getString("imageUrl")).getPath(),
                        new int[] { ad.getInt("sizeX"), ad.getInt("sizeY") });
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Every request so far, as path?query (query as sent). */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            answer(exchange);
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        requests.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
        Map<String, String> query = parseQuery(uri.getRawQuery());
        JSONObject account = data.getJSONObject("accounts").optJSONObject(String.valueOf(query.get("id")));
        JSONObject zone = data.getJSONObject("zones").optJSONObject(String.valueOf(query.get("zo")));

        switch (path) {
            case "/sdk/android_tracking_way":
                if (account != null) {
                    send(exchange, 200, "application/json", "{\"tracking_way\": " + account.getInt("tracking_way") + "}");
                    return;
                }
                break;
            case "/sdk/is_site_open_android":
                if (account != null) {
                    send(exchange, 200, "application/json", "{\"is_site_open\": " + account.getInt("is_site_open") + "}");
                    return;
                }
                break;
            case "/app":
            case "/a2a/smaad":
            case "/fp_cv":
            case "/deeplink":
                if (account != null) {
                    send(exchange, 200, "text/html", "<html><body>OK</body></html>");
                    return;
                }
                break;
            case "/referrer":
                if (String.valueOf(query.get("id")).startsWith("smaad__")) {
                    send(exchange, 200, "text/plain", "OK");
                    return;
                }
                break;
            case "/event":
            case "/imp":
            case "/redirect":
                send(exchange, 200, "text/html", "<html><body>OK</body></html>");
                return;
            case "/ad_api_sdk":
                if (zone != null) {
                    exchange.getResponseHeaders().set("Last-Modified",
                            DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
                    send(exchange, 200, "application/json", zone.toString());
                    return;
                }
                break;
            case "/public/fp_android.html":
                send(exchange, 200, "text/html", "<html><body><script>console.log('"
                        + data.getString("fingerprint") + "');</script></body></html>");
                return;
            case "/cgi-bin/json":
                send(exchange, 200, "application/json", String.format(Locale.ROOT, "{\"st\": %.3f}", System.currentTimeMillis() / 1000.0));
                return;
            default:
                if (path.startsWith("/rotation_sdk/")) {
                    zone = data.getJSONObject("zones").optJSONObject(path.substring("/rotation_sdk/".length()));
                    if (zone != null) {
                        send(exchange, 200, "text/html", rotationPage(zone.getJSONArray("adList")));
                        return;
                    }
                }
                int[] size = imageSizes.get(path);
                if (size != null) {
                    send(exchange, 200, "image/png", png(size[0], size[1]));
                    return;
                }
        }
        send(exchange, 404, "text/plain", "Not Found");
    }

    /** Shows the zone's ads in turn, one per load, each as an image linked to its click URL. */
    private synchronized String rotationPage(JSONArray ads) throws JSONException {
        JSONObject ad = ads.getJSONObject(rotationCount++ % ads.length());
        return "<html><body style=\"margin:0\"><a href=\"" + ad.getString("clickUrl") + "\"><img src=\""
                + ad.getString("imageUrl") + "\" width=\"" + ad.getInt("sizeX") + "\" height=\""
                + ad.getInt("sizeY") + "\"></a></body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    /** The data file: -Dstandin.data, else stubs/server/data.json in this or a parent directory. */
    private static File dataFile() {
        String path = System.getProperty("standin.data");
        if (path != null) {
            return new File(path);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File file = new File(dir, "stubs/server/data.json");
            if (file.isFile()) {
                return file;
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found");
    }

    /** A plain grey RGB PNG of the given size. */
    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            Arrays.fill(row, (byte) 0xC0);
            row[0] = 0; // filter: none
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(header);
        out.writeInt(width);
        out.writeInt(height);
        out.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB, deflate, no filter, no interlace
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
