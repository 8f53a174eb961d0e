package com.caltaren.clockREDABYSS.REDABYSS;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.class)
public class ScreensTest {
	Application app = RuntimeEnvironment.getApplication();

	/** Clicks the view of a new options screen, which then closes. */
	Intent click(int view) {
		// Each click needs a new screen, because a click closes it.
		watchoptions options = Robolectric.setupActivity(watchoptions.class);
		options.findViewById(view).performClick();
		assertTrue(options.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void optionsCloseOpenTheStoreAndSetWhatTheWidgetShows() {
		// Clears widget state that other tests left behind.
		Phone.newProcess();
		Phone phone = Shadow.extract(AppWidgetManager.getInstance(app));
		// A placed widget is needed for the service's update to reach getViewFor.
		int widget = phone.createWidget(watch.class, R.layout.widget_main_oppo);
		click(R.id.options_close);
		click(R.id.options_cancel);
		click(R.id.options_dismiss);
		assertEquals(Uri.parse("market://search?q=scapeanalogclock"), click(R.id.options_market).getData());
		watchoptions options = Robolectric.setupActivity(watchoptions.class);
		// Each click flips a pref that starts unset; the service run then applies both prefs to
		// the widget.
		options.findViewById(R.id.hide_second).performClick();
		options.findViewById(R.id.hide_date).performClick();
		Phone.runStartedService();
		assertEquals(View.INVISIBLE, phone.getViewFor(widget).findViewById(R.id.sekunde).getVisibility());
		assertEquals(View.INVISIBLE, phone.getViewFor(widget).findViewById(R.id.date_frame).getVisibility());
	}

	@Test
	public void picturesOpenFromTheOptions() {
		Intent intent = click(R.id.options_pics);
		// The intent is resolved through the package manager to find the screen it opens.
		assertEquals(watchpics.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Activity pics = Robolectric.buildActivity(watchpics.class, intent).setup().get();
		// The first child of the content view is the layout's picture.
		ImageView picture = (ImageView) ((android.view.ViewGroup) pics.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpStartsTheAlarmSoundAndCloses() {
		ActivityController<howto> help = Robolectric.buildActivity(howto.class).setup();
		// The started intent resolves to a manifest alias whose target is setMBRingtone.
		ActivityInfo started = app.getPackageManager().resolveActivity(shadowOf(app).getNextStartedActivity(), 0).activityInfo;
		assertEquals(setMBRingtone.class.getName(), started.targetActivity);
		help.get().findViewById(0x7f0a0024).performClick();
		assertTrue(help.get().isFinishing());
		// Losing window focus also finishes the help screen.
		assertTrue(Robolectric.buildActivity(howto.class).setup().windowFocusChanged(false).get().isFinishing());
	}

	@Test
	public void alarmSoundIsCopiedOnceAndMadeTheDefault() throws Exception {
		// External storage must be mounted for the sound to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the "media" authority, so inserts and deletes reach this store.
		Phone.MediaStore media = Robolectric.setupContentProvider(Phone.MediaStore.class, "media");
		File sound = new File(Environment.getExternalStorageDirectory(), "media/audio/alarms/boom.ogg");
		// The alias is named directly; it resolves to setMBRingtone.
		Intent intent = new Intent().setClassName(app, "com.caltaren.clockREDABYSS.REDABYSS.watchringtone");
		// The first round copies the raw sound. The second finds the file changed by the previous
		// write and expects it left as is.
		for (byte[] copied : new byte[][] { app.getResources().openRawResource(R.raw.boom).readAllBytes(), { 1 } }) {
			Robolectric.buildActivity(setMBRingtone.class, intent).setup();
			assertArrayEquals(copied, Files.readAllBytes(sound.toPath()));
			ContentValues row = media.rows.get(media.lastId);
			// One row after each run: the earlier row was deleted by title before the new insert.
			assertEquals(1, media.rows.size());
			assertEquals(sound.getAbsolutePath(), row.getAsString("_data"));
			assertTrue(row.getAsBoolean("is_alarm"));
			// The default alarm ringtone points to the newest row.
			assertEquals(media.lastId, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM)));
			Files.write(sound.toPath(), new byte[] { 1 });
		}
	}
}
