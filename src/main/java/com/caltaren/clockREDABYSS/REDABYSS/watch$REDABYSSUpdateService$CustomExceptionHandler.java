package com.caltaren.clockREDABYSS.REDABYSS;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Default uncaught-exception handler that formats the stack trace, sends it off in a new thread
 * when an upload URL is given, then passes the crash on.
 */
public class watch$REDABYSSUpdateService$CustomExceptionHandler implements UncaughtExceptionHandler {

	final watch$REDABYSSUpdateService service;
	private UncaughtExceptionHandler defaultHandler;
	private String stackTraceDirectory;
	String uploadUrl;

	public watch$REDABYSSUpdateService$CustomExceptionHandler(watch$REDABYSSUpdateService service,
			String stackTraceDirectory, String uploadUrl) {
		super();
		this.service = service;
		this.stackTraceDirectory = stackTraceDirectory;
		this.uploadUrl = uploadUrl;
		// Keeps the handler that was active before, so the usual crash handling still runs
		// afterwards.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException(Thread thread, Throwable throwable) {

		// Gives names like 05032014_13_07_09_<package>_.stacktrace.
		final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HH_mm_ss");
		String timestamp = sdf.format(new Date());
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		throwable.printStackTrace(printWriter);

		String stacktrace = result.toString();
		printWriter.close();
		String filename = timestamp + "_" + service.getApplicationContext().getPackageName() + "_.stacktrace";

		if (uploadUrl != null) {

			// The upload thread races with the default handler, which normally ends the process.
			Thread t = new Thread(new CrashReportRunnable(this, filename, stacktrace));
			t.start();

		}

		defaultHandler.uncaughtException(thread, throwable);
	}
}
