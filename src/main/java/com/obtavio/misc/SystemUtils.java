package com.obtavio.misc;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import xml.LogHandler;

/**
 * Opening files, folders and web pages with the system's programs, and system information.
 */
public class SystemUtils
{
	public static void openFile(File file)
	{
		runDesktop(() -> Desktop.getDesktop().open(file));
	}

	public static void openDirectory(File directory)
	{
		runDesktop(() -> Desktop.getDesktop().open(directory));
	}

	public static void openUrl(String url)
	{
		runDesktop(() -> Desktop.getDesktop().browse(new URI(url)));
	}

	/**
	 * Like Runnable, but allowed to throw, as Desktop.open and new URI throw checked exceptions.
	 */
	private interface DesktopAction
	{
		void run() throws Exception;
	}

	/** Runs off the calling (UI) thread, as the desktop calls may block; failures are logged. */
	private static void runDesktop(DesktopAction action)
	{
		Thread thread = new Thread(() -> {
			try {
				action.run();
			} catch (Exception e) {
				LogHandler.warn("Failed to open with the system", e);
			}
		}, "open-with-system");
		// A daemon thread does not keep the application alive if the desktop call hangs.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * If the log file is larger than maxMegabytes, it is cut to its last keepKilobytes.
	 */
	public static void ensureMaximumLogFileSize(File file, int maxMegabytes, int keepKilobytes)
	{
		// The limit is computed in long: 2048 MB gives 2147483648 bytes, which is beyond the int
		// range.
		if (!file.isFile() || file.length() <= maxMegabytes * 1024L * 1024L)
			return;
		try {
			// Only the last keep.length bytes are kept, so the first kept line may begin mid-line
			// or mid-character.
			byte[] keep = new byte[keepKilobytes * 1024];
			try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
				raf.seek(file.length() - keep.length);
				raf.readFully(keep);
			}
			// Files.write replaces the whole file content with the kept tail.
			Files.write(file.toPath(), keep);
		} catch (IOException e) {
			LogHandler.warn("Failed to cut log file", e);
		}
	}

	/**
	 * Text about Java, the operating system, the memory and the directories, followed by the
	 * command line information and the extra text; withAllProperties adds all system properties.
	 */
	public static String getSystemInformation(boolean withAllProperties, String commandLineInfo, String extraText,
			File currentDir)
	{
		StringBuilder sb = new StringBuilder();
		String[] keys = { "java.version", "java.vendor", "java.home", "os.name", "os.version", "os.arch",
				"user.dir", "user.home", "file.encoding", "user.language" };
		for (String key : keys)
			sb.append(key).append(": ").append(System.getProperty(key)).append('\n');
		Runtime runtime = Runtime.getRuntime();
		sb.append("processors: ").append(runtime.availableProcessors()).append('\n');
		// Shifting by 20 divides bytes by 1048576 and drops the remainder, e.g. 536870912 bytes
		// give 512 MB.
		sb.append("memory max/total/free (MB): ").append(runtime.maxMemory() >> 20).append(" / ")
				.append(runtime.totalMemory() >> 20).append(" / ").append(runtime.freeMemory() >> 20).append('\n');
		if (currentDir != null)
			sb.append("current directory: ").append(currentDir.getAbsolutePath()).append('\n');
		if (StringUtils.isValue(commandLineInfo))
			sb.append('\n').append(commandLineInfo).append('\n');
		if (StringUtils.isValue(extraText))
			sb.append('\n').append(extraText).append('\n');
		if (withAllProperties) {
			sb.append('\n');
			// Sorted by key text, so the listing comes out in alphabetical order.
			Map<Object, Object> sorted = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
			sorted.putAll(System.getProperties());
			sorted.forEach((k, v) -> sb.append(k).append(": ").append(v).append('\n'));
		}
		return sb.toString();
	}
}
