/*
 * Stand-in for Google Mobile Ads' AdView, which no registry here serves: a plain, empty view with
 * the members that the app calls. It loads and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {}

	public void setAdUnitId(String adUnitId) {}

	/**
	 * Does nothing in this stub, unlike Google's AdView, which requests and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {}

	public void resume() {}

	public void pause() {}

	public void destroy() {}
}
