package com.evrotia.lib.pim.vcard.data.parse;

import android.util.Base64;

import com.evrotia.lib.pim.vcard.data.VCardDataBuilder;
import com.evrotia.lib.pim.vcard.data.VCardNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads vCard 2.1 and 3.0 text holding one or more BEGIN:VCARD ... END:VCARD blocks into
 * VCardNode objects added to a VCardDataBuilder. Handles 3.0 line folding and backslash escapes,
 * 2.1 bare type parameters, QUOTED-PRINTABLE soft line breaks with CHARSET, and BASE64 / B
 * encoded binary values (PHOTO).
 */
public class VCardParser {

	public VCardParser() {
	}

	/**
	 * Returns false when the text holds no complete card or a card is left unterminated; cards
	 * completed before that stay in the builder. charset decodes QUOTED-PRINTABLE bytes of
	 * properties that name no CHARSET.
	 */
	public boolean parse(String vcardText, String charset, VCardDataBuilder builder)
			throws VCardException, IOException {
		if (vcardText == null || builder == null) {
			throw new VCardException("Nothing to parse");
		}
		List<String> lines = unfold(vcardText);
		VCardNode node = null;
		boolean complete = false;
		for (String line : lines) {
			String upper = line.trim().toUpperCase();
			if (upper.equals("BEGIN:VCARD")) {
				if (node != null) {
					// A card opened inside another one: the outer card is unterminated.
					return false;
				}
				node = new VCardNode();
				continue;
			}
			if (upper.equals("END:VCARD")) {
				if (node != null) {
					builder.addCard(node);
					complete = true;
				}
				node = null;
				continue;
			}
			if (node == null) {
				continue;
			}
			VCardNode.Property property = parseLine(line, charset);
			if (property == null) {
				continue;
			}
			if (property.name.equals("VERSION")) {
				node.version = property.value.trim();
			} else {
				node.properties.add(property);
			}
		}
		return complete && node == null;
	}

	/**
	 * Joins folded lines: a line starting with a space or tab continues the previous one, and a
	 * QUOTED-PRINTABLE line ending in '=' continues on the next line. Blank lines are dropped.
	 */
	private static List<String> unfold(String text) {
		String[] raw = text.split("\r\n|\r|\n");
		List<String> out = new ArrayList<String>();
		StringBuilder current = null;
		for (String line : raw) {
			if (current != null && isQuotedPrintable(current) && endsWithSoftBreak(current)) {
				current.setLength(current.length() - 1);
				current.append(line);
				continue;
			}
			if (line.length() == 0) {
				continue;
			}
			if (current != null && isBase64(current) && line.indexOf(':') < 0) {
				// 2.1 writers may continue BASE64 data on unindented lines.
				current.append(line.trim());
				continue;
			}
			char c = line.charAt(0);
			if ((c == ' ' || c == '\t') && current != null) {
				if (isBase64(current)) {
					current.append(line.trim());
				} else {
					current.append(line.substring(1));
				}
				continue;
			}
			if (current != null) {
				out.add(current.toString());
			}
			current = new StringBuilder(line);
		}
		if (current != null) {
			out.add(current.toString());
		}
		return out;
	}

	private static String head(CharSequence line) {
		String s = line.toString();
		int colon = s.indexOf(':');
		return (colon < 0 ? s : s.substring(0, colon)).toUpperCase();
	}

	private static boolean isQuotedPrintable(CharSequence line) {
		return head(line).contains("QUOTED-PRINTABLE");
	}

	private static boolean isBase64(CharSequence line) {
		String h = head(line);
		return h.contains("BASE64") || h.contains("ENCODING=B");
	}

	private static boolean endsWithSoftBreak(CharSequence line) {
		return line.toString().indexOf(':') >= 0 && line.length() > 0
				&& line.charAt(line.length() - 1) == '=';
	}

