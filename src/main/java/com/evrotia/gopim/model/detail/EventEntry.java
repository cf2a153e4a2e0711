package com.evrotia.gopim.model.detail;

/**
 * One event (birthday, anniversary...) of a ContactDetail; start is the date as stored.
 */
public class EventEntry {
	public int type;
	public String start;
	public String label;
	public boolean primary;
}
