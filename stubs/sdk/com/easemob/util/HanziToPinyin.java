package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Stand-in for the Easemob chat SDK's Chinese-to-pinyin helper: one token a character, the target
 * being the character's pinyin in plain letters (ICU's Han-Latin transliteration, on Android 7
 * and later); other characters stay as they are, less their accents.
 */
public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();
	private Transliterator transliterator;

	public static class Token {
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i = input.offsetByCodePoints(i, 1)) {
			Token token = new Token();
			token.target = toLatin(input.substring(i, input.offsetByCodePoints(i, 1)));
			tokens.add(token);
		}
		return tokens;
	}

	private synchronized String toLatin(String character) {
		try {
			if (transliterator == null) {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			String latin = transliterator.transliterate(character).trim();
			return latin.isEmpty() ? character : latin;
		} catch (LinkageError e) {
			// No ICU before Android 7.
			return character;
		}
	}
}
