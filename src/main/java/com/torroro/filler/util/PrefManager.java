/*
 * Wraps the app's default SharedPreferences behind one lazily created shared instance. Its typed
 * getters fall back to fixed defaults, and its setters write through a single reused Editor and
 * commit at once.
 */
package com.torroro.filler.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {
	private static PrefManager instance = null;

	protected Context context;

	protected SharedPreferences cfgReader;

	protected SharedPreferences.Editor cfgWriter;

	protected PrefManager(Context _context) {
		this.context = _context;
		this.cfgReader = PreferenceManager.getDefaultSharedPreferences(context);
		this.cfgWriter = this.cfgReader.edit();
	}

	public static PrefManager getInstance(Context context) {
		// Only the first call's context is kept; contexts passed in later calls are ignored.
		if (instance == null)
			instance = new PrefManager(context);

		return instance;
	}
	public boolean getBoolean(String key) {
		return cfgReader.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		cfgWriter.putBoolean(key, value);
		// commit writes synchronously before returning, so the value is stored by the time the
		// setter ends.
		cfgWriter.commit();
	}
	
	public int getInt(String key) {
		// A missing key reads as -1, so a stored -1 cannot be told apart from an absent value; the
		// two-argument overload lets the caller choose another default.
		return cfgReader.getInt(key, -1);
	}
	
	public int getInt(String key, int defValue) {
		return cfgReader.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		cfgWriter.putInt(key, value);
		cfgWriter.commit();
	}

	public long getLong(String key) {
		return cfgReader.getLong(key, 0);
	}

	public void setLong(String key, long value) {
		cfgWriter.putLong(key, value);
		cfgWriter.commit();
	}

	public String getString(String key, String defaultValue) {
		return cfgReader.getString(key, defaultValue);
	}
	
	public String getString(String key) {
		return cfgReader.getString(key, null);
	}

	public void setString(String key, String value) {
		cfgWriter.putString(key, value);
		cfgWriter.commit();
	}

	public float getFloat(String key) {
		return cfgReader.getFloat(key, -1);
	}

	public void setFloat(String key, float value) {
		cfgWriter.putFloat(key, value);
		cfgWriter.commit();
	}
	
	public void remove(String key) {
		cfgWriter.remove(key);
		cfgWriter.commit();		
	}	
}
