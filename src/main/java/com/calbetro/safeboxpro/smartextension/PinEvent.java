/*
 * Holds one PIN entry shown on the smart-extension display: an id used for lookup, a thumbnail as
 * bytes, and the card title, field title and field value.
 */
package com.calbetro.safeboxpro.smartextension;

public class PinEvent {
	private int id;
	private byte[] bitmap;
	private String cardTitle;
	private String cardFieldTitle;
	private String cardFieldValue;
	
	public PinEvent(int id, byte[] bitmap, String cardTitle, String cardFieldTitle, String cardFieldValue) {
		this.id = id;
		this.bitmap = bitmap;
		this.cardTitle = cardTitle;
		this.cardFieldTitle = cardFieldTitle;
		this.cardFieldValue = cardFieldValue;
	}

	public byte[] getBitmap() {
		return bitmap;
	}

	public String getCardFieldTitle() {
		return cardFieldTitle;
	}

	public String getCardFieldValue() {
		return cardFieldValue;
	}

	public String getCardTitle() {
		return cardTitle;
	}

	public int getId() {
		return id;
	}
	
	@Override 
	public String toString() {
		// Leaves out the bitmap and field value, so logging an event prints no PIN.
		return String.format("(id=%d cardTitle=\"%s\", cardFieldTitle=\"%s\")", id , cardTitle, cardFieldTitle);
	}
}
