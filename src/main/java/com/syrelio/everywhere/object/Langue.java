/*
 * Pairs a language code with a display name. toString returns only the name, and getDiminutif
 * gives the code.
 */
package com.syrelio.everywhere.object;

/**
 * A language of the "lang" array: its code (diminutif) and the name the spinner shows.
 */
public class Langue {

	private String diminutif;
	private String name;

	public Langue() {

	}

	public Langue(String diminutif, String name) {
		this.diminutif = diminutif;
		this.name = name;
	}

	public String getDiminutif() {
		return diminutif;
	}

	@Override
	public String toString() {
		return name;
	}
}
