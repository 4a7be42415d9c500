/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * it replaces. On a crash it writes the stack trace to the log and to its own file, then hands the
 * exception to the remembered handler.
 */
package com.cydafen.dingxin.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception in the log and in dxy_hwatch/crash/ before the system's own
 * handler ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This check makes a second init call harmless; without it, defaultHandler would become
		// this same handler, and uncaughtException would call itself forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Log.e("CrashHandler", trace.toString());
		File dir = new File(Environment.getExternalStorageDirectory(), "dxy_hwatch/crash");
		// The mkdirs result is ignored; if the folder cannot be made, the FileWriter below throws,
		// and that IOException is only printed.
		dir.mkdirs();
		try {
			// The millisecond timestamp in the name gives each crash its own file instead of
			// overwriting the last one.
			FileWriter writer = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
			writer.write(trace.toString());
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no remembered handler, handling ends here after the trace is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
