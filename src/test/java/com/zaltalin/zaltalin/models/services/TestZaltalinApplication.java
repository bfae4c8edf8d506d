package com.zaltalin.zaltalin.models.services;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of ZaltalinApplication in tests (its name is Test + the
 * application's). Robolectric makes a new application for each test in one JVM, while Picasso's
 * singleton outlives them and refuses a second one, so it is cleared before the app's onCreate.
 */
public class TestZaltalinApplication extends ZaltalinApplication {

	@Override
	public void onCreate() {
		try {
			Field singleton = Picasso.class.getDeclaredField("singleton");
			singleton.setAccessible(true);
			singleton.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
