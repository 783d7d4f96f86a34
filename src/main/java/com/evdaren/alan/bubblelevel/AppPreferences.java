/*
 * Inflates the preference screen from R.xml.preferences once the base activity is created. The
 * framework then saves each list choice itself, so no handler is needed here.
 */
package com.evdaren.alan.bubblelevel;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. Its lists store bgColor, txtColor and ballColor in the default shared
 * preferences, which MainActivity reads when it starts.
 */
public class AppPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
