/*
 * Builds German, English and Spanish properties files from two XML language documents.
 * generatePropertiesFileFromXml parses both files, and collectLangs walks each tree, appending
 * key=value lines to static buffers. Those buffers keep growing across calls until resetValues
 * clears them, so reset between runs. The three buffers are then written in ISO-8859-1. Alongside
 * them, collectLangs also builds Java constant lines for one chosen language and a key-to-text
 * map.
 */
package cp.lang;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.misc.FileIOUtils;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class LangWriter {

	/**
	 * Key-to-text map, filled only when collectLangs gets a countryCode; a key already present is
	 * reported on stderr as existed.
	 */
	private static HashMap<String, String> langs = new HashMap<String, String>();
	private static StringBuffer propertiesSb = new StringBuffer();
	private static StringBuffer propertiesSbEn = new StringBuffer();
	private static StringBuffer propertiesSbEs = new StringBuffer();
	/**
	 * Java constant declarations, one per entry, with the text in the language passed to
	 * collectLangs.
	 */
	private static StringBuffer keys = new StringBuffer();
	
	@SuppressWarnings("unused")
	public static void resetValues(){
		langs.clear();
		propertiesSb.setLength(0);
		propertiesSbEn.setLength(0);
		propertiesSbEs.setLength(0);
		keys.setLength(0);
	}

	/**
	 * Recurses into each child before handling it, so nested entries come out ahead of their
	 * parent. An entry is a languageText element, or a lang element with an id attribute; its key
	 * comes from key or else key2.
	 */
	@SuppressWarnings("unused")
	private static void collectLangs(LangHelper.Language language, Element element, String countryCode, String alternativelanguageCode, List<String> replaceUnderlines) {
		List<Element> children = element.getChildren();
		for(Element child : children){
			collectLangs(language, child, countryCode, alternativelanguageCode, replaceUnderlines);
			String elementName = child.getName();
			boolean isLang = false;
			if(elementName.equals("languageText"))
				isLang = true;
			if(elementName.equals("lang") && child.getAttribute("id") != null)
				isLang = true;
			if(isLang == false) continue;
			
			// lang
			String key = child.getChildText("key");
			if(key == null) key = child.getChildText("key2");
			String de = child.getChildText("de");
			String en = child.getChildText("en");
			String es = child.getChildText("es");
			String found = langs.get(key);
			if(found != null)
				System.err.println("existed: "+key+", "+de);
			// The text falls back to alternativelanguageCode, then to English; e.g. countryCode fr
			// absent and no alternative gives the en text.
			if(countryCode != null) {
				String text = child.getChildText(countryCode);
				if(text == null){
					if(alternativelanguageCode != null) text = child.getChildText(alternativelanguageCode);
					if(text == null) text = en;
				}
				langs.put(key, text);
			}
			
			String textDe = de;
			String textEn = en;
			String textEs = es;
			
			// missing spanish text falls back to english
			if(textEs == null || textEs.isEmpty())
				textEs = textEn;
			
			// Newlines become a literal \n so each value stays on one properties line; de and en
			// children must exist here.
			textDe = textDe.replace("\n", "\\n");
			textEn = textEn.replace("\n", "\\n");
			textEs = textEs.replace("\n", "\\n");
			
			// For listed keys every underscore is dropped, e.g. _File becomes File.
			if(replaceUnderlines != null && replaceUnderlines.contains(key)){
				textDe = textDe.replace("_", "");
				textEn = textEn.replace("_", "");
				textEs = textEs.replace("_", "");
			}
			
			// save langs de, en, es
			propertiesSb.append(key+"="+textDe+"\n");
			propertiesSbEn.append(key+"="+textEn+"\n");
			propertiesSbEs.append(key+"="+textEs+"\n");
			
			// save keys
			String value = null;
			// Language must be one of these three; any other leaves value null for replaceSpecial.
			if(language == LangHelper.Language.GERMAN)
				value = textDe;
			else if(language == LangHelper.Language.ENGLISH)
				value = textEn;
			else if(language == LangHelper.Language.SPANISH)
				value = textEs;
			keys.append("public static final String "+key+" = \""+replaceSpecial(value)+"\";\n");
		}
	}

	/**
	 * Overload that removes no underscores.
	 */
	@SuppressWarnings("unused")
	public static void generatePropertiesFileFromXml(LangHelper.Language language, File fileEditor, File fileCommon, File outDe, File outEn, File outEs) throws Exception {
		generatePropertiesFileFromXml(language, fileEditor, fileCommon, outDe, outEn, outEs, null);
	}

	/**
	 * Editor entries are collected before common ones, so they come first in each output file.
	 */
	@SuppressWarnings("unused")
	public static void generatePropertiesFileFromXml(LangHelper.Language language, File fileEditor, File fileCommon, File outDe, File outEn, File outEs, List<String> replaceUnderlines) throws Exception {
		Document docEditor = XmlUtilsCommon.getDocumentMustExist(fileEditor);
		Document docCommon = XmlUtilsCommon.getDocumentMustExist(fileCommon);
		collectLangs(language, docEditor.getRootElement(), null, null, replaceUnderlines);
		collectLangs(language, docCommon.getRootElement(), null, null, replaceUnderlines);
		System.out.println("Schreibe Datei: "+outDe.getAbsolutePath()); 
		System.out.println("Schreibe Datei: "+outEn.getAbsolutePath());
		System.out.println("Schreibe Datei: "+outEs.getAbsolutePath());
		// ISO-8859-1 is the encoding java.util.Properties reads from an InputStream.
		FileIOUtils.writeToFile(propertiesSb.toString(), outDe, "ISO-8859-1", false);
		FileIOUtils.writeToFile(propertiesSbEn.toString(), outEn, "ISO-8859-1", false);
		FileIOUtils.writeToFile(propertiesSbEs.toString(), outEs, "ISO-8859-1", false);

	}

	/**
	 * Escapes double quotes for a Java string literal, e.g. say "hi" becomes say \"hi\".
	 */
	@Deprecated
	private static String replaceSpecial(String in){
		StringBuffer sb = new StringBuffer(in);
		StringUtils.replaceAll(sb, "\"", "\\\"");
		return sb.toString();
	}
	
}
