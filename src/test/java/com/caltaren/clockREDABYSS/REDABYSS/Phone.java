package com.caltaren.clockREDABYSS.REDABYSS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part in the tests and the start example: a home screen that shows the updates the
 * widget sends for its provider, the start of a service, and a process that does not end.
 */
@Implements(AppWidgetManager.class)
public class Phone extends ShadowAppWidgetManager {

	/**
	 * A provider-wide update is sent to each placed widget of that provider, so getViewFor shows
	 * it.
	 */
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	/** The phone's media store: the rows inserted, deleted by title. */
	public static class MediaStore extends ContentProvider {
		/**
		 * Each inserted row is kept by an id that starts at 1.
		 */
		final Map<Long, ContentValues> rows = new HashMap<>();
		long lastId;

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.put(++lastId, values);
			return ContentUris.withAppendedId(uri, lastId);
		}

		public int delete(Uri uri, String where, String[] args) {
			int before = rows.size();
			// Only args[0] is read, as the title, so every row needs a title. where is not read.
			rows.values().removeIf(row -> row.getAsString("title").equals(args[0]));
			return before - rows.size();
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** The widget's shared state as a new process has it. */
	static void newProcess() {
		// Static fields outlive a test in the same JVM, so they are reset here.
		watch.REDABYSSfirststart = true;
		watch.updateIntent = null;
		watch.handlerStop = false;
		// Drops the handler that an earlier service run installed.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Runs the service that was started last, as Android does. */
	static ServiceController<watch.REDABYSSUpdateService> runStartedService() {
		// Fails unless the last service started is the update service.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(watch.REDABYSSUpdateService.class.getName(), intent.getComponent().getClassName());
		ServiceController<watch.REDABYSSUpdateService> service = Robolectric.buildService(watch.REDABYSSUpdateService.class, intent)
				.create().startCommand(0, 1);
		// No crash report leaves this machine: a test that wants one points the handler at its own server.
		((watch.REDABYSSUpdateService.CustomExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).uploadUrl = null;
		return service;
	}

	/** Removes a placed widget, then tells its provider, as the home screen does. */
	void removeWidget(int id) {
		AppWidgetProvider provider = getAppWidgetProviderFor(id);
		// The widget is dropped from the shadow's map first, so the provider sees it as already
		// gone.
		ReflectionHelpers.<Map<Integer, ?>>getField(this, "widgetInfos").remove(id);
		provider.onReceive(RuntimeEnvironment.getApplication(),
				new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
	}

	/** Runs code, keeps the JVM running and tells whether the code ended the process. */
	static boolean endsProcess(Runnable code) {
		// checkExit turns System.exit into an exception. The empty checkPermission allows
		// everything else, including removing this manager in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			public void checkPermission(Permission permission) {
			}
		});
		try {
			code.run();
			return false;
		} catch (SecurityException exit) {
			// Any SecurityException thrown by code counts as an exit.
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}
}