	private static VCardNode.Property parseLine(String line, String defaultCharset)
			throws VCardException {
		int colon = line.indexOf(':');
		if (colon <= 0) {
			return null;
		}
		String[] head = line.substring(0, colon).split(";");
		String rawValue = line.substring(colon + 1);
		VCardNode.Property p = new VCardNode.Property();
		String name = head[0].trim().toUpperCase();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			name = name.substring(dot + 1);
		}
		p.name = name;
		String encoding = null;
		String charset = null;
		for (int i = 1; i < head.length; i++) {
			String param = head[i].trim();
			int eq = param.indexOf('=');
			String key = eq < 0 ? null : param.substring(0, eq).trim().toUpperCase();
			String val = eq < 0 ? param : param.substring(eq + 1).trim();
			if (key == null) {
				String u = val.toUpperCase();
				if (u.equals("QUOTED-PRINTABLE") || u.equals("BASE64") || u.equals("B")
						|| u.equals("8BIT") || u.equals("7BIT")) {
					encoding = u;
				} else if (u.length() > 0) {
					p.types.add(u);
				}
			} else if (key.equals("ENCODING")) {
				encoding = val.toUpperCase();
			} else if (key.equals("CHARSET")) {
				charset = val;
			} else if (key.equals("TYPE")) {
				for (String t : val.replace("\"", "").split(",")) {
					if (t.trim().length() > 0) {
						p.types.add(t.trim().toUpperCase());
					}
				}
			}
		}
		if ("BASE64".equals(encoding) || "B".equals(encoding)) {
			try {
				p.binary = Base64.decode(rawValue.replaceAll("\\s", ""), Base64.DEFAULT);
			} catch (IllegalArgumentException e) {
				throw new VCardException("Bad BASE64 value in " + name);
			}
			p.value = rawValue;
			p.values.add(rawValue);
			return p;
		}
		if ("QUOTED-PRINTABLE".equals(encoding)) {
			String cs = charset != null ? charset : (defaultCharset != null ? defaultCharset : "UTF-8");
			// Components are split before decoding, so an encoded ';' (=3B) stays in its value.
			for (String part : splitUnescaped(rawValue, false)) {
				p.values.add(decodeQuotedPrintable(part, cs));
			}
			p.value = decodeQuotedPrintable(rawValue, cs);
			return p;
		}
		for (String part : splitUnescaped(rawValue, true)) {
			p.values.add(part);
		}
		p.value = unescape(rawValue);
		return p;
	}

	/**
	 * Splits at ';' not preceded by a backslash; with unescape, "\n", "\,", "\;" and "\\" inside
	 * each part are decoded.
	 */
	private static List<String> splitUnescaped(String value, boolean unescape) {
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				if (unescape) {
					sb.append(unescapeChar(value.charAt(++i)));
				} else {
					sb.append(c).append(value.charAt(++i));
				}
			} else if (c == ';') {
				parts.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		parts.add(sb.toString());
		return parts;
	}

	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				sb.append(unescapeChar(value.charAt(++i)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String unescapeChar(char c) {
		if (c == 'n' || c == 'N') {
			return "\n";
		}
		return String.valueOf(c);
	}

	private static String decodeQuotedPrintable(String value, String charset) throws VCardException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '=' && i + 2 < value.length()) {
				int hi = Character.digit(value.charAt(i + 1), 16);
				int lo = Character.digit(value.charAt(i + 2), 16);
				if (hi >= 0 && lo >= 0) {
					out.write((hi << 4) | lo);
					i += 2;
					continue;
				}
			}
			if (c == '=' && i == value.length() - 1) {
				continue;
			}
			byte[] b;
			try {
				b = String.valueOf(c).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new VCardException(e.toString());
			}
			out.write(b, 0, b.length);
		}
		try {
			// Line breaks written as =0D=0A come back as plain "\n".
			return new String(out.toByteArray(), charset).replace("\r\n", "\n");
		} catch (UnsupportedEncodingException e) {
			throw new VCardException("Unknown charset " + charset);
		}
	}
}
