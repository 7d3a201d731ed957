/*
 * Stores a user profile in a private SharedPreferences file and reads it back.
 * getPersonFromPreference fills any missing key with a default: an empty string, gender 0, or -1
 * for age, height and weight. saveToPreference writes every field, and clearPreference removes
 * them all.
 */
package com.ixdenix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Person {
	private static final String TABLE_MANAGER = "PersonalManager";
	private static final String KEY_NAME = "name";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_AGE = "age";
	private static final String KEY_HEIGHT = "height";
	/**
	 * Weight is saved and read under this key exactly as spelled, so renaming it would hide
	 * weights that were already saved.
	 */
	private static final String KEY_WEIGTH = "weigth";
	private static final String KEY_MAIL = "mail";
	private static final String KEY_CITY = "city";
	private static final String KEY_DISTRICT = "district";

	public String name;
	public int gender;
	public int age;
	public int height;
	public int weight;
	public String email;
	public String city;
	public String district;

	public static Person getPersonFromPreference(Context context) {
		Person person = new Person();
		SharedPreferences pref = context.getSharedPreferences(TABLE_MANAGER,
				Context.MODE_PRIVATE);
		person.name = pref.getString(KEY_NAME, "");
		person.gender = pref.getInt(KEY_GENDER, 0);
		// -1 marks an unset age, height or weight; SportDataCalculation's constructor replaces -1
		// with its own defaults.
		person.age = pref.getInt(KEY_AGE, -1);
		person.height = pref.getInt(KEY_HEIGHT, -1);
		person.weight = pref.getInt(KEY_WEIGTH, -1);
		person.email = pref.getString(KEY_MAIL, "");
		person.city = pref.getString(KEY_CITY, "");
		person.district = pref.getString(KEY_DISTRICT, "");
		return person;
	}

	public void saveToPreference(Context context) {
		SharedPreferences pref = context.getSharedPreferences(TABLE_MANAGER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor peditor = pref.edit();

		// A null string is written as an empty string, so after saving and loading a null field
		// comes back as "".
		peditor.putString(KEY_NAME, (null == name) ? "" : name);
		peditor.putInt(KEY_GENDER, gender);
		peditor.putInt(KEY_AGE, age);
		peditor.putInt(KEY_HEIGHT, height);
		peditor.putInt(KEY_WEIGTH, weight);
		peditor.putString(KEY_MAIL, (null == email) ? "" : email);
		peditor.putString(KEY_CITY, (null == city) ? "" : city);
		peditor.putString(KEY_DISTRICT, (null == district) ? "" : district);

		// commit writes the file synchronously before returning, and its boolean result is
		// ignored.
		peditor.commit();
	}
	
	public void clearPreference(Context context){
		SharedPreferences pref = context.getSharedPreferences(TABLE_MANAGER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor peditor = pref.edit();
		peditor.clear();
		peditor.commit();
	}
}
