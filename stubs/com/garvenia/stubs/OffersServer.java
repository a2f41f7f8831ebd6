/*
 * STAND-IN: this is not the maker's offers service. It is a small server that stands in for the
 * three offers hosts (flights, hotels, cars) on 127.0.0.1 so that the app's result lists and
 * offer pages run here. Every answer is computed from the query over the data in
 * stubs/offers.json: which airlines serve both airports, which hotels and car companies are in a
 * city or near it, and the form-filling script of each site. Unknown places or codes get empty
 * lists.
 */
package com.garvenia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

public class OffersServer {
	private final JSONObject data;
	private final HttpServer server;

	private OffersServer(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/rpc/", this::handle);
		server.start();
	}

	/** Starts the stand-in on a free port of 127.0.0.1 and returns its base address. */
	public static String start(String dataFile) throws IOException, JSONException {
		return "http://127.0.0.1:" + new OffersServer(dataFile).server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		try {
			JSONObject answer;
			if (path.endsWith("/getflightoffers.php")) answer = flights(q.get("from"), q.get("to"));
			else if (path.endsWith("/gethoteloffers.php")) answer = hotels(q.get("from"), q.get("category"));
			else if (path.endsWith("/getcaroffers.php")) answer = cars(q.get("from"), q.get("to"));
			else if (path.endsWith("/getscript.php")) answer = new JSONObject().put("script", script(q.get("c"), q.get("t")));
			else {
				answer = new JSONObject();
				status = 404;
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) list.add(array.getString(i));
		return list;
	}

	/** The asked place first, then the places near it. */
	private List<String> around(String place) throws JSONException {
		List<String> places = new ArrayList<String>();
		places.add(place);
		places.addAll(strings(data.getJSONObject("nearby").optJSONArray(place)));
		return places;
	}

	/** Bookable with a script first, then those that require data input, then those with no mobile booking. */
	private static int group(JSONObject offer) throws JSONException {
		if (!"y".equals(offer.getString("s_sitebooking"))) return 2;
		return "y".equals(offer.getString("summaryconfig")) ? 0 : 1;
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String key : keys) if (from.has(key)) to.put(key, from.get(key));
	}

	private static JSONArray ordered(List<JSONObject> offers) throws JSONException {
		JSONArray out = new JSONArray();
		for (int g = 0; g < 3; g++) for (JSONObject o : offers) if (group(o) == g) out.put(o);
		return out;
	}

	JSONObject flights(String from, String to) throws JSONException {
		JSONObject airports = data.getJSONObject("airports");
		List<JSONObject> offers = new ArrayList<JSONObject>();
		if (from != null && to != null && airports.has(from) && airports.has(to) && !from.equals(to)) {
			JSONArray airlines = data.getJSONArray("airlines");
			for (int i = 0; i < airlines.length(); i++) {
				JSONObject a = airlines.getJSONObject(i);
				List<String> serves = strings(a.getJSONArray("serves"));
				String sFrom = first(serves, around(from));
				String sTo = first(serves, around(to));
				if (sFrom == null || sTo == null) continue;
				List<String> hubs = strings(a.getJSONArray("hubs"));
				JSONObject o = new JSONObject();
				copy(a, o, "s_airline_name", "s_airline_code", "s_translation_code", "s_sitebooking", "summaryconfig", "url", "d_url", "d_summaryconfig");
				o.put("s_from", sFrom).put("s_to", sTo);
				if (!sFrom.equals(from) || !sTo.equals(to)) {
					o.put("type", "nearby").put("from_city", airports.getString(sFrom)).put("to_city", airports.getString(sTo));
				} else {
					o.put("type", hubs.contains(from) || hubs.contains(to) ? "hub" : "");
				}
				offers.add(o);
			}
		}
		return new JSONObject().put("flights", ordered(offers)).put("agencies", offers.isEmpty() ? new JSONArray() : data.getJSONArray("flight_agencies"));
	}

	private static String first(List<String> serves, List<String> wanted) {
		for (String w : wanted) if (serves.contains(w)) return w;
		return null;
	}

	JSONObject hotels(String city, String category) throws JSONException {
		JSONObject cities = data.getJSONObject("cities");
		List<JSONObject> offers = new ArrayList<JSONObject>();
		int wanted = category == null ? 0 : Integer.parseInt(category);
		if (city != null && cities.has(city)) {
			List<String> places = around(city);
			for (int c = 1; c <= 3; c++) {
				if (wanted != 0 && wanted != c) continue;
				JSONArray hotels = data.getJSONArray("hotels");
				for (int i = 0; i < hotels.length(); i++) {
					JSONObject h = hotels.getJSONObject(i);
					int at = places.indexOf(h.getString("city"));
					if (at < 0 || h.getInt("s_category") != c) continue;
					JSONObject o = new JSONObject();
					copy(h, o, "s_title", "s_hotel", "s_translation_code", "s_sitebooking", "summaryconfig", "url", "d_url", "d_summaryconfig", "hoteltype", "s_category");
					o.put("nearbylocation", at == 0 ? -1 : at);
					o.put("nearbyname", at == 0 ? "" : cities.getString(places.get(at)));
					offers.add(o);
				}
			}
		}
		return new JSONObject().put("hotels", ordered(offers)).put("agencies", offers.isEmpty() ? new JSONArray() : data.getJSONArray("hotel_agencies"));
	}

	JSONObject cars(String from, String to) throws JSONException {
		JSONObject cities = data.getJSONObject("cities");
		List<JSONObject> offers = new ArrayList<JSONObject>();
		if (from != null && cities.has(from)) {
			JSONArray cars = data.getJSONArray("cars");
			for (int i = 0; i < cars.length(); i++) {
				JSONObject car = cars.getJSONObject(i);
				JSONObject locations = car.getJSONObject("locations");
				String at = null;
				for (String place : around(from)) if (at == null && locations.has(place)) at = place;
				if (at == null) continue;
				JSONObject o = new JSONObject();
				copy(car, o, "s_title", "s_car", "s_translation_code", "s_sitebooking", "summaryconfig", "url", "d_url", "d_summaryconfig");
				o.put("nearby", at.equals(from) ? "-1" : cities.getString(at));
				o.put("sub_locations", locations.getJSONArray(at));
				boolean dropoff = to != null && locations.has(to);
				o.put("dropoff_allowed", dropoff ? "y" : "n");
				o.put("dropoff_sub_locations", dropoff ? locations.getJSONArray(to) : new JSONArray());
				offers.add(o);
			}
		}
		return new JSONObject().put("agencies", offers.isEmpty() ? new JSONArray() : data.getJSONArray("car_agencies")).put("cars", ordered(offers));
	}

	/**
	 * The site's form-filling script: z_wbpt_searchfare takes the values in the order the app
	 * passes them and puts each into the site's form field named at that place in the data.
	 */
	String script(String code, String type) throws JSONException {
		JSONObject site = data.getJSONObject("scripts").optJSONObject(code + "|" + type);
		if (site == null) return "";
		JSONArray fields = data.getJSONObject("forms").getJSONArray(site.getString("form"));
		StringBuilder js = new StringBuilder();
		if (site.optInt("times", 0) > 0) js.append("//z_wbpt_times_count_").append(site.getInt("times")).append('\n');
		js.append("function z_wbpt_searchfare(){var names=").append(fields.toString()).append(";")
				.append("for(var i=0;i<names.length;i++){if(!names[i])continue;")
				.append("var f=document.getElementsByName(names[i]);if(f.length>0){f[0].value=arguments[i];}}}");
		return js.toString();
	}
}
