package com.evrotia.lib.pim.vcard.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the cards a VCardParser reads. cards stays null until the first card is complete.
 */
public class VCardDataBuilder {

	/** VCardNode elements in file order, or null when nothing was parsed. */
	public List cards = null;

	/** Called by VCardParser for every complete card. */
	public void addCard(VCardNode node) {
		if (cards == null) {
			cards = new ArrayList();
		}
		cards.add(node);
	}
}
