/*
 * Ad format labels with a case-insensitive lookup from a label string.
 */
package jp.ralravex.smaad.medium.model;

import jp.ralravex.smaad.util.StringUtil;

public enum AdFormat {

	ICON("icon"),
	BANNER("banner"),
	RECTANGLE("rectangle"),
	FULL_PORTRAIT("full_portrait"),
	FULL_LANDSCAPE("full_landscape"),
	UNKNOWN("unknown");

	String label;

	private AdFormat(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	/**
	 * Empty or unmatched labels yield UNKNOWN rather than null. Matching ignores case, so
	 * "Full_Portrait" gives FULL_PORTRAIT.
	 */
	public static AdFormat fromLabel(String label) {
		if(StringUtil.isEmpty(label)) {
			return UNKNOWN;
		}
		for(AdFormat f : values()) {
			if(label.equalsIgnoreCase(f.getLabel())) {
				return f;
			}
		}
		return UNKNOWN;
	}

}
