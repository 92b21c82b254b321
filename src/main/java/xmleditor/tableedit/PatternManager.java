/*
 * Keeps a tree of pattern groups in memory that mirrors the folders under the app's patterns
 * directory. Each subdirectory becomes a PatternGroup, and each file whose name contains ".xml" is
 * read into a PatternFlexible. readPatterns rebuilds the tree from disk. The add, save, delete and
 * move methods change the in-memory group lists and the matching files or folders together. All
 * state is static and shared through rootGroup, and getGroupPath turns a group's place in that
 * tree back into a directory path.
 */
package xmleditor.tableedit;

import com.obtavio.fx.dialog.OneValueInputDialog;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.FileIOUtils;
import com.obtavio.misc.ListUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xml.LogHandler;

import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.UtilsEditor;
import xmleditor.tableedit.persistence.PatternFlexiblePersistence;

public class PatternManager {

	/**
	 * Top of the tree; it has no title and no parent, and getGroupPath maps it to the patterns
	 * directory itself.
	 */
	private static PatternGroup rootGroup = new PatternGroup(null, null);

	public static String PATTERN_FILE_ENDING_NEW = ".xml";

	/**
	 * Time in milliseconds of the last finished readPatterns call, or -1 before the first read.
	 */
	public static long readState = -1;

	/**
	 * The root is cleared first, so a reread replaces the tree instead of adding to it; readState
	 * is set only after the whole scan.
	 */
	public static void readPatterns() {
		rootGroup.clear();
		addItems(rootGroup, App.getPatternsDir());
		readState = System.currentTimeMillis();
	}

