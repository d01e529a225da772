/*
 * Holds a saved taxi or station in one flat record, so both kinds can be stored and listed
 * together. The two conversion constructors copy the fields that kind has, fill the others with
 * empty strings, false or 0.0, and set type to 1 or 2. id is separate from num: neither
 * constructor sets it, so it stays 0 until setId is called. Taxi and Station each have a
 * constructor that rebuilds their own object from this record.
 */
package com.syrelio.everywhere.object;

public class Favorite {

	/**
	 * Own identifier of the saved record, distinct from num; only setId changes it.
	 */
	private int id; // Id du favori
	private int num; //Num du taxi / station
	private int type; // 1 = Taxi / 2 = Station
	private int nb_note; // Nombre de votes
	private int note; // Note
	private String name; // Nom du taxi / station
	private String city;
	
	//Spécifique pour les stations
	private String adresse;
	private String zipcode;
	
	private String passagers;
	private String trajet;  
	private String langues;
	private String tel_2;
	
	/**
	 * For a station it holds "true" or "false" from Boolean.toString; Taxi and Station read "1" or
	 * "true" back as round-the-clock service.
	 */
	private String horaires; // Hors taxi = indication du mode horaire de la station 
	private String pays;
	private String tel_1;
	private String credit_card;
	private String handicappe;
	/**
	 * Boxed coordinates: 0.0 for taxis and copied from the station otherwise; they stay null after
	 * the no-argument constructor until setLat and setLng run.
	 */
	private Double lat;
	private Double lng;
	/**
	 * Taxi-only flags; Favorite(Station) sets them to false.
	 */
	private boolean luggage;
	private boolean ecolo;
	private boolean luxury;
	
	/**
	 * Leaves every string and coordinate null and every number 0; callers fill the record through
	 * the setters. horaires must be set before converting back, because the Taxi and Station
	 * constructors call equals on it.
	 */
	public Favorite(){
		
	}
	
	public Favorite(Taxi t)
	{
		// The taxi's id goes into num, not id; type 1 marks a taxi record.
		num=t.getId();
		type=1;
		nb_note=t.getNbvotes();
		note=t.getVotes();
		name=t.getName();
		city=t.getCity_office();
		passagers=t.getPassengers();
		trajet=t.getSpecial_trip();
		// Hours are copied as the taxi stores them, so a taxi marked "1" comes back as
		// round-the-clock in Taxi(Favorite), while any other text becomes empty there.
		horaires=t.getHours();
		langues=t.getLanguages();
		tel_1=t.getTel_1();
		tel_2=t.getTel_2();
		pays=t.getCountry();
		credit_card=t.getCredit_card();
		handicappe=t.getHandicapped();
		luggage=t.isLuggage();
		ecolo=t.isEcolo();
		luxury=t.isLuxury();
		
		//Valeur vides
		adresse="";
		// Station-only fields get empty strings and 0.0 rather than being left null.
		zipcode="";
		lat=0.0;
		lng=0.0;
		
	}
	
	public Favorite(Station s)
	{
		num=s.getId();
		// type 2 marks a station; the rating and vote count come across the same way as for a
		// taxi.
		type=2;
		nb_note=s.getNbvotes();
		note=s.getVotes();
		name=s.getName();
		city=s.getCity();
		adresse=s.getAddress();
		zipcode=s.getZipcode();
		// The 24/7 flag is stored as text: true becomes "true", which Station(Favorite) turns back
		// into true.
		horaires=Boolean.toString(s.isDispo_24_7());
		pays=s.getCountry();
		tel_1=s.getTel_1();
		tel_2=s.getTel_2();
		lat=s.getLocation_lat();
		lng=s.getLocation_long();
		
		//Valeur vides
		passagers="";
		// Taxi-only text fields are blanked and the flags cleared, so a station record carries no
		// taxi details.
		trajet="";
		langues="";
		credit_card="";
		handicappe="";
		luggage=false;
		ecolo=false;
		luxury=false;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getNb_note() {
		return nb_note;
	}

	public void setNb_note(int nb_note) {
		this.nb_note = nb_note;
	}

	public int getNote() {
		return note;
	}

	public void setNote(int note) {
		this.note = note;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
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

	public String getHoraires() {
		return horaires;
	}

	public void setHoraires(String horaires) {
		this.horaires = horaires;
	}

	public String getLangues() {
		return langues;
	}

	public void setLangues(String langues) {
		this.langues = langues;
	}

	public String getPays() {
		return pays;
	}

	public void setPays(String pays) {
		this.pays = pays;
	}

	public String getTel_1() {
		return tel_1;
	}

	public void setTel_1(String tel_1) {
		this.tel_1 = tel_1;
	}

	public String getTel_2() {
		return tel_2;
	}

	public void setTel_2(String tel_2) {
		this.tel_2 = tel_2;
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

	

	public boolean isLuxury() {
		return luxury;
	}

	public void setLuxury(boolean luxury) {
		this.luxury = luxury;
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

	/**
	 * Lists every field, including both id and num, for logging.
	 */
	public String toString(){
		return "Favorite [id=" + id + ", num=" + num + ", type=" + type + ", nb_note=" + nb_note + ", note=" + note
		+ ", name=" + name + ", city=" + city + ", adresse=" + adresse + ", zipcode=" + zipcode + ", passagers=" + passagers + ", trajet=" + trajet + ", horaires=" + horaires
		+ ", langues=" + langues + ", pays=" + pays + ", tel_1=" + tel_1 + ", tel_2=" + tel_2 + ", credit_card=" + credit_card + ", handicappe=" + handicappe
		+ ", lat=" + lat + ", lng=" + lng + ", luxury=" + luxury + ", ecolo=" + ecolo + ", luggage=" + luggage + "]";
	}
	
	
}
