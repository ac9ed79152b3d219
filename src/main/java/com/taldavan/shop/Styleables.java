/*
 * Attribute set for the Header widget. Each Header_* constant is the index of its attribute in the
 * Header array, so the array and the constants must change together.
 */
package com.taldavan.shop;

public final class Styleables {
	public static final class HeaderStyleable {
		public static final int[] Header = new int[] { R.attr.text, R.attr.rightIcon, R.attr.onRightClick, R.attr.textRight };
		public static final int Header_text = 0;
		public static final int Header_rightIcon = 1;
		public static final int Header_onRightClick = 2;
		public static final int Header_textRight = 3;
	}
}
