/*
 * Represents a station with its contact details, opening hours split into weekday, Saturday and
 * Sunday text, a round-the-clock flag, coordinates and ratings. It can be built from explicit
 * values, from a saved Favorite, or from a History entry. The last two leave the three hour fields
 * empty and set dst to 0.0. isAffichee starts false in every constructor and changes only through
 * setAffichee.
 */
package com.syrelio.everywhere.object;

public class Station {

	private int id;
	/**
	 * votes holds the rating and nbvotes the number of votes; Favorite stores them as note and
	 * nb_note.
	 */
	private int votes;
	private int nbvotes;
	
	private String name;
	private String address;
	private String city;
	private String zipcode;
	private String country;
	private String h_week;
	private String h_saturday;
	private String h_sunday;
	private String tel_1;
	private String tel_2;
	private boolean dispo_24_7;
	/**
	 * Boxed values that stay null after the no-argument constructor, so callers that unbox them
	 * must set them first.
	 */
	private Double location_lat;
	private Double location_long;
	private Double dst;
	/**
	 * Flag read by isAffichee and written by setAffichee; false after construction.
	 */
	private boolean isAffichee;
	
	public Station(){
		
	}
	
	/**
	 * The argument order puts nbvotes before votes, so swapping them at a call site swaps the two
	 * counts without error. id is fixed to 0 until setId is called.
	 */
	public Station(String name, String address, String city, String zipcode, String country,String h_week,String h_saturday,String h_sunday, String tel_1, String tel_2, boolean dispo_24_7, Double location_lat,Double location_long, Double dst,int nbvotes,int votes){
		id=0;
		this.name=name;
		this.address=address;
		this.city=city;
		this.zipcode=zipcode;
		this.country=country;
		this.h_week=h_week;
		this.h_saturday=h_saturday;
		this.h_sunday=h_sunday;
		this.tel_1=tel_1;
		this.tel_2=tel_2;
		this.dispo_24_7=dispo_24_7;
		this.location_lat=location_lat;
		this.location_long=location_long;
		this.dst=dst;
		this.votes=votes;
		this.nbvotes=nbvotes;
		this.isAffichee=false;
		
	}
	
	/**
	 * Rebuilds a station from a saved favorite: num becomes id, and note and nb_note become votes
	 * and nbvotes. Favorite keeps no weekly hours, so those three fields are blank.
	 */
	public Station(Favorite  f){
		this.id=f.getNum();
		this.votes=f.getNote();
		this.nbvotes=f.getNb_note();
		this.name=f.getName();
		this.address=f.getAdresse();
		this.city=f.getCity();
		this.zipcode=f.getZipcode();
		this.country=f.getPays();
		this.h_week="";
		this.h_saturday="";
		this.h_sunday="";
		this.tel_1=f.getTel_1();
		this.tel_2=f.getTel_2();
		this.location_lat=f.getLat();
		this.location_long=f.getLng();
		this.dst=0.0;
		this.dispo_24_7=false;
		this.isAffichee=false;
		
		// horaires must be non-null here. Only "1" or "true" mark round-the-clock service, so a
		// favorite made from a 24/7 station, stored as "true", comes back true, while "false" or
		// any other text gives false.
		if(f.getHoraires().equals("1")|| f.getHoraires().equals("true"))
			this.dispo_24_7=true;
	}
	
	public Station(History h){
		
		// The id is read from getNum_taxi, the called number becomes tel_1, and tel_2 has no
		// source and is blank.
		this.id=h.getNum_taxi();
		this.votes=h.getNote();
		this.nbvotes=h.getNb_votes();
		this.name=h.getName();
		this.address=h.getAddress();
		this.city=h.getCity();
		this.zipcode=h.getZipcode();
		this.country=h.getCountry();
		this.h_week="";
		this.h_saturday="";
		this.h_sunday="";
		this.tel_1=h.getTel_called();
		this.tel_2="";
		this.location_lat=h.getLat();
		this.location_long=h.getLng();
		this.dst=0.0;
		this.dispo_24_7=h.isDispo_24_24();
		this.isAffichee=false;
		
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getH_week() {
		return h_week;
	}

	public void setH_week(String h_week) {
		this.h_week = h_week;
	}

	public String getH_saturday() {
		return h_saturday;
	}

	public void setH_saturday(String h_saturday) {
		this.h_saturday = h_saturday;
	}

	public String getH_sunday() {
		return h_sunday;
	}

	public void setH_sunday(String h_sunday) {
		this.h_sunday = h_sunday;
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

	public boolean isDispo_24_7() {
		return dispo_24_7;
	}

	public void setDispo_24_7(boolean dispo_24_7) {
		this.dispo_24_7 = dispo_24_7;
	}

	public Double getLocation_lat() {
		return location_lat;
	}

	public void setLocation_lat(Double location_lat) {
		this.location_lat = location_lat;
	}

	public Double getLocation_long() {
		return location_long;
	}

	public void setLocation_long(Double location_long) {
		this.location_long = location_long;
	}

	public Double getDst() {
		return dst;
	}

	public void setDst(Double dst) {
		this.dst = dst;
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

	/**
	 * Lists the fields for logging; isAffichee is not included.
	 */
	public String toString()
	{
	 return "Station [id=" + id + ", votes=" + votes + ", nbvotes=" + nbvotes + ", name=" + name + ", address=" + address
		+ ", city=" + city + ", zipcode=" + zipcode + ", country=" + country + ", h_week=" + h_week + ", h_saturday=" + h_saturday
		+ ", h_sunday=" + h_sunday + ", tel_1=" + tel_1 + ", tel_2=" + tel_2 + ", dispo_24_7=" + dispo_24_7 + ", location_lat="
		+ location_lat + ", location_long=" + location_long + ", dst=" + dst + "]";
	}

	public boolean isAffichee() {
		return isAffichee;
	}

	public void setAffichee(boolean isAffichee) {
		this.isAffichee = isAffichee;
	}
	
	

}
