/*
 * Stand-in for the weather web API (an AccuWeather-shaped server that can't be had here): a small
 * working replacement that serves the paths the app's client calls, on a loopback port, from a
 * data file of cities and their weather. Times are stamped from the current clock in each city's
 * time zone; temperatures, wind and visibility are converted to the unit the request asks for.
 *
 * Start: java -cp target/classes weatherapi.WeatherApiServer stubs/weather-api-data.json [port]
 */
package weatherapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherApiServer {

    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Pattern COORDINATES = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    private static final Pattern HOURLY = Pattern.compile("forecasts/v1/hourly/(\\d+)hour/([^/]+)\\.json");
    private static final Pattern DAILY = Pattern.compile("forecasts/v1/daily/(\\d+)day/([^/]+)\\.json");
    private static final Pattern CURRENT = Pattern.compile("currentconditions/v1/([^/]+)\\.json");
    private static final Pattern ALERTS = Pattern.compile("alerts/v1/([^/]+)\\.json");
    private static final Pattern LOCATION = Pattern.compile("locations/v1/([^/]+)\\.json");
    /** A coordinate search finds a city only this close to it. */
    private static final double NEAREST_MAX_KM = 100;

    private final Map<String, JsonObject> cities = new HashMap<>();
    private final List<JsonObject> cityList = new ArrayList<>();
    private final HttpServer server;

    public WeatherApiServer(String dataFile, int port) throws IOException {
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement city : data.getAsJsonArray("cities")) {
            cities.put(city.getAsJsonObject().get("key").getAsString(), city.getAsJsonObject());
            cityList.add(city.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app's endpoint setting takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherApiServer server = new WeatherApiServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("weather API at " + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        // The query's apikey parameter is never read, so any request is answered with or without a
        // key, unlike the real AccuWeather API, which refuses requests that carry no valid key.
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonElement answer;
        try {
            answer = answer(path, query);
        } catch (RuntimeException e) {
            answer = null;
        }
        int status = answer != null ? 200 : 404;
        if (answer == null) {
            JsonObject error = new JsonObject();
            error.addProperty("Code", "ResourceNotFound");
            error.addProperty("Message", "Nothing found for " + path);
            answer = error;
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one request, or null for a 404. */
    private JsonElement answer(String path, Map<String, String> query) {
        // A missing metric parameter gives metric units here, unlike the real API, whose forecast
        // endpoints default to imperial units unless metric=true is sent.
        boolean metric = !"false".equalsIgnoreCase(query.get("metric"));
        String q = query.getOrDefault("q", "");
        Matcher m;
        switch (path) {
            case "locations/v1/cities/search.json":
                return search(q, true);
            case "locations/v1/cities/autocomplete.json":
                return search(q, false);
            case "locations/v1/cities/geoposition/search.json": {
                JsonArray found = search(q, true);
                return found.size() > 0 ? found.get(0) : null;
            }
            default:
                break;
        }
        if ((m = CURRENT.matcher(path)).matches()) {
            JsonObject city = cities.get(m.group(1));
            return city == null ? null : current(city);
        }
        if ((m = HOURLY.matcher(path)).matches()) {
            JsonObject city = cities.get(m.group(2));
            // Any hour count in the path is accepted, and the data file's hours repeat as needed,
            // unlike the real API, which serves only its fixed set of hourly periods and answers
            // other counts with an error.
            return city == null ? null : hourly(city, Integer.parseInt(m.group(1)), metric);
        }
        if ((m = DAILY.matcher(path)).matches()) {
            JsonObject city = cities.get(m.group(2));
            // Any day count in the path is accepted, and the data file's days repeat as needed,
            // unlike the real API, which serves only its fixed set of daily periods.
            return city == null ? null : daily(city, Integer.parseInt(m.group(1)), metric);
        }
        if ((m = ALERTS.matcher(path)).matches()) {
            JsonObject city = cities.get(m.group(1));
            return city == null ? null : alerts(city);
        }
        if ((m = LOCATION.matcher(path)).matches()) {
            JsonObject city = cities.get(m.group(1));
            return city == null ? null : location(city, true);
        }
        return null;
    }

    /** "lat,lon" finds the nearest city; any other text the cities whose name starts with it. */
    private JsonArray search(String q, boolean full) {
        JsonArray result = new JsonArray();
        Matcher coordinates = COORDINATES.matcher(q);
        if (coordinates.matches()) {
            double lat = Double.parseDouble(coordinates.group(1));
            double lon = Double.parseDouble(coordinates.group(2));
            JsonObject nearest = null;
            double nearestKm = NEAREST_MAX_KM;
            for (JsonObject city : cityList) {
                double km = distanceKm(lat, lon, city.get("lat").getAsDouble(), city.get("lon").getAsDouble());
                if (km <= nearestKm) {
                    nearest = city;
                    nearestKm = km;
                }
            }
            if (nearest != null) {
                result.add(location(nearest, full));
            }
            return result;
        }
        String prefix = q.trim().toLowerCase(Locale.ROOT);
        if (prefix.isEmpty()) {
            return result;
        }
        for (JsonObject city : cityList) {
            if (city.get("name").getAsString().toLowerCase(Locale.ROOT).startsWith(prefix)
                    || city.get("englishName").getAsString().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                result.add(location(city, full));
            }
        }
        return result;
    }

    private JsonObject location(JsonObject city, boolean full) {
        JsonObject location = new JsonObject();
        location.addProperty("Version", 1);
        location.addProperty("Key", city.get("key").getAsString());
        location.addProperty("Type", "City");
        location.addProperty("LocalizedName", city.get("name").getAsString());
        location.addProperty("EnglishName", city.get("englishName").getAsString());
        JsonObject country = new JsonObject();
        country.addProperty("ID", city.get("country").getAsString());
        location.add("Country", country);
        JsonObject area = new JsonObject();
        area.addProperty("ID", city.get("areaId").getAsString());
        area.addProperty("LocalizedName", city.get("areaName").getAsString());
        location.add("AdministrativeArea", area);
        if (!full) {
            return location;
        }
        location.addProperty("PrimaryPostalCode", city.get("postalCode").getAsString());
        JsonObject geo = new JsonObject();
        geo.addProperty("Latitude", city.get("lat").getAsDouble());
        geo.addProperty("Longitude", city.get("lon").getAsDouble());
        location.add("GeoPosition", geo);
        ZonedDateTime now = now(city);
        JsonObject zone = new JsonObject();
        zone.addProperty("Code", now.getZone().getDisplayName(java.time.format.TextStyle.SHORT, Locale.US));
        zone.addProperty("Name", city.get("timeZone").getAsString());
        zone.addProperty("GmtOffset", now.getOffset().getTotalSeconds() / 3600.0);
        zone.addProperty("IsDaylightSaving", now.getZone().getRules().isDaylightSavings(now.toInstant()));
        location.add("TimeZone", zone);
        return location;
    }

    private JsonArray current(JsonObject city) {
        JsonObject data = city.getAsJsonObject("current");
        ZonedDateTime now = now(city);
        JsonObject current = new JsonObject();
        current.addProperty("LocalObservationDateTime", LOCAL_TIME.format(now));
        current.addProperty("EpochTime", now.toEpochSecond());
        current.addProperty("WeatherText", data.get("text").getAsString());
        current.addProperty("WeatherIcon", data.get("icon").getAsInt());
        current.addProperty("IsDayTime", isDaylight(now));
        current.add("Temperature", bothUnits(temperature(data.get("temperatureC").getAsDouble(), true),
                temperature(data.get("temperatureC").getAsDouble(), false)));
        current.add("RealFeelTemperature", bothUnits(temperature(data.get("realFeelC").getAsDouble(), true),
                temperature(data.get("realFeelC").getAsDouble(), false)));
        current.add("ApparentTemperature", bothUnits(temperature(data.get("apparentC").getAsDouble(), true),
                temperature(data.get("apparentC").getAsDouble(), false)));
        current.addProperty("RelativeHumidity", data.get("humidity").getAsInt());
        JsonObject wind = new JsonObject();
        double kmh = data.get("windKmh").getAsDouble();
        wind.add("Speed", bothUnits(measure(kmh, "km/h", 7), measure(round1(kmh / 1.609344), "mi/h", 9)));
        current.add("Wind", wind);
        current.addProperty("UVIndex", data.get("uvIndex").getAsInt());
        current.addProperty("UVIndexText", data.get("uvText").getAsString());
        double km = data.get("visibilityKm").getAsDouble();
        current.add("Visibility", bothUnits(measure(km, "km", 6), measure(round1(km / 1.609344), "mi", 2)));
        current.addProperty("MobileLink", link(city, "current-weather"));
        JsonArray answer = new JsonArray();
        answer.add(current);
        return answer;
    }

    /** N hours from the start of the city's current hour, the data file's hours taken in turn. */
    private JsonArray hourly(JsonObject city, int hours, boolean metric) {
        JsonArray data = city.getAsJsonArray("hourly");
        ZonedDateTime start = now(city).truncatedTo(ChronoUnit.HOURS);
        JsonArray answer = new JsonArray();
        for (int i = 0; i < hours; i++) {
            JsonObject hourData = data.get(i % data.size()).getAsJsonObject();
            ZonedDateTime time = start.plusHours(i);
            JsonObject hour = new JsonObject();
            hour.addProperty("DateTime", LOCAL_TIME.format(time));
            hour.addProperty("EpochDateTime", time.toEpochSecond());
            hour.addProperty("WeatherIcon", hourData.get("icon").getAsInt());
            hour.addProperty("IconPhrase", hourData.get("phrase").getAsString());
            hour.addProperty("IsDaylight", isDaylight(time));
            hour.add("Temperature", temperature(hourData.get("temperatureC").getAsDouble(), metric));
            hour.addProperty("MobileLink", link(city, "hourly-weather-forecast"));
            answer.add(hour);
        }
        return answer;
    }

    /** N days from the city's today, the data file's days taken in turn. */
    private JsonObject daily(JsonObject city, int days, boolean metric) {
        JsonArray data = city.getAsJsonArray("daily");
        ZonedDateTime today = now(city).truncatedTo(ChronoUnit.DAYS).withHour(7);
        JsonArray forecasts = new JsonArray();
        for (int i = 0; i < days; i++) {
            JsonObject dayData = data.get(i % data.size()).getAsJsonObject();
            ZonedDateTime date = today.plusDays(i);
            JsonObject forecast = new JsonObject();
            forecast.addProperty("Date", LOCAL_TIME.format(date));
            forecast.addProperty("EpochDate", date.toEpochSecond());
            JsonObject temperature = new JsonObject();
            temperature.add("Minimum", temperature(dayData.get("minC").getAsDouble(), metric));
            temperature.add("Maximum", temperature(dayData.get("maxC").getAsDouble(), metric));
            forecast.add("Temperature", temperature);
            JsonObject day = new JsonObject();
            day.addProperty("Icon", dayData.get("icon").getAsInt());
            day.addProperty("IconPhrase", dayData.get("phrase").getAsString());
            forecast.add("Day", day);
            forecast.addProperty("MobileLink", link(city, "daily-weather-forecast?day=" + (i + 1)));
            forecasts.add(forecast);
        }
        JsonObject headline = new JsonObject();
        headline.addProperty("MobileLink", link(city, "daily-weather-forecast"));
        JsonObject answer = new JsonObject();
        answer.add("Headline", headline);
        answer.add("DailyForecasts", forecasts);
        return answer;
    }

    private JsonArray alerts(JsonObject city) {
        JsonArray answer = new JsonArray();
        JsonArray data = city.getAsJsonArray("alerts");
        for (int i = 0; data != null && i < data.size(); i++) {
            JsonObject alertData = data.get(i).getAsJsonObject();
            JsonObject alert = new JsonObject();
            alert.addProperty("AlertID", i + 1);
            JsonObject description = new JsonObject();
            description.addProperty("Localized", alertData.get("description").getAsString());
            // The description is copied into both fields, so no language parameter changes it,
            // unlike the real API, which localizes the text by the requested language.
            description.addProperty("English", alertData.get("description").getAsString());
            alert.add("Description", description);
            JsonObject area = new JsonObject();
            area.addProperty("Name", city.get("areaName").getAsString());
            area.addProperty("Text", alertData.get("text").getAsString());
            JsonArray areas = new JsonArray();
            areas.add(area);
            alert.add("Area", areas);
            alert.addProperty("MobileLink", link(city, "weather-warnings"));
            answer.add(alert);
        }
        return answer;
    }

    private static ZonedDateTime now(JsonObject city) {
        return ZonedDateTime.now(ZoneId.of(city.get("timeZone").getAsString())).truncatedTo(ChronoUnit.SECONDS);
    }

    /**
     * Day and night come from fixed local hours, 06:00 up to but not including 18:00, not from the
     * city's real sunrise and sunset as in the real API.
     */
    private static boolean isDaylight(ZonedDateTime time) {
        return time.getHour() >= 6 && time.getHour() < 18;
    }

    /**
     * Mobile links point back at this local server rather than at the weather provider's website.
     */
    private String link(JsonObject city, String page) {
        return getBaseUrl() + "en/" + city.get("key").getAsString() + "/" + page;
    }

    private static JsonObject temperature(double celsius, boolean metric) {
        return metric ? measure(celsius, "C", 17) : measure(round1(celsius * 9 / 5 + 32), "F", 18);
    }

    private static JsonObject bothUnits(JsonObject metric, JsonObject imperial) {
        JsonObject both = new JsonObject();
        both.add("Metric", metric);
        both.add("Imperial", imperial);
        return both;
    }

    private static JsonObject measure(double value, String unit, int unitType) {
        JsonObject measure = new JsonObject();
        measure.addProperty("Value", value);
        measure.addProperty("Unit", unit);
        measure.addProperty("UnitType", unitType);
        return measure;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
