/*
 * Holds the app's single DataProvider, made on first request with the application as its context
 * and then reused.
 */
package com.brisano.hanoitowers;

import android.app.Application;

import com.brisano.hanoitowers.data.DataProvider;

public class CoreApplication extends Application {

	private DataProvider mDataProvider = null;

	public DataProvider getDataProvider() {
		if (mDataProvider == null) {
			mDataProvider = new DataProvider(this);
		}
		return mDataProvider;
	}
}
