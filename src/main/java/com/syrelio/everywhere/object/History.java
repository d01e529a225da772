/*
 * A plain data row with getters and setters. Each of the two constructors copies the fields that a
 * taxi or a station has and leaves the rest at null, 0 or false. No constructor sets id, type,
 * date or heure, so the code that stores or reads a row fills them through the setters.
 */
package com.syrelio.everywhere.object;

/**
 * One history row: a searched city, a taxi call or a station call, told apart by type. Built from
 * a Taxi or a Station, it keeps what Taxi(History) and Station(History) read back.
 */
public class History {

	/**
	 * The row id stays 0 until setId is called.
	 */
	private int id;
	private int num_taxi; // Num du taxi / station
	/**
	 * The kind of row. Both constructors leave it at 0, so it must be set before rows can be told
	 * apart.
	 */
	private int type;
	/**
	 * note and nb_votes are copied from getVotes and getNbvotes of the taxi or station.
	 */
	private int note;
	private int nb_votes;
	private String name;
	private String city;
	private String country;
	private String tel_called;
	private String date;
	private String heure;
	private String address;
	private String zipcode;
	private String passagers;
	private String trajet;
	private String langues;
	private String credit_card;
	private String handicappe;
	/**
	 * These are boxed so that a row without a position keeps null. Only the station constructor
	 * sets them.
	 */
	private Double lat;
	private Double lng;
	private boolean dispo_24_24;
	private boolean ecolo;
	private boolean luggage;
	private boolean luxury;

	public History() {

	}

	/**
	 * A taxi row keeps the office city, the first phone number and the taxi options, but no
	 * address, zipcode or position.
	 */
	public History(Taxi t) {
		num_taxi = t.getId();
		note = t.getVotes();
		nb_votes = t.getNbvotes();
		name = t.getName();
		city = t.getCity_office();
		country = t.getCountry();
		tel_called = t.getTel_1();
		trajet = t.getSpecial_trip();
		passagers = t.getPassengers();
		langues = t.getLanguages();
		handicappe = t.getHandicapped();
		credit_card = t.getCredit_card();
		// This is true only when getHours is exactly "1". Any other value, null included, gives
		// false.
		dispo_24_24 = "1".equals(t.getHours());
		ecolo = t.isEcolo();
		luggage = t.isLuggage();
		luxury = t.isLuxury();
	}

	/**
	 * A station row keeps the address, zipcode and position. trajet, passagers, langues,
	 * handicappe and credit_card stay null, and ecolo, luggage and luxury stay false.
	 */
	public History(Station s) {
		num_taxi = s.getId();
		note = s.getVotes();
		nb_votes = s.getNbvotes();
		name = s.getName();
		address = s.getAddress();
		city = s.getCity();
		zipcode = s.getZipcode();
		country = s.getCountry();
		tel_called = s.getTel_1();
		lat = s.getLocation_lat();
		lng = s.getLocation_long();
		// The station's availability is already a boolean, so it is copied as it is.
		dispo_24_24 = s.isDispo_24_7();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum_taxi() {
		return num_taxi;
	}

	public void setNum_taxi(int num_taxi) {
		this.num_taxi = num_taxi;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNote() {
		return note;
	}

	public void setNote(int note) {
		this.note = note;
	}

	public int getNb_votes() {
		return nb_votes;
	}

	public void setNb_votes(int nb_votes) {
		this.nb_votes = nb_votes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getTel_called() {
		return tel_called;
	}

	public void setTel_called(String tel_called) {
		this.tel_called = tel_called;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHeure() {
		return heure;
	}

	public void setHeure(String heure) {
		this.heure = heure;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getPassagers() {
		return passagers;
	}

	public void setPassagers(String passagers) {
		this.passagers = passagers;
	}

	public String getTrajet() {
		return trajet;
	}

	public void setTrajet(String trajet) {
		this.trajet = trajet;
	}

	public String getLangues() {
		return langues;
	}

	public void setLangues(String langues) {
		this.langues = langues;
	}

	public String getCredit_card() {
		return credit_card;
	}

	public void setCredit_card(String credit_card) {
		this.credit_card = credit_card;
	}

	public String getHandicappe() {
		return handicappe;
	}

	public void setHandicappe(String handicappe) {
		this.handicappe = handicappe;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public boolean isDispo_24_24() {
		return dispo_24_24;
	}

	public void setDispo_24_24(boolean dispo_24_24) {
		this.dispo_24_24 = dispo_24_24;
	}

	public boolean isEcolo() {
		return ecolo;
	}

	public void setEcolo(boolean ecolo) {
		this.ecolo = ecolo;
	}

	public boolean isLuggage() {
		return luggage;
	}

	public void setLuggage(boolean luggage) {
		this.luggage = luggage;
	}

	public boolean isLuxury() {
		return luxury;
	}

	public void setLuxury(boolean luxury) {
		this.luxury = luxury;
	}
}
