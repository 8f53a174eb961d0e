package com.caltaren.clockREDABYSS.REDABYSS;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Closes the options screen and opens a store search through a market: link.
 */
final class MarketLinkListener implements View.OnClickListener {
	final watchoptions owner;

	MarketLinkListener(watchoptions watchoptions) {
		owner = watchoptions;
	}

	public final void onClick(View view) {
		owner.finish();
		// Without a store app to handle market: URIs, the search is not opened.
		try {
			owner.startActivity(new Intent("android.intent.action.VIEW", Uri
					.parse("market://search?q=scapeanalogclock")));
		} catch (ActivityNotFoundException e) {
		}
	}
}
