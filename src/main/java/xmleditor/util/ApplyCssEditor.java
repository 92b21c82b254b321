/*
 * Builds and installs the stylesheet set for scenes. initApplyCss stores an IApplyCss
 * implementation in ApplyCss.INST, and every apply method here delegates to that instance, so
 * initApplyCss has to run first. Each apply clears the scene's stylesheets and rebuilds them in a
 * fixed order: editor, docking, font size, tab size, the user's XML syntax file, then the optional
 * smoothing sheets. Print styles are added and removed separately.
 */
package xmleditor.util;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.containers.common.AnchorageSettings;
import com.obtavio.fx.fontsize.FontSize;
import com.obtavio.fx.util.FxCssUtils;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.CopyUtils;
import com.obtavio.misc.StringUtils;

import cp.css.ApplyCss;
import cp.css.IApplyCss;
import cp.tabsize.TabSize;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javafx.scene.Scene;

import xml.LogHandler;

import xmleditor.Editor;
import xmleditor.Startup;
import xmleditor.misc.App;
import xmleditor.misc.Config;

public class ApplyCssEditor {

	private static final String CSS_EDITOR = "editor.css";
	private static final String CSS_XML_SYNTAX_DEFAULT = "xml-syntax-default.css";

	public static void applyMainWindow(boolean forceFontDefault) {
		ApplyCss.INST.apply(AppWindowFx.getStage().getScene(), forceFontDefault);
	}

	public static void applyMainWindow(Scene scene) {
		ApplyCss.INST.apply(scene, false);
	}

	@Deprecated
	public static void initGlobalStyles() {
	}

	public static void applyOnce(Scene scene) {
		ApplyCss.INST.apply(scene, false);
	}

	/**
	 * The floatable's flag makes styling happen once per floating stage; later calls return
	 * without touching the scene.
	 */
	public static void applyAdapted(StageFloatable floatable) {
		if (floatable.getCssApplied()) {
			return;
		}

		ApplyCss.INST.apply(floatable.getScene(), false);
		floatable.setCssApplied(true);
	}

	/**
	 * Copies the bundled default only when the file is missing, so a user's edited syntax colours
	 * are never overwritten. A copy failure is only logged.
	 */
	private static void initDefaultCss(File xmlSyntax) {
		if (xmlSyntax.exists()) {
			return;
		}
		try {
			CopyUtils.copyResourceToFile(Startup.class, CSS_XML_SYNTAX_DEFAULT, xmlSyntax);
		} catch (IOException e) {
			LogHandler.error("Failed to write default css file", e);
		}
	}

	public static void initApplyCss() {
		URL resource = Editor.class.getResource("AnchorFX_dockzone.css");
		AnchorageSettings.DOCK_ZONES_CSS = resource;

		ApplyCss.INST = new IApplyCss() {

			@Override
			public void apply(Scene scene, boolean forceFontDefault) {
				// Clearing first lets apply be called repeatedly without piling up duplicate
				// sheets. Because sheets later in the list win ties in the CSS cascade, the order
				// below sets precedence.
				FxCssUtils.clearCss(scene);

				FxCssUtils.addCss(Editor.class, scene, CSS_EDITOR);
				FxCssUtils.addCss(Editor.class, scene, "AnchorFX.css");

				// The setting holds a scale number, for example "120", which selects
				// "font-size-120.css". With forceFontDefault and no setting, "100" is used; with
				// no setting and no force, no font sheet is added.
				String fontSize = Config.properties.getProperty("guiFontScale", null);
				if (forceFontDefault && fontSize == null) {
					fontSize = "100";
				}
				if (StringUtils.isValue(fontSize)) {
					String filename = "font-size-" + fontSize + ".css";
					FontSize.fontSizeFile = filename;

					FxCssUtils.addCss(FontSize.class, scene, filename);
				}

				// The tab width maps to a sheet name in the same way: the default "4" gives
				// "tab-size-4.css".
				String tabWidth = Config.getStringProperty("TEXTEDIT_TAB_WIDTH", "4");
				if (tabWidth != null) {
					String filename = "tab-size-" + tabWidth + ".css";
					FxCssUtils.addCss(TabSize.class, scene, filename);
				}

				// The syntax sheet comes from the user's config file, not from the classpath, so
				// it is created from the default resource first if needed.
				File xmlSyntax = App.getCssConfigFile();
				initDefaultCss(xmlSyntax);
				FxCssUtils.addCss(scene, xmlSyntax);

				boolean smoothBasic = Config.getBooleanProperty("smoothBasic", false);
				boolean smoothFields = Config.getBooleanProperty("smoothFields", false);
				boolean smoothTree = Config.getBooleanProperty("smoothTree", false);
				boolean smoothText = Config.getBooleanProperty("smoothText", false);

				if (smoothBasic) {
					FxCssUtils.addCss(Editor.class, scene, "smooth_basic.css");
				}
				if (smoothFields) {
					FxCssUtils.addCss(Editor.class, scene, "smooth_fields.css");
				}
				if (smoothTree) {
					FxCssUtils.addCss(Editor.class, scene, "smooth_tree.css");
				}
				if (smoothText) {
					FxCssUtils.addCss(Editor.class, scene, "smooth_text.css");
				}
			}
		};
	}

	public static void applyCssPrint(Scene scene) {
		FxCssUtils.addCss(Editor.class, scene, "editor_print.css");
	}

	public static void removeCssPrint(Scene scene) {
		FxCssUtils.removeCss(Editor.class, scene, "editor_print.css");
	}
}
