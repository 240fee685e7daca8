package com.mimelix.lovequotes.model;

/** One quote as sent by the quotes web service */
public class LoveQuotesModel {

	private int id;
	/**
	 * Kept as received, spaces included; sharing trims it, the gallery does not.
	 */
	private String strLoveQuote;

	public void setId(int id) {
		this.id = id;
	}

	public void setStrLoveQuote(String strLoveQuote) {
		this.strLoveQuote = strLoveQuote;
	}

	public String getStrLoveQuote() {
		return strLoveQuote;
	}
}
