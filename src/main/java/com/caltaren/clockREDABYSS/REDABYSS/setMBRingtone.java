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

/**
 * Copies the bundled alarm sound into the alarms folder once, registers it with the media store
 * and makes it the default alarm.
 */
public class setMBRingtone extends Activity {
	final setMBRingtone activity = this;
	public static String soundextension = ".ogg";
	final setMBRingtone owner = this;

	/**
	 * Returns the path written, or null if the file could not be opened; a write failure after
	 * opening still returns the path.
	 */
	private String writeRingtoneFile(byte abyte0[], Integer int1) {
		String string1 = null;
		try {
			// The file name is the raw resource's entry name plus soundextension, so it matches
			// the name check_own_ringtones tests for.
			FileOutputStream fileoutputstream = new FileOutputStream(string1 = alarmsPath
					+ getResources().getResourceEntryName(int1) + soundextension);
			BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(fileoutputstream);
			try {
				bufferedoutputstream.write(abyte0);
				bufferedoutputstream.flush();
			} finally {
				bufferedoutputstream.close();
			}
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return string1;
	}

	/**
	 * Reads the whole resource in one call, sized by available(); on IOException the result may be
	 * null or partly filled.
	 */
	private byte[] readRawResource(Integer int1) {
		byte byteReceive[] = null;
		InputStream inputstream = getResources().openRawResource(int1.intValue());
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
		String string1 = getResources().getString(R.string.alarm_name);
		String string2 = getResources().getString(R.string.alarm_group);
		String string3 = getResources().getResourceEntryName(R.raw.boom) + soundextension;
		String string4 = alarmsPath + string3;
		String dirToFile = alarmsPath;
		// Skips the copy when the file already exists, so a changed bundled sound does not replace
		// an earlier copy.
		Boolean booleanExist = new File(dirToFile, string3).exists();
		if (!booleanExist) {
			byte abyte0[] = readRawResource(Integer.valueOf(R.raw.boom));
			writeRingtoneFile(abyte0, Integer.valueOf(R.raw.boom));
		}
		string4 = alarmsPath + string3;
		File file = new File(string4);
		ContentValues contentvalues1 = new ContentValues();
		contentvalues1.put("_data", file.getAbsolutePath());
		contentvalues1.put("title", string1);
		contentvalues1.put("_display_name", string1);
		contentvalues1.put("mime_type", "audio/ogg");
		contentvalues1.put("artist", string2);
		boolean flag = false;
		contentvalues1.put("is_ringtone", Boolean.valueOf(flag));
		contentvalues1.put("is_notification", Boolean.valueOf(flag));
		boolean flag1 = true;
		contentvalues1.put("is_alarm", Boolean.valueOf(flag1));
		boolean flag2 = false;
		contentvalues1.put("is_music", Boolean.valueOf(flag2));
		contentvalues1.put("album", "Alarmtone");
		contentvalues1.put("artist", string2);
		String string5 = file.getAbsolutePath();

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(string5);
		// Deletes any earlier row with this title first, so repeated runs do not leave duplicate
		// alarm entries.
		activity.getContentResolver().delete(uri, "title=?", new String[] { string1 });
		Uri uri1 = activity.getContentResolver().insert(uri, contentvalues1);
		// A failed insert passes a null uri here.
		RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, uri1);
	}

	protected void onStart() {
		GetMediaPath getMediaPath = new GetMediaPath();
		// alarmsPath has to be set before check_own_ringtones, which builds every path from it.
		alarmsPath = getMediaPath.getPathAlarms(getApplicationContext()).toString();
		File file = new File(alarmsPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		check_own_ringtones();
		super.onStart();
		// This activity has no screen of its own; it finishes as soon as the ringtone has been
		// installed.
		finish();
	}

	static String alarmsPath = "/sdcard/media/audio/alarms/";

}
