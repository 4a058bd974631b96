package com.galsano.letchat.attachments;

import android.util.Base64;

/**
 * A contact card (vCard) shared in a chat: its name (FN, else N), first phone number (TEL),
 * e-mail (EMAIL) and photo (PHOTO, base64).
 */
public class VcfContact {

	public static class DataContact {
		String name;
		public String phone_no;
		String gmails;
		byte[] img;

		public String getName() {
			return name;
		}

		public String getPhone_no() {
			return phone_no;
		}

		public String getGmails() {
			return gmails;
		}

		public byte[] getImg() {
			return img;
		}
	}

	/** Reads the first card of the text; null when it holds no vCard. */
	public static DataContact parse(String text) {
		if (text == null || !text.contains("BEGIN:VCARD")) {
			return null;
		}
		DataContact contact = new DataContact();
		// Folded lines (a line break and a space) continue the line before.
		for (String line : text.replace("\r\n ", "").replace("\n ", "").split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).toUpperCase();
			String value = line.substring(colon + 1).trim();
			String property = key.split(";")[0];
			if (property.equals("FN")) {
				contact.name = value;
			} else if (property.equals("N") && contact.name == null) {
				contact.name = value.replace(";", " ").trim();
			} else if (property.equals("TEL") && contact.phone_no == null) {
				contact.phone_no = value;
			} else if (property.equals("EMAIL") && contact.gmails == null) {
				contact.gmails = value;
			} else if (property.equals("PHOTO") && value.length() > 0) {
				try {
					contact.img = Base64.decode(value, Base64.DEFAULT);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			} else if (property.equals("END")) {
				break;
			}
		}
		return contact;
	}
}
