/*
 * Stand-in for the BreezoMeter air-quality API server, which can't be reached here. It answers
 * GET <any path>?lat=..&lon=..&key=.. from the station in stations.csv nearest that point: each
 * pollutant's sub-index falls from 100 (clean) to 0 at its limit, the index is the lowest
 * sub-index and the dominant pollutant the one that gave it. It checks no key.
 * Run alone from the project folder: java stubs/breezometer/BreezoMeterServer.java PORT
 */
package breezometer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreezoMeterServer {

    // name, limit (ug/m3, sub-index 0), description, main, effects, causes; in stations.csv's order
    static final String[][] POLLUTANTS = {
        {"pm25", "75", "Fine particulate matter (2.5 um)",
            "Particles small enough to reach deep into the lungs.",
            "Irritated airways, worse asthma and strain on the heart.",
            "Burning of fuel and wood, traffic and industry."},
        {"pm10", "150", "Inhalable particulate matter (10 um)",
            "Dust and other particles that can be breathed in.",
            "Coughing and irritated eyes, nose and throat.",
            "Road dust, building work, farming and burning."},
        {"o3", "240", "Ozone",
            "A gas formed near the ground when sunlight meets other pollutants.",
            "Chest pain, coughing and short breath, mostly outdoors in the afternoon.",
            "Traffic and industrial fumes reacting in sunlight."},
        {"no2", "200", "Nitrogen dioxide",
            "A reddish-brown gas from burning fuel.",
            "Inflamed airways and more infections of the lungs.",
            "Car and truck engines, power plants and gas stoves."},
    };

    // lowest index of each band, its description and colour
    static final Object[][] BANDS = {
        {80, "Excellent Air Quality", "#009E3A"},
        {60, "Good Air Quality", "#84CF33"},
        {40, "Moderate Air Quality", "#FFFF00"},
        {20, "Low Air Quality", "#FF8C00"},
        {0, "Poor Air Quality", "#FF0000"},
    };

    public static HttpServer start(int port) throws IOException {
        final List<String[]> stations = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/breezometer/stations.csv"))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                stations.add(line.split(","));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, stations));
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, List<String[]> stations) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NumberFormatException | NullPointerException e) {
            send(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"lat and lon must be numbers\"}}");
            return;
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] station : stations) {
            double d = distance(lat, lon, Double.parseDouble(station[1]), Double.parseDouble(station[2]));
            if (d < best) {
                best = d;
                nearest = station;
            }
        }
        int aqi = 101;
        String[] dominant = null;
        for (int i = 0; i < POLLUTANTS.length; i++) {
            double share = Double.parseDouble(nearest[3 + i]) / Double.parseDouble(POLLUTANTS[i][1]);
            int sub = (int) Math.max(0, Math.round(100 * (1 - share)));
            if (sub < aqi) {
                aqi = sub;
                dominant = POLLUTANTS[i];
            }
        }
        int b = 0;
        while (aqi < (Integer) BANDS[b][0]) {
            b++;
        }
        Object[] band = BANDS[b];
        send(exchange, 200, "{\"breezometer_aqi\":" + aqi
                + ",\"breezometer_color\":\"" + band[2]
                + "\",\"breezometer_description\":\"" + band[1]
                + "\",\"dominant_pollutant_canonical_name\":\"" + dominant[0]
                + "\",\"dominant_pollutant_description\":\"" + dominant[2]
                + "\",\"dominant_pollutant_text\":{\"main\":\"" + dominant[3]
                + "\",\"effects\":\"" + dominant[4] + "\",\"causes\":\"" + dominant[5] + "\"}}");
    }

    // great-circle distance in radians
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.sqrt(h));
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("BreezoMeter stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
