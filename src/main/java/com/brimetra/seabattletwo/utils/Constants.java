/*
 * Groups static final strings: three credential settings and two short key strings, all readable
 * without creating an instance.
 */
package com.brimetra.seabattletwo.utils;

public class Constants {

	//// КЛЮЧИ И ПАРОЛИ
	public final static String API_KEY = "YOUR_API_KEY";
	public final static String API_SECRET = "YOUR_API_SECRET";

	public final static String APPLICATION_ID = "YOUR_APPLICATION_ID";

	//// КЛЮЧИ
	public static final String PLAY_FOR = "play_for";
	public static final String MUSIC = "music";

}
