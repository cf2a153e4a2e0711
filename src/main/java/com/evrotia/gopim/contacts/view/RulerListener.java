/*
 * Receives the ruler's touch result: the index and label under the finger, or -1 and null at the
 * top, plus the raw touch y.
 */
package com.evrotia.gopim.contacts.view;

public interface RulerListener {

	void onRuleChange(int index, String letter, int fingerPositionY);

}
