/*
 * Builds the settings screen in code instead of from XML. It has a font category with a list
 * choice stored under font_display, and a notifications category with two check boxes stored under
 * notification_sound and notification_vibrate. The preference framework saves choices to the
 * default shared preferences, where the list screens read font_display in their onCreate.
 */
package com.solribex.mesghal;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class PrefMainActivity extends PreferenceActivity {
	
	/**
	 * Finishes with the same slide-down transition the list screens use.
	 */
	@Override
	public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
		
		PreferenceCategory preferenceCategory = new PreferenceCategory(this);
		preferenceCategory.setTitle("Font Settings");
		prefScreen.addPreference(preferenceCategory);

		
		
		// Entries and entry values pair by index, so the second shaped label saves "fa_fixed".
		// Each value is a fontDisplay mode passed to PersianText.shape elsewhere, and "fa_def"
		// matches the fallback those screens use when nothing is saved.
		ListPreference listPref = new ListPreference(this);
		listPref.setEntries(new CharSequence[] { "فارسی پیش فرض",
				ArabicShaper.shapeText("فارسی اصلاح شده") });
		listPref.setEntryValues(new CharSequence[] { "fa_def", "fa_fixed" });
		listPref.setDialogTitle("Font Display");
		listPref.setKey("font_display");
		listPref.setTitle("Font Display");
		listPref.setDefaultValue("fa_def");
		listPref.setSummary(
				"Select the proper font display for app");
		preferenceCategory.addPreference(listPref);

		
		PreferenceCategory notificationCategory = new PreferenceCategory(this);
		notificationCategory.setTitle("Notifications");
		prefScreen.addPreference(notificationCategory);
		

		CheckBoxPreference notificationSound = new CheckBoxPreference(this);
		notificationSound.setTitle("Play sound");
		notificationSound.setSummary("play default sound when a new notification arrives.");
		notificationSound.setKey("notification_sound");
		// Both notification switches start checked until the user changes them.
		notificationSound.setDefaultValue(new Boolean(true));
		notificationCategory.addPreference(notificationSound);
		
		CheckBoxPreference notificationVibrate = new CheckBoxPreference(this);
		notificationVibrate.setTitle("Vibrate");
		notificationVibrate.setSummary("Vibrate when a new notification arrives.");
		notificationVibrate.setKey("notification_vibrate");
		notificationVibrate.setDefaultValue(new Boolean(true));
		notificationCategory.addPreference(notificationVibrate);
		
		// Shows the assembled hierarchy with both categories and their preferences.
		this.setPreferenceScreen(prefScreen);
	}

}
