/*
 * Installs a bundled sound as the default alarm tone, then closes. onStart resolves the alarms
 * directory through GetMediaPath and creates it if it is missing. check_own_ringtones then copies
 * raw resource boom there when the file is absent, replaces its MediaStore row with one flagged as
 * an alarm, and sets that row as the default alarm. The activity finishes at the end of onStart,
 * so it shows nothing.
 */
package com.caltaren.clockREDABYSS.REDABYSS;

import android.app.Activity;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class setMBRingtone extends Activity {
	final setMBRingtone activity = this;
	/**
	 * Appended to the resource entry name, so boom becomes boom.ogg.
	 */
	public static String soundextension = ".ogg";
	final setMBRingtone owner = this;

	/**
	 * The path is assigned before the stream opens, so it is returned even when writing fails;
	 * errors are only printed.
	 */
	private String writeRingtoneFile(byte data[], int resourceId) {
		String path = null;
		try {
			FileOutputStream fileoutputstream = new FileOutputStream(path = alarmsPath
					+ getResources().getResourceEntryName(resourceId) + soundextension);
			BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream);
			try {
				bufferedoutputstream.write(data);
				bufferedoutputstream.flush();
			} finally {
				bufferedoutputstream.close();
			}
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return path;
	}

	/**
	 * Sizes the buffer from available() and reads once; if that throws, null is returned.
	 */
	private byte[] readRawResource(int resourceId) {
		byte byteReceive[] = null;
		InputStream inputstream = getResources().openRawResource(resourceId);
		try {
			byteReceive = new byte[inputstream.available()];
			inputstream.read(byteReceive);
			inputstream.close();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return byteReceive;
	}

	public void check_own_ringtones() {
		String title = getResources().getString(R.string.alarm_name);
		String artist = getResources().getString(R.string.alarm_group);
		String fileName = getResources().getResourceEntryName(R.raw.boom) + soundextension;
		File file = new File(alarmsPath + fileName);
		// An existing file is kept, not rewritten.
		if (!file.exists()) {
			byte data[] = readRawResource(R.raw.boom);
			writeRingtoneFile(data, R.raw.boom);
		}
		ContentValues contentvalues1 = new ContentValues();
		contentvalues1.put("_data", file.getAbsolutePath());
		contentvalues1.put("title", title);
		contentvalues1.put("_display_name", title);
		contentvalues1.put("mime_type", "audio/ogg");
		contentvalues1.put("artist", artist);
		contentvalues1.put("is_ringtone", false);
		contentvalues1.put("is_notification", false);
		contentvalues1.put("is_alarm", true);
		contentvalues1.put("is_music", false);
		contentvalues1.put("album", "Alarmtone");

		// getContentUriForPath chooses internal or external audio storage from the file's path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		// Deleting rows with the same title first keeps repeated runs from adding duplicate
		// entries.
		activity.getContentResolver().delete(uri, "title=?", new String[] { title });
		Uri uri1 = activity.getContentResolver().insert(uri, contentvalues1);
		// A failed insert passes a null uri here.
		RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, uri1);
	}

	protected void onStart() {
		GetMediaPath getMediaPath = new GetMediaPath();
		// alarmsPath must be set before check_own_ringtones runs, because that method builds every
		// path from it.
		alarmsPath = getMediaPath.getPathAlarms(getApplicationContext()).toString();
		File file = new File(alarmsPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		check_own_ringtones();
		super.onStart();
		finish();
	}

	static String alarmsPath = "/sdcard/media/audio/alarms/";

}
