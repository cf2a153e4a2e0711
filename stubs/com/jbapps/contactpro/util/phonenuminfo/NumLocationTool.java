package com.jbapps.contactpro.util.phonenuminfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's phone-number location library (not obtainable). Looks numbers up in
 * the small prefix table numlocation.txt shipped beside this class: lines "prefix TAB province
 * TAB carrier" (either may be "-"), matched on the longest prefix of the number without its
 * +86 / 0086 country code. Mobile prefixes give the carrier, 7-digit mobile prefixes and
 * fixed-line area codes give the region.
 */
public class NumLocationTool {

	private static NumLocationTool instance;

	private final Map<String, String[]> table = new HashMap<String, String[]>();
	private int longest = 0;

	private NumLocationTool(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			if (f.length < 3) {
				continue;
			}
			table.put(f[0], new String[]{"-".equals(f[1]) ? null : f[1], "-".equals(f[2]) ? null : f[2]});
			longest = Math.max(longest, f[0].length());
		}
		reader.close();
	}

	/** null when the data file cannot be read. */
	public static synchronized NumLocationTool getInstance() {
		if (instance == null) {
			InputStream in = NumLocationTool.class.getResourceAsStream("numlocation.txt");
			if (in == null) {
				return null;
			}
			try {
				instance = new NumLocationTool(in);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return instance;
	}

	/** The region and carrier of the number, or null when no prefix of it is known. */
	public PhoneNumberInfo lookup(String number) {
		if (number == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			} else if (c == '+' && sb.length() == 0) {
				sb.append(c);
			}
		}
		String digits = sb.toString();
		if (digits.startsWith("+86")) {
			digits = digits.substring(3);
		} else if (digits.startsWith("0086")) {
			digits = digits.substring(4);
		} else if (digits.startsWith("+")) {
			return null;
		}
		PhoneNumberInfo info = null;
		for (int len = Math.min(longest, digits.length()); len >= 3; len--) {
			String[] entry = table.get(digits.substring(0, len));
			if (entry == null) {
				continue;
			}
			if (info == null) {
				info = new PhoneNumberInfo();
			}
			if (info.province == null) {
				info.province = entry[0];
			}
			if (info.provider == null) {
				info.provider = entry[1];
			}
		}
		return info;
	}
}
