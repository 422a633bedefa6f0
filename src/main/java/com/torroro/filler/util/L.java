/*
 * Every number and boolean overload converts its value with String.valueOf and then calls one of
 * the two String overloads. Those overloads print only while NEED_LOG is true.
 */
package com.torroro.filler.util;

/**
 * Simple logging helper that prints to standard output when logging is enabled.
 */
public class L {

	/**
	 * Private and never changed in this class, so every call prints.
	 */
	private static boolean NEED_LOG = true;
	
	public static void l(boolean b) {
		l(String.valueOf(b));
	}
	
	public static void l(int num) {
		l(String.valueOf(num));
	}
	
	public static void l(long num) {
		l(String.valueOf(num));
	}
	
	public static void l(float num) {
		l(String.valueOf(num));
	}
	
	public static void l(double num) {
		l(String.valueOf(num));
	}
	
	public static void l(String text) {
		if(NEED_LOG) {
			System.out.println(text);
		}
	}
	
	public static void l(String TAG, boolean b) {
		l(TAG, String.valueOf(b));
	}
	
	public static void l(String TAG, int num) {
		l(TAG, String.valueOf(num));
	}
	
	public static void l(String TAG, long num) {
		l(TAG, String.valueOf(num));
	}
	
	public static void l(String TAG, float num) {
		l(TAG, String.valueOf(num));
	}
	
	public static void l(String TAG, double num) {
		l(TAG, String.valueOf(num));
	}
	
	public static void l(String TAG, String text) {
		if(NEED_LOG) {
			// For example, l("Game", 3) prints "Game, 3".
			System.out.println(TAG + ", " + text);
		}
	}
}
