package com.evrotia.lib.pim.vcard.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed vCard (BEGIN:VCARD ... END:VCARD): its version and its properties in file order.
 */
public class VCardNode {

	/** "2.1", "3.0" or null when the card had no VERSION line. */
	public String version;

	/** Property elements, in the order they appear in the card. */
	public List<Property> properties = new ArrayList<Property>();

	/** All properties with the given (upper-case) name, in card order. */
	public List<Property> get(String name) {
		List<Property> list = new ArrayList<Property>();
		for (Property p : properties) {
			if (p.name.equals(name)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The first property with the given name, or null. */
	public Property first(String name) {
		for (Property p : properties) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * One property line: name without group, upper-case type parameters (TYPE=a,b and the bare
	 * 2.1 form), the decoded value split at unescaped ';' into values, and the decoded bytes for
	 * BASE64 / B encoded values.
	 */
	public static class Property {
		public String name;
		public List<String> types = new ArrayList<String>();
		public String value = "";
		public List<String> values = new ArrayList<String>();
		public byte[] binary;

		public boolean hasType(String type) {
			return types.contains(type);
		}

		/** Component i of a structured value (N, ADR, ORG), null when missing or empty. */
		public String component(int i) {
			if (i < values.size() && values.get(i).length() > 0) {
				return values.get(i);
			}
			return null;
		}
	}
}