	/**
	 * Loads path into group recursively; if path cannot be listed, listFiles returns null and
	 * nothing is added. The name test ignores case and matches ".xml" anywhere in the name, so
	 * "a.XML" and "a.xml.bak" are both read.
	 */
	public static void addItems(PatternGroup group, File path) {
		File[] files = path.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String filename = file.getName();
			if (file.isDirectory()) {
				PatternGroup newGroup = new PatternGroup(filename, group);
				group.subgroups.add(newGroup);
				// Recursion goes into the group just appended, which is newGroup.
				addItems(group.subgroups.get(group.subgroups.size() - 1), file);
			}
			else if (file.isFile() && filename.toLowerCase().contains(".xml")) {
				PatternFlexible newPattern = PatternFlexiblePersistence.read(file);
				group.patterns.add(newPattern);
			}
		}
	}

	/**
	 * The target file is computed from the title, and the pattern is added to the group even if
	 * writing fails; the IOException is only logged and the file is still returned.
	 */
	public static File savePattern(PatternGroup group, PatternFlexible pattern) {
		File fileTarget = getTargetFile(group, pattern.title);
		group.patterns.add(pattern);
		try {
			String patternXml = PatternFlexiblePersistence.getAsXml(pattern);
			FileIOUtils.writeToFile(patternXml, fileTarget, "UTF-8", false);
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
		return fileTarget;
	}

	/**
	 * With prepared title T, a group b under a gives <patternsDir>/a/b/T.xml.
	 */
	public static File getTargetFile(PatternGroup group, String desiredTitle) {
		String path = getGroupPath(group);
		String filename = getPreparedTitle(desiredTitle);
		File file = new File(path, filename + PATTERN_FILE_ENDING_NEW);
		return file;
	}

	/**
	 * Builds a slash-terminated path from the patterns directory, each parent's title in list
	 * order except rootGroup, then the group's own title unless it is the root; group b with
	 * parents [root, a] gives <patternsDir>/a/b/.
	 */
	private static String getGroupPath(PatternGroup group) {
		String path = App.getPatternsDir().getPath() + "/";
		for (int i = 0; i < group.parents.size(); i++) {
			if (!group.parents.get(i).equals(rootGroup)) {
				path += group.parents.get(i).title + "/";
			}
		}
		if (!group.equals(rootGroup)) {
			path += group.title + "/";
		}
		return path;
	}
	
	private static String getPreparedTitle(String title) {
		return UtilsEditor.replaceForFilename(title);
	}
	
	/**
	 * Deletes files for the prepared title with the endings .pattern, .tabledef and the current
	 * ending; File.delete just returns false for a file that does not exist, so any of the three
	 * may be absent.
	 */
	public static void deletePattern(PatternGroup group, PatternFlexible pattern) {
		group.patterns.remove(pattern);
		String path = getGroupPath(group);
		File f = new File(path + getPreparedTitle(pattern.title) + ".pattern");
		f.delete();
		File f2 = new File(path + getPreparedTitle(pattern.title) + ".tabledef");
		f2.delete();
		File f3 = new File(path + getPreparedTitle(pattern.title) + PATTERN_FILE_ENDING_NEW);
		f3.delete();
	}

	/**
	 * Only the first pattern with an exactly equal title is deleted; if none matches, nothing
	 * happens.
	 */
	public static void deletePattern(PatternGroup group, String title) {
		for (int i = 0; i < group.patterns.size(); i++) {
			if (group.patterns.get(i).title.equals(title)) {
				deletePattern(group, group.patterns.get(i));
				break;
			}
		}
	}

	/**
	 * The last entry of group.parents is taken as the direct parent, and File.delete removes a
	 * directory only when it is empty.
	 */
	public static void deleteGroup(PatternGroup group) {
		PatternGroup parent = group.parents.get(group.parents.size() - 1);
		parent.subgroups.remove(group);
		String path = getGroupPath(group);
		File f = new File(path);
		f.delete();
	}

	/**
	 * Asks for a group path such as "a/b/c", where slashes separate levels. Returns the cleaned
	 * steps, or null if the dialog is cancelled, gives null or leaves no usable step.
	 */
	public static List<String> addGroupInteractive() {
		OneValueInputDialog dialog = new OneValueInputDialog(AppWindowFx.getStage(), L.get("ADD_GROUP"), L.get("MANAGE_PATTERN_ADD_GROUP_INFO"), L.get("ENTER_NAME_OF_GROUP"), null);
		boolean ok = dialog.open();
		if (!ok) {
			return null;
		}

		String input = dialog.getValue1();
		if (input == null) {
			return null;
		}

		// Each part goes through replaceForFilename before the blank test, and parts that are then
		// blank are dropped.
		String[] parts = input.split("/");
		List<String> steps = new ArrayList<String>();
		for (String part : parts) {
			part = UtilsEditor.replaceForFilename(part);
			if (!part.trim().isEmpty()) {
				steps.add(part);
			}
		}

		PatternGroup parent = PatternManager.getRootGroup();
		// Missing parent groups are created; getGroup returns null for a missing path.
		if (steps.size() > 1) {
			// For [a, b, c], parentSteps is [a, b], and c becomes the new group under the group
			// found or built for a/b.
			List<String> parentSteps = steps.subList(0, steps.size() - 1);
			parent = getGroup(getRootGroup(), parentSteps);
			if (parent == null) {
				parent = getRootGroup();
				// Walks the prefixes [a], then [a, b], reusing each group that getGroup finds from
				// the root and otherwise creating it under the group from the previous prefix.
				for (int i = 1; i <= parentSteps.size(); i++) {
					PatternGroup next = getGroup(parentSteps.subList(0, i));
					parent = next != null ? next : addGroup(parent, parentSteps.get(i - 1));
				}
			}
		}
		// With input made only of slashes or blanks, steps is empty and no group is added.
		if (steps.isEmpty()) {
			return null;
		}
		// The last step is added even if a subgroup with that title exists, since addGroup does no
		// lookup.
		String name = ListUtils.getLast(steps);
		addGroup(parent, name);

		return steps;
	}

	/**
	 * The title is made filename-safe before the group is created, and mkdirs also creates any
	 * missing folders above the new one.
	 */
	public static PatternGroup addGroup(PatternGroup parent, String title) {
		PatternGroup newGroup = new PatternGroup(getPreparedTitle(title), parent);
		parent.subgroups.add(newGroup);
		String path = getGroupPath(newGroup);
		File f = new File(path);
		f.mkdirs();
		return newGroup;
	}

	/**
	 * A file directly in the patterns directory belongs to rootGroup; null is returned if no
	 * loaded group matches the steps.
	 */
	public static PatternGroup getGroup(File patternFile) {
		List<String> steps = getGroupSteps(patternFile);
		if (steps.isEmpty()) {
			return rootGroup;
		}
		PatternGroup found = getGroup(rootGroup, steps);
		return found;
	}

	/**
	 * Looks only in the group derived from the file's directories and matches on the pattern's
	 * file field.
	 */
	public static PatternFlexible getPattern(File patternFile) {
		PatternGroup group = getGroup(patternFile);
		for (PatternFlexible pattern : group.patterns) {
			if (EqualsUtil.isEqual(pattern.file, patternFile)) {
				return pattern;
			}
		}
		return null;
	}

	public static PatternGroup getGroup(PatternFlexible pattern) {
		PatternGroup group = getGroup(rootGroup, pattern);
		if (group == null) {
			return null;
		}
		return group;
	}

	/**
	 * Depth-first search from group; returns null for a null pattern or if no group in the subtree
	 * holds it.
	 */
	private static PatternGroup getGroup(PatternGroup group, PatternFlexible pattern) {
		if (pattern == null) {
			return null;
		}
		if (group.patterns.contains(pattern)) {
			return group;
		}
		ArrayList<PatternGroup> subgroups = group.subgroups;
		for (PatternGroup subgroup : subgroups) {
			PatternGroup found = getGroup(subgroup, pattern);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Depth-first: each subgroup is tested with equalsHierarchy before its own subgroups are
	 * searched, and the first match wins; group itself is never tested.
	 */
	public static PatternGroup getGroup(PatternGroup group, List<String> steps) {
		for (PatternGroup subgroup : group.subgroups) {
			if (subgroup.equalsHierarchy(steps)) {
				return subgroup;
			}
			PatternGroup found = getGroup(subgroup, steps);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Collects the directory names between the file and the patterns directory, topmost first:
	 * <patternsDir>/a/b/x.xml gives [a, b]. File.equals compares path names, so the stop test
	 * needs the same path form as App.getPatternsDir(); otherwise the walk runs to the file system
	 * root.
	 */
	public static List<String> getGroupSteps(File patternFile) {
		List<String> result = new ArrayList<String>();
		File parent = patternFile.getParentFile();
		while (parent != null && !parent.equals(App.getPatternsDir())) {
			result.add(parent.getName());
			parent = parent.getParentFile();
		}
		Collections.reverse(result);
		return result;
	}

	/**
	 * Moves the in-memory entry first, then renames the .pattern file and the file with the
	 * current ending from the old group folder to the new one; a missing file just makes renameTo
	 * return false.
	 */
	public static void movePattern(PatternFlexible pattern, PatternGroup oldGroup, PatternGroup newGroup) {
		oldGroup.patterns.remove(pattern);
		newGroup.patterns.add(pattern);
		
		String pathOld = getGroupPath(oldGroup);
		String pathNew = getGroupPath(newGroup);
		
		File f = new File(pathOld + getPreparedTitle(pattern.title) + ".pattern");
		File f2 = new File(pathNew + getPreparedTitle(pattern.title) + ".pattern");
		f.renameTo(f2);
		
		File f3 = new File(pathOld + getPreparedTitle(pattern.title) + PATTERN_FILE_ENDING_NEW);
		File f4 = new File(pathNew + getPreparedTitle(pattern.title) + PATTERN_FILE_ENDING_NEW);
		f3.renameTo(f4);
	}
	
	public static PatternGroup getRootGroup() {
		return rootGroup;
	}

	/**
	 * Checks only the group's direct patterns, comparing titles exactly and with case.
	 */
	public static boolean patternExists(PatternGroup group, String patternTitle) {
		for (int i = 0; i < group.patterns.size(); i++) {
			if (group.patterns.get(i).title.equals(patternTitle)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Follows steps title by title from the root; returns the root for an empty list, and null as
	 * soon as one step has no matching subgroup.
	 */
	public static PatternGroup getGroup(List<String> steps) {
		
		PatternGroup current = getRootGroup();
		
		for (String step : steps) {
			
			PatternGroup found = null;
			
			ArrayList<PatternGroup> currGroups = current.subgroups;
			
			// There is no break, so if several subgroups share the title, the last one is used.
			for (PatternGroup currGroup : currGroups) {
				if (EqualsUtil.isEqual(step, currGroup.title)) {
					found = currGroup;
				}
			}
			
			if (found == null) {
				return null;
			}
			
			current = found;
		}
		
		return current;
	}
	
}
