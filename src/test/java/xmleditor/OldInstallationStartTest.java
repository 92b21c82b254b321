package xmleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtavio.application.lang.LangHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import xmleditor.misc.App;

/**
 * A start on an installation folder that still holds the settings and insert-text buttons of an
 * older installation: they are moved to the user's config folder and read from there.
 */
public class OldInstallationStartTest {

	@Test
	public void startReadsSettingsAndButtonsOfOldInstallation() throws Exception {
		// A fresh folder on each run, so the settings and button files are always there when the
		// start looks for them.
		Path installation = Files.createTempDirectory("editor-installation");
		Files.copy(Path.of("editor.dat"), installation.resolve("editor.dat"));
		// German marks that this old settings file was read, rather than a default.
		Files.writeString(installation.resolve("easyxmleditor.cfg"), "userLanguage=de\n");
		Files.writeString(installation.resolve("shorttext.xml"), "<list><Button><caption>Old</caption>"
				+ "<text>old text</text><shortcut>u</shortcut></Button></list>");
		// the working folder of the start is the installation folder
		System.setProperty("user.dir", installation.toString());
		EditorRun.start();
		assertEquals(LangHelper.Language.GERMAN, LangHelper.language);
		// The buttons are read on the FX thread.
		List<String> captions = EditorRun.onFx(() -> App.insertTextButtons.stream().map(b -> b.caption)
				.collect(Collectors.toList()));
		assertEquals(List.of("Old"), captions);
	}
}
