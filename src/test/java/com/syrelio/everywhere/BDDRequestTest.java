/*
 * Calls each BDDRequest method against a local HTTP server that Screens.serve starts before each
 * test and Screens.stop shuts down after it, then checks the parsed results. Two tests point
 * webservice.url at their own server or at a closed port, to cover a null field and a failed
 * connection.
 */
package com.syrelio.everywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.syrelio.everywhere.object.Station;
import com.syrelio.everywhere.object.Taxi;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BDDRequest against the web service stand-in (stubs/webservice), started on a free port and
 * reached through the webservice.url property.
 */
@RunWith(RobolectricTestRunner.class)
public class BDDRequestTest {

	private HttpServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = Screens.serve();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Screens.stop(server);
	}

	@Test
	public void citiesMatchingTypedText() {
		// Three typed letters match one city. The map holds the label shown in the field and the
		// id as a string.
		ArrayList<Map<String, String>> cities = BDDRequest.getCities("orl", context);
		assertEquals(1, cities.size());
		assertEquals("Orléans", cities.get(0).get("label"));
		assertEquals("4", cities.get(0).get("id"));
	}

	@Test
	public void taxisOfACityAndNearAPoint() {
		// City id 2 with no coordinates. The first taxi's fields check how each JSON field is
		// mapped, and dst is compared to within 1.
		ArrayList<Taxi> lyon = BDDRequest.getDriversByCity(context, 2, null, null);
		assertEquals(2, lyon.size());
		Taxi petit = lyon.get(0);
		assertEquals(4, petit.getId());
		assertEquals("Taxi Petit", petit.getName());
		assertEquals("Lyon", petit.getCity_office());
		assertEquals("Colis", petit.getSpecial_trip());
		assertEquals("04 78 00 00 14", petit.getTel_2());
		assertEquals("fr, it", petit.getLanguages());
		assertTrue(petit.isLuxury() && petit.isLuggage());
		assertEquals(2, petit.getNbvotes());
		assertEquals(4, petit.getVotes());
		assertEquals(556, petit.getDst(), 1);
		// Results come nearest first: 556 before 800.
		assertEquals(800, lyon.get(1).getDst(), 1);

		// Paris centre: the three Paris taxis, nearest first, not the one in Orléans (111 km).
		ArrayList<Taxi> paris = BDDRequest.getDriversByCity(context, 0, 48.8566, 2.3522);
		assertEquals(3, paris.size());
		assertEquals("Taxi Martin", paris.get(0).getName());
		assertEquals("Aéroport, Colis", paris.get(0).getSpecial_trip());
		assertEquals(969, paris.get(0).getDst(), 1);
		assertEquals("Taxi Bernard", paris.get(1).getName());
		assertEquals("Taxi Dubois", paris.get(2).getName());
		assertEquals("Moto taxi", paris.get(2).getPassengers());
	}

	@Test
	public void stationsNearAPointAddedOnceWithTheirIds() {
		ArrayList<Station> liste = new ArrayList<Station>();
		// A second call with the same list adds nothing more, so the list has three stations, not
		// six.
		BDDRequest.getStationsByCoord(48.8566, 2.3522, liste);
		BDDRequest.getStationsByCoord(48.8566, 2.3522, liste);
		assertEquals(3, liste.size());
		assertEquals("Station Bastille", liste.get(0).getName());
		assertEquals(1300, liste.get(0).getDst(), 1);
		Set<Integer> ids = new HashSet<Integer>();
		for (Station station : liste) {
			ids.add(station.getId());
		}
		assertEquals(3, ids.size());
		// No id is 0, so each station's id was read from the response rather than left at its
		// default.
		assertFalse(ids.contains(0));
	}

	@Test
	public void stationWhoseRatingCountIsNullCountsNoVote() throws Exception {
		// One station whose note and nbnote are JSON null, sent as ISO-8859-1 bytes.
		byte[] body = ("[{\"id\":\"2\",\"name\":\"Station Bastille\",\"address\":\"Place de la Bastille\",\"city\":\"Paris\","
				+ "\"zipcode\":\"75011\",\"country\":\"fr\",\"tel_1\":\"\",\"tel_2\":\"\",\"h_week\":\"\",\"h_saturday\":\"\","
				+ "\"h_sunday\":\"\",\"note\":null,\"nbnote\":null,\"location_lat\":\"48.8532\",\"location_long\":\"2.3692\","
				+ "\"dst\":\"1300\",\"24_7\":\"0\"}]").getBytes("ISO-8859-1");
		// Port 0 lets the system pick a free port, and the property points BDDRequest at this
		// server.
		HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		service.start();
		System.setProperty("webservice.url", "http://127.0.0.1:" + service.getAddress().getPort());
		// A null list is accepted, and the stations come back in the returned list.
		ArrayList<Station> stations = BDDRequest.getStationsByCoord(48.8566, 2.3522, null);
		service.stop(0);
		assertEquals(1, stations.size());
		assertEquals(0, stations.get(0).getNbvotes());
	}

	@Test
	public void acceptedNoteSeenInNextSearch() {
		// An empty answer means the note was accepted. The taxi then has 3 votes, and the new
		// average fits (4 × 2 + 1) / 3 = 3.
		assertEquals("", BDDRequest.noterTaxi("1.0", "4", "jean@exemple.fr", "0600000000", true));
		Taxi petit = BDDRequest.getDriversByCity(context, 2, null, null).get(0);
		assertEquals(3, petit.getNbvotes());
		assertEquals(3, petit.getVotes());
	}

	@Test
	public void stationErrorReportAcceptedOrRefusedWithoutMail() {
		// With the last flag false, a report that has a mail is accepted, and one with an empty
		// mail gets the missing-mail message.
		assertEquals("", BDDRequest.signalerErreur("2", "jean@exemple.fr", "0600000000", "Numéro erroné", "Numéro faux", false));
		assertEquals("Adresse mail manquante", BDDRequest.signalerErreur("2", "", "0600000000", "Numéro erroné", "", false));
	}

	@Test
	public void noteForUnknownTaxiRefused() {
		assertEquals("Identifiant inconnu", BDDRequest.noterTaxi("4.0", "999", "jean@exemple.fr", "0600000000", true));
	}

	@Test
	public void failedConnectionGivesEmptyResults() throws Exception {
		// Opening and closing a socket gives a port that nothing listens on, so every request
		// fails to connect.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty("webservice.url", "http://127.0.0.1:" + port);
		// Each lookup gives an empty list, and noterTaxi gives an empty string.
		assertTrue(BDDRequest.getCities("Par", context).isEmpty());
		assertTrue(BDDRequest.getDriversByCity(context, 1, null, null).isEmpty());
		assertTrue(BDDRequest.getStationsByCoord(48.8566, 2.3522, null).isEmpty());
		assertEquals("", BDDRequest.noterTaxi("4.0", "1", "jean@exemple.fr", "0600000000", true));
	}
}
