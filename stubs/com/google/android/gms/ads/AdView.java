// Stand-in for the Google Mobile Ads library's AdView: an empty view that layouts can inflate
// and that accepts ad requests without loading or showing any ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Accepts the request and does nothing; no ad is ever shown.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
