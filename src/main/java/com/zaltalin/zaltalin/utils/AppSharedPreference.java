package com.zaltalin.zaltalin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * General class helps in working with Android {@link SharedPreferences}, Created to keep the code
 * minimum and also to have standard guideline
 *
 */
public class AppSharedPreference {
	
	/**
	 * The preference file name, fixed by whichever factory method built this instance. Two
	 * factories that pass the same name read and write the same file.
	 */
	private final String prefName;
	
	private static final String LOGIN_PREF_NAME = "LOGIN_PREFERENCES";
	private static final String GCM_PREF_NAME = "GCM_PREFERENCES";
	private static final String SOCIAL_PREF_NAME = "SOCIAL_PREFERENCES";
	private static final String USER_DETAILS_PREF_NAME = "USER_PREFERENCES";
	private static final String VIDEO_PREF_NAME = "VIDEO_PREFERENCES";
	private static final String GETSTARTED_PREF_NAME = "GET_STARTED_PREFERENCES";
	private static final String RECORDING_PREF_NAME = "RECORDING_PREF_NAME";
	private static final String GENERAL_PREF_NAME = "GENERAL_PREF_NAME";
	private static final String LOCATION_PREF_NAME = "LOCATION_PREF_NAME";
	private static final String PUSH_SIGNUP_PREF_NAME = "PUSH_SIGNUP_PREF";
	
