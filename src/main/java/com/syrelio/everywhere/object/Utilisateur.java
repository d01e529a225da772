/*
 * A plain holder of the account fields, filled and read through setters and getters. Nothing is
 * checked or given a default, so any field that is never set stays null.
 */
package com.syrelio.everywhere.object;

/**
 * The user's account (name, e-mail, phone) and the locale and last position kept with it.
 */
public class Utilisateur {

	private String nom;
	private String email;
	private String tel;
	private String lang;
	private String country;
	private String city;
	/**
	 * These are boxed so that an unknown position stays null rather than 0.0.
	 */
	private Double lat;
	private Double lng;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCity(String city) {
		this.city = city;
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
}
