/*
 * Represents a taxi with its office location, contact numbers, service details held as text, three
 * feature flags and ratings. It can be built from explicit details, from a saved Favorite, or from
 * a History entry. The two conversion constructors reduce hours to "1" when the source marks
 * round-the-clock service and to an empty string otherwise, and they set dst to 0.0.
 */
package com.syrelio.everywhere.object;

public class Taxi {

	private int id;
	

	
	private String name;
	/**
	 * Free text from the explicit constructor, or "1" or "" from the conversions; Favorite copies
	 * it into horaires.
	 */
	private String hours;
	private String special_trip;
	private String passengers;
	private String tel_1;
	private String tel_2;
	private String city_office;
	private String zipcode_office;
	private String country;
	private String languages;
	private String handicapped;
	private String credit_card;
	private int votes;
	private int nbvotes;
	private boolean luxury;
	private boolean ecolo;
	private boolean luggage;
	
	/**
	 * Boxed: null after the no-argument constructor and 0.0 after the others.
	 */
	private Double dst;

	
	public Taxi(){

	}
	
	/**
	 * id, country, votes and nbvotes are not parameters, so they stay 0 or null until their
	 * setters run; the three flags start false.
	 */
	public Taxi(String name, String hours, String special_trip,
			String passengers, String tel_1, String tel_2,String city_office, String zipcode_office, 
			String languages, String handicapped,String credit_card) {
		super();
		this.name = name;
		this.hours = hours;
		this.special_trip = special_trip;
		this.passengers = passengers;
		this.tel_1 = tel_1;
		this.tel_2 = tel_2;
		this.city_office=city_office;
		this.zipcode_office=zipcode_office;
		this.languages = languages;
		this.handicapped = handicapped;
		this.credit_card=credit_card;
		this.luggage=false;
		this.ecolo=false;
		this.luxury=false;
		
		dst = 0.0;
	}
	
	/**
	 * Rebuilds a taxi from a saved favorite, with num becoming id; zipcode_office is not copied
	 * and stays null.
	 */
	public Taxi(Favorite  f){
		this.id=f.getNum();
		this.votes=f.getNote();
		this.nbvotes=f.getNb_note();
		this.name=f.getName();
		this.city_office=f.getCity();
		this.country=f.getPays();
		this.tel_1=f.getTel_1();
		this.tel_2=f.getTel_2();
		this.special_trip=f.getTrajet();
		this.passengers=f.getPassagers();
		this.languages=f.getLangues();
		this.handicapped=f.getHandicappe();
		this.credit_card=f.getCredit_card();
		this.hours="";
		// Example: horaires "1" or "true" gives hours "1", while "8h-20h" or an empty string gives
		// "". horaires must be non-null for this check.
		if(f.getHoraires().equals("1")|| f.getHoraires().equals("true"))
			this.hours="1";
		this.luggage=f.isLuggage();
		this.ecolo=f.isEcolo();
		this.luxury=f.isLuxury();
		this.dst=0.0;
	}
	
	public Taxi(History h){
		
		// The id is read from getNum_taxi and tel_1 from the called number; tel_2 has no source
		// and is blank.
		this.id=h.getNum_taxi();
		this.votes=h.getNote();
		this.nbvotes=h.getNb_votes();
		this.name=h.getName();
		this.city_office=h.getCity();
		this.country=h.getCountry();
		this.tel_1=h.getTel_called();
		this.tel_2="";
		this.special_trip=h.getTrajet();
		this.passengers=h.getPassagers();
		this.languages=h.getLangues();
		this.handicapped=h.getHandicappe();
		this.credit_card=h.getCredit_card();
		this.hours="";
		// History supplies a round-the-clock flag rather than hour text, so hours is "1" when the
		// flag is set and "" otherwise.
		if(h.isDispo_24_24())
			this.hours="1";
		this.luggage=h.isLuggage();
		this.ecolo=h.isEcolo();
		this.luxury=h.isLuxury();
		this.dst=0.0;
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
	public String getHours() {
		return hours;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public String getSpecial_trip() {
		return special_trip;
	}
	public void setSpecial_trip(String specialTrip) {
		special_trip = specialTrip;
	}
	public String getPassengers() {
		return passengers;
	}
	public void setPassengers(String passengers) {
		this.passengers = passengers;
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


	public String getCity_office() {
		return city_office;
	}

	public void setCity_office(String cityOffice) {
		city_office = cityOffice;
	}

	public String getZipcode_office() {
		return zipcode_office;
	}

	public void setZipcode_office(String zipcode_office) {
		this.zipcode_office = zipcode_office;
	}

	public String getLanguages() {
		return languages;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public String getHandicapped() {
		return handicapped;
	}

	public void setHandicapped(String handicapped) {
		this.handicapped = handicapped;
	}

	public String getCredit_card() {
		return credit_card;
	}

	public void setCredit_card(String credit_card) {
		this.credit_card = credit_card;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}

	public int getNbvotes() {
		return nbvotes;
	}

	public void setNbvotes(int nbvotes) {
		this.nbvotes = nbvotes;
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

	public Double getDst() {
		return dst;
	}

	public void setDst(Double dst) {
		this.dst = dst;
	}

	/**
	 * Lists all fields for logging, dst included.
	 */
	@Override
	public String toString() {
		return "Taxi [id=" + id + ", name=" + name + ", hours=" + hours + ", special_trip=" + special_trip + ", passengers=" + passengers
		+ ", tel_1=" + tel_1 + ", tel_2=" + tel_2 + ", city_office=" + city_office + ", zipcode_office=" + zipcode_office + ", country=" + country
		+ ", languages=" + languages + ", handicapped=" + handicapped + ", credit_card=" + credit_card + ", votes=" + votes + ", nbvotes="
		+ nbvotes + ", luxury=" + luxury + ", ecolo=" + ecolo + ", luggage=" + luggage + ", dst=" + dst + "]";
	}
	

}