	/**
	 * Private constructor for the class
	 * @param preferenceName
	 */
	private AppSharedPreference(String preferenceName)
	{
		this.prefName = preferenceName;
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for user login details
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createLoginPreference()
	{
		return new AppSharedPreference(LOGIN_PREF_NAME);
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for user GCM details
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createGCMPreference()
	{
		return new AppSharedPreference(GCM_PREF_NAME);
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for signup push details
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createPushSignupPreference()
	{
		return new AppSharedPreference(PUSH_SIGNUP_PREF_NAME);
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for social login details
	 * (stored in the user details preference file)
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createSocialPreference() {
		return new AppSharedPreference(USER_DETAILS_PREF_NAME);
	}
	
	
	/**
	 * Returns {@link AppSharedPreference} instance for user details
	 * (stored in the social preference file)
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createUserPreference() {
		return new AppSharedPreference(SOCIAL_PREF_NAME);
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for video details
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createVideoPreference() {
		return new AppSharedPreference(VIDEO_PREF_NAME);
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for get started details
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createGetStartedPreference() {
		return new AppSharedPreference(GETSTARTED_PREF_NAME);
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for video recording details
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createVideoRecordingPreferences() {
		return new AppSharedPreference(RECORDING_PREF_NAME);
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for general details
	 * (stored in the recording preference file)
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createGeneralPreferences() {
		return new AppSharedPreference(RECORDING_PREF_NAME);
	}
	
	/**
	 * Returns {@link AppSharedPreference} instance for location details
	 * @return AppSharedPreference instance
	 */
	public static AppSharedPreference createLocationPreferences() {
		return new AppSharedPreference(LOCATION_PREF_NAME);
	}
	
	/**
	 * Helper method responsible to check that the key is neither null nor empty
	 * @param key
	 */
	private static void checkKeyValidity(String key)
	{
		// Only writes call this check. Reads pass the key straight to SharedPreferences.
		if(key == null || key.equals(""))
			throw new IllegalArgumentException("Key can't be null or empty string");
	}
	
	/**
	 * Clears the Preference data for Login Details.
	 */
	public static void clearLoginPreferenceData(Context context) {
		Debug.v("", "CLEARED LOGIN PREFERENCE DATA");
		AppSharedPreference pref = AppSharedPreference.createLoginPreference();
		// clear() removes every key in the file, not only login keys. commit() writes
		// synchronously on the calling thread.
		pref.getEditor(context).clear().commit();
	}
	
	/**
	 * Clears the Preference data for Social Login Details.
	 */
	public static void clearSocialPreferenceData(Context context) {
		AppSharedPreference pref = AppSharedPreference.createSocialPreference();
		pref.getEditor(context).clear().commit();
	}
	
	/**
	 * Clears the Preference data for User Details.
	 */
	public static void clearUserPreferenceData(Context context) {
		AppSharedPreference pref = AppSharedPreference.createUserPreference();
		pref.getEditor(context).clear().commit();
	}
	
	/**
	 * Clears the Preference data for Video Details.
	 */
	public static void clearVideoPreferenceData(Context context) {
		AppSharedPreference pref = AppSharedPreference.createVideoPreference();
		pref.getEditor(context).clear().commit();
	}
	
	/**
	 * Clears the Preference data for Get Started Details.
	 */
	public static void clearGetStartedPreferenceData(Context context) {
		AppSharedPreference pref = AppSharedPreference.createGetStartedPreference();
		pref.getEditor(context).clear().commit();
	}
	
	/**
	 * Clears the Preference data for Location Details.
	 */
	public static void clearLocationPreferenceData(Context context) {
		AppSharedPreference pref = AppSharedPreference.createLocationPreferences();
		pref.getEditor(context).clear().commit();
	}
	
	
	/**
	 * Helper method responsible to create {@link SharedPreferences}
	 * @param context
	 * @return Shared preference instance
	 */
	private SharedPreferences getPreferences(Context context)
	{
		// SharedPreferences instances are cached per name by the platform. MODE_MULTI_PROCESS
		// reloads the file when another process has changed it.
		return context.getSharedPreferences(this.prefName, Context.MODE_MULTI_PROCESS);
	}
	
	/**
	 * Helper method responsible to create {@link SharedPreferences.Editor}
	 * @param context
	 * @return editor instance
	 */
	private SharedPreferences.Editor getEditor(Context context)
	{
		// Every write method opens a fresh editor and commits it right away. Each value therefore
		// costs one disk write, and several values are never stored atomically together.
		return getPreferences(context).edit();
	}
	
	
	/**
	 * Writes boolean values to SharedPreferences
	 * @param key
	 * @param value
	 */
	public void writeBoolean(Context context, String key, boolean value)
	{
		//Check for key validity
		checkKeyValidity(key);
		// commit() blocks until the write finishes. Its success flag is not checked.
		getEditor(context).putBoolean(key, value).commit();
	}
	

	
	/**
	 * Writes integer values to SharedPreferences
	 * @param key
	 * @param value
	 */
	public void writeInteger(Context context, String key, int value)
	{
		//Check for key validity
		checkKeyValidity(key);
		getEditor(context).putInt(key, value).commit();
	}
	
	/**
	 * Writes String data to SharedPreferences
	 * @param key
	 * @param value
	 */
	public void writeString(Context context, String key, String value)
	{
		//Check for key validity
		checkKeyValidity(key);
		getEditor(context).putString(key, value).commit();
	}
	
	/**
	 * Writes float data to SharedPreferences
	 * @param key
	 * @param value
	 */
	public void writeFloat(Context context, String key, float value)
	{
		//Check for key validity
		checkKeyValidity(key);
		getEditor(context).putFloat(key, value).commit();
	}
	
	/**
	 * Writes long data to SharedPreferences
	 * @param key
	 * @param value
	 */
	public void writeLong(Context context, String key, long value)
	{
		//Check for key validity
		checkKeyValidity(key);
		getEditor(context).putLong(key, value).commit();
	}
	
	/**
	 * Writes set of String data to SharedPreferences
	 * @param key
	 * @param set
	 */
	public void writeStringSet(Context context, String key, Set<String> set)
	{
		//Check for key validity
		checkKeyValidity(key);
		// SharedPreferences keeps a reference to the given set, so the caller must not change the
		// set after this call.
		getEditor(context).putStringSet(key, set).commit();
	}
	
	/**
	 * Read boolean values from SharedPreferences
	 * @param key
	 * @param defValue
	 * @return boolean value from SharedPreferences
	 */
	public boolean readBoolean(Context context, String key, boolean defValue)
	{
		// Returns defValue when the key is absent. A key stored under a different type throws
		// ClassCastException.
		return getPreferences(context).getBoolean(key, defValue);
	}
	
	/**
	 * Read integer values from SharedPreferences
	 * @param key
	 * @param defValue
	 * @return int value from SharedPreferences
	 */
	public int readInteger(Context context, String key, int defValue)
	{
		return getPreferences(context).getInt(key, defValue);
	}
	
	/**
	 * Read string values from SharedPreferences
	 * @param key
	 * @param defValue
	 * @return string value from SharedPreferences
	 */
	public String readString(Context context, String key, String defValue)
	{
		return getPreferences(context).getString(key, defValue);
	}
	
	/**
	 * Read float values from SharedPreferences
	 * @param key
	 * @param defValue
	 * @return float value from SharedPreferences
	 */
	public float readFloat(Context context, String key, float defValue)
	{
		return getPreferences(context).getFloat(key, defValue);
	}
	
	/**
	 * Read long values from SharedPreferences
	 * @param key
	 * @param defValue
	 * @return long value from SharedPreferences
	 */
	public long readLong(Context context, String key, long defValue)
	{
		return getPreferences(context).getLong(key, defValue);
	}
	
	/**
	 * Read set of String values from SharedPreferences
	 * @param key
	 * @param defaultSet
	 * @return set of string value from SharedPreferences
	 */
	public Set<String> readStringSet(Context context, String key, Set<String> defaultSet)
	{
		// The returned set must not be modified; changes to it are not saved reliably.
		return getPreferences(context).getStringSet(key, defaultSet);
	}

}
