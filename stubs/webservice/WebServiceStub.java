/*
 * Stand-in for the cab-finder web service that BDDRequest calls, which can't be had here.
 * It answers the seven endpoints BDDRequest posts to, with the JSON shapes BDDRequest parses,
 * computed from the cities, taxis and stations of stubs/webservice/data.txt.
 *
 * Start (from the repo root): java stubs/webservice/WebServiceStub.java 8080
 * then run the app with -Dwebservice.url=http://127.0.0.1:8080. Tests call start(0).
 * Only the JDK is used, so the JSON is written by hand. Forms and answers are ISO-8859-1, as
 * BDDRequest sends and reads them. Notes and error reports are kept in memory only.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceStub implements HttpHandler {

	static final String DATA = "stubs/webservice/data.txt";
	static final Charset ISO = StandardCharsets.ISO_8859_1;
	// rayon de recherche autour d'un point, en mètres
	static final double RADIUS = 30000;

	// tables du fichier : une ligne = une map colonne -> valeur
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final List<String> reports = new ArrayList<String>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("WebServiceStub: http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) with fresh data from DATA. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new WebServiceStub());
		server.start();
		return server;
	}

	WebServiceStub() throws IOException {
		// "[table]" ouvre une table, sa ligne suivante nomme les colonnes, "-" = champ vide
		List<Map<String, String>> table = null;
		String[] columns = null;
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				table = new ArrayList<Map<String, String>>();
				tables.put(line.substring(1, line.length() - 1), table);
				columns = null;
			} else if (columns == null) {
				columns = line.split("\t");
			} else {
				String[] values = line.split("\t");
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					row.put(columns[i], values[i].equals("-") ? "" : values[i]);
				}
				table.add(row);
			}
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), ISO).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], ISO), URLDecoder.decode(kv[1], ISO));
			}
		}
		String json = answer(exchange.getRequestURI().getPath(), form);
		byte[] body = (json == null ? "Not found" : json).getBytes(ISO);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
		exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	String answer(String path, Map<String, String> form) {
		List<String> items = new ArrayList<String>();
		if (path.equals("/webservice/suggest_city.php")) {
			String str = form.containsKey("str") ? form.get("str").trim().toLowerCase() : "";
			for (Map<String, String> city : tables.get("cities")) {
				if (city.get("name").toLowerCase().startsWith(str)) {
					items.add(object("label", city.get("name"), "id", city.get("id")));
				}
			}
		} else if (path.equals("/webservice/search.php")) {
			// avec id : les taxis de la ville, distance au centre ; sinon ceux proches du point
			Map<String, String> city = find("cities", form.get("id"));
			double[] point = city != null ? coord(city) : point(form);
			for (Map<String, String> taxi : near("taxis", point, city == null ? RADIUS : Double.MAX_VALUE)) {
				if (city != null && !taxi.get("city_id").equals(city.get("id"))) {
					continue;
				}
				items.add(object("id", taxi.get("id"), "name", taxi.get("name"), "24_7", taxi.get("24_7"),
						"special_trip", taxi.get("special_trip"), "passengers", taxi.get("passengers"),
						"country", taxi.get("country"), "city", find("cities", taxi.get("city_id")).get("name"),
						"credit_card", taxi.get("credit_card"), "handicapped", taxi.get("handicapped"),
						"tel_1", taxi.get("tel_1"), "tel_2", taxi.get("tel_2"), "dst", Long.valueOf(taxi.get("dst")),
						"luxury", taxi.get("luxury"), "luggage", taxi.get("luggage"), "languages", taxi.get("languages"),
						"nbvotes", taxi.get("nbvotes"), "votes", average(taxi.get("sumvotes"), taxi.get("nbvotes"))));
			}
		} else if (path.equals("/webservice/station.php")) {
			for (Map<String, String> s : near("stations", point(form), RADIUS)) {
				items.add(object("id", s.get("id"), "name", s.get("name"), "address", s.get("address"),
						"city", s.get("city"), "zipcode", s.get("zipcode"), "country", s.get("country"),
						"tel_1", s.get("tel_1"), "tel_2", s.get("tel_2"), "h_week", s.get("h_week"),
						"h_saturday", s.get("h_saturday"), "h_sunday", s.get("h_sunday"),
						"note", average(s.get("sumnote"), s.get("nbnote")), "nbnote", s.get("nbnote"),
						"location_lat", s.get("lat"), "location_long", s.get("long"), "dst", s.get("dst"),
						"24_7", s.get("24_7")));
			}
		} else if (path.matches("/android/add_(note|error)(_station)?\\.php")) {
			boolean isTaxi = !path.endsWith("_station.php");
			Map<String, String> row = find(isTaxi ? "taxis" : "stations", form.get(isTaxi ? "id_driver" : "id_station"));
			String error = null;
			if (row == null) {
				error = "Identifiant inconnu";
			} else if (form.get("mail") == null || form.get("mail").trim().isEmpty()) {
				error = "Adresse mail manquante";
			} else if (path.startsWith("/android/add_note")) {
				double note = -1;
				try {
					note = Double.parseDouble(form.get("note"));
				} catch (Exception e) {
				}
				if (note < 1 || note > 5) {
					error = "Note hors de 1 à 5";
				} else {
					String count = isTaxi ? "nbvotes" : "nbnote", sum = isTaxi ? "sumvotes" : "sumnote";
					row.put(count, Integer.toString(Integer.parseInt(row.get(count)) + 1));
					row.put(sum, Double.toString(Double.parseDouble(row.get(sum)) + note));
				}
			} else {
				String report = (isTaxi ? "taxi " : "station ") + row.get("id") + " (" + row.get("name") + ") : "
						+ form.get("raison") + " / " + form.get("commentaire") + " / " + form.get("mail") + " " + form.get("tel");
				reports.add(report);
				System.out.println("Erreur signalée : " + report);
			}
			if (error != null) {
				items.add(object("Error", error));
			}
		} else {
			return null;
		}
		return "[" + String.join(",", items) + "]";
	}

	/** Rows of table within radius metres of point (none without a point), with "dst", nearest first. */
	List<Map<String, String>> near(String table, double[] point, double radius) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (int i = 0; point != null && i < tables.get(table).size(); i++) {
			Map<String, String> row = new HashMap<String, String>(tables.get(table).get(i));
			double dst = distance(point, coord(row));
			if (dst <= radius) {
				row.put("dst", Long.toString(Math.round(dst)));
				found.add(row);
			}
		}
		Collections.sort(found, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Long.compare(Long.parseLong(a.get("dst")), Long.parseLong(b.get("dst")));
			}
		});
		return found;
	}

	Map<String, String> find(String table, String id) {
		for (Map<String, String> row : tables.get(table)) {
			if (row.get("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	static double[] coord(Map<String, String> row) {
		return new double[] { Double.parseDouble(row.get("lat")), Double.parseDouble(row.get("long")) };
	}

	static double[] point(Map<String, String> form) {
		try {
			return new double[] { Double.parseDouble(form.get("lat-search")), Double.parseDouble(form.get("long-search")) };
		} catch (Exception e) {
			return null;
		}
	}

	/** Great-circle distance in metres (haversine). */
	static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Rounded average note as integer text, "0" when there is no note. */
	static String average(String sum, String count) {
		int n = Integer.parseInt(count);
		return n == 0 ? "0" : Long.toString(Math.round(Double.parseDouble(sum) / n));
	}

	/** A JSON object from name, value pairs: strings are quoted, numbers are not. */
	static String object(Object... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(quote((String) pairs[i])).append(":")
					.append(pairs[i + 1] instanceof Number ? pairs[i + 1].toString() : quote((String) pairs[i + 1]));
		}
		return sb.append("}").toString();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
