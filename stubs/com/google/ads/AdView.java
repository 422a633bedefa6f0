// Stand-in for the old AdMob SDK, which no registry serves: it serves no ad.
// An empty banner view: loadAd only answers NO_FILL to the listener.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
