package xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The application's log: every entry goes to System.err and, once logFile is set (at start-up,
 * e.g. to App.getLogFile()), is appended to that file.
 */
public class LogHandler
{
	/** File the entries are appended to; null logs to System.err only. */
	public static File logFile = null;

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static void info(String message)
	{
		log("INFO", message, null);
	}

	public static void warn(String message)
	{
		log("WARN", message, null);
	}

	public static void warn(String message, Throwable t)
	{
		log("WARN", message, t);
	}

	public static void error(Throwable t)
	{
		log("ERROR", null, t);
	}

	public static void error(String message, Throwable t)
	{
		log("ERROR", message, t);
	}

	/**
	 * Synchronized so that entries from several threads never interleave, neither on System.err
	 * nor in the file.
	 */
	private static synchronized void log(String level, String message, Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.print(LocalDateTime.now().format(TIME) + " " + level + " ");
		// Without a message, the throwable's toString heads the entry. With neither a message nor
		// a throwable, the line reads "null".
		pw.println(message != null ? message : String.valueOf(t));
		if (t != null)
			t.printStackTrace(pw);
		pw.flush();
		// The entry is built once, so System.err and the file get the same text.
		String entry = sw.toString();

		System.err.print(entry);
		if (logFile != null) {
			// The file is opened in append mode for each entry and closed right after it, so no
			// handle stays open between entries. It is always written as UTF-8, whatever the
			// platform default is.
			try (PrintStream out = new PrintStream(new FileOutputStream(logFile, true), true, StandardCharsets.UTF_8)) {
				out.print(entry);
			} catch (IOException e) {
				// This goes to System.err directly, not through log: calling log here would fail
				// again on the same file and recurse.
				System.err.println("Cannot write log file " + logFile + ": " + e);
			}
		}
	}
}
