package com.obtavio.misc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copying resources and moving files to a new place.
 */
public class CopyUtils
{
	/** Copies the resource found beside the class into the file, replacing it. */
	public static void copyResourceToFile(Class<?> clazz, String resource, File target) throws IOException
	{
		// A name without a leading slash is looked up in the class's package.
		try (InputStream in = clazz.getResourceAsStream(resource)) {
			if (in == null)
				throw new FileNotFoundException("Resource not found: " + resource);
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Moves a file from its old place to its new one, if it exists there and the new one does not
	 * exist yet.
	 */
	public static void migrateFile(File oldFile, File newFile) throws IOException
	{
		// Nothing happens if the old file is missing or the target already exists; an existing
		// target is never overwritten.
		if (oldFile.equals(newFile) || !oldFile.isFile() || newFile.exists())
			return;
		// Without REPLACE_EXISTING, a target created meanwhile makes move throw
		// FileAlreadyExistsException.
		Files.move(oldFile.toPath(), newFile.toPath());
	}
}
