package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Options screen opened from the widget: its buttons close it or open the store and the pictures,
 * its checkboxes set the prefs that the widget reads, each named by the checkbox's tag.
 */
public class watchoptions extends Activity implements CompoundButton.OnCheckedChangeListener {
	final watchoptions activity = this;
	SharedPreferences prefs;

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.options);
		prefs = getSharedPreferences(watch.REDABYSSPREFS_NAME, MODE_PRIVATE);
		// Each checkbox's tag is its pref key; an unset pref leaves the box unchecked.
		for (int id : new int[] { R.id.hide_second, R.id.hide_date }) {
			CheckBox box = (CheckBox) findViewById(id);
			box.setChecked(prefs.getBoolean((String) box.getTag(), false));
			box.setOnCheckedChangeListener(this);
		}
		findViewById(R.id.options_close).setOnClickListener(new CloseOptionsListener(this));
		findViewById(R.id.options_cancel).setOnClickListener(new CancelOptionsListener(this));
		findViewById(R.id.options_dismiss).setOnClickListener(new DismissOptionsListener(this));
		findViewById(R.id.options_market).setOnClickListener(new MarketLinkListener(this));
		findViewById(R.id.options_pics).setOnClickListener(new ShowPicsListener(this));
	}

	public void onCheckedChanged(CompoundButton box, boolean checked) {
		// commit writes before returning, so a widget update that follows reads the new value.
		prefs.edit().putBoolean((String) box.getTag(), checked).commit();
	}
}
