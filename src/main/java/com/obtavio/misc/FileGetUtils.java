package com.obtavio.misc;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

/**
 * Turning entered paths into files.
 */
public class FileGetUtils
{
	/** The file for the path (it need not exist), or null if the path is empty or not valid. */
	public static File getFileIfPossible(String path)
	{
		if (StringUtils.noValue(path) || path.isBlank())
			return null;
		try {
			// Characters the file system does not allow make Paths.get throw InvalidPathException.
			return Paths.get(path.trim()).toFile();
		} catch (InvalidPathException e) {
			return null;
		}
	}
}
