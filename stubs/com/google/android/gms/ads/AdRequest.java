// Stand-in for the Google Mobile Ads library's AdRequest: an empty request object built by its
// Builder and handed to AdView.loadAd, which ignores it.
package com.google.android.gms.ads;

public class AdRequest {

	AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
