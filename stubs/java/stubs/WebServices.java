// Stand-in for the two web services the app calls, which cannot be reached from here: the IP-info
// service (GET /json) and the MAC vendor lookup (POST /MacJsonController/getDeviceInfo). It answers
// from two small tables in stubs/data (the folder the setting wifithief.stubData gives). Run it with
// main(port), and point the app at it with -Dwifithief.serviceUrl=http://127.0.0.1:<port>.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServices {

    public static final String DATA_PROPERTY = "wifithief.stubData";

    /** Address ranges as {network/prefix length, ISP}. */
    private final List<String[]> ispRanges = new ArrayList<>();
    /** OUI (upper case) to {companyName, companyAddress, countryCode}. */
    private final Map<String, String[]> vendors = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Web services stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on 127.0.0.1 at the port (0 for a free one).
     */
    public static HttpServer start(int port) throws IOException {
        WebServices services = new WebServices(Paths.get(System.getProperty(DATA_PROPERTY, "stubs/data")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json", services::ipInfo);
        server.createContext("/MacJsonController/getDeviceInfo", services::deviceInfo);
        server.start();
        return server;
    }

    private WebServices(Path data) throws IOException {
        ispRanges.addAll(readTable(data.resolve("isp_ranges.tsv")));
        for (String[] row : readTable(data.resolve("vendors.tsv"))) {
            vendors.put(row[0].toUpperCase(), new String[]{row[1], row[2], row[3]});
        }
    }

    private void ipInfo(HttpExchange exchange) throws IOException {
        InetAddress caller = exchange.getRemoteAddress().getAddress();
        String isp = "";
        for (String[] range : ispRanges) {
            if (contains(range[0], caller)) {
                isp = range[1];
                break;
            }
        }
        reply(exchange, "{\"YourFuckingIPAddress\":" + quote(caller.getHostAddress())
                + ",\"YourFuckingHostname\":" + quote(caller.getHostName())
                + ",\"YourFuckingISP\":" + quote(isp) + "}");
    }

    private void deviceInfo(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        String[] vendor = vendors.get(form.getOrDefault("oui", "").toUpperCase());
        reply(exchange, vendor == null ? "" : "{\"companyName\":" + quote(vendor[0])
                + ",\"companyAddress\":" + quote(vendor[1]) + ",\"countryCode\":" + quote(vendor[2]) + "}");
    }

    private static boolean contains(String range, InetAddress address) throws IOException {
        String[] networkAndPrefix = range.split("/");
        byte[] net = InetAddress.getByName(networkAndPrefix[0]).getAddress();
        int prefixLength = Integer.parseInt(networkAndPrefix[1]);
        byte[] bytes = address.getAddress();
        if (net.length != bytes.length) {
            return false;
        }
        for (int bit = 0; bit < prefixLength; bit++) {
            int mask = 0x80 >> (bit % 8);
            if ((net[bit / 8] & mask) != (bytes[bit / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    /** Tab-separated rows, skipping blank lines and lines starting with #. */
    private static List<String[]> readTable(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
