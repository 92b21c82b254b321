package components.export.contents;

import java.util.ArrayList;
import java.util.List;

/** available export contents (e.g. Text, Java etc) */
public class ExportContents {

	private List<ExportContent> contents = new ArrayList<>();
	
	/**
	 * Returns the live list, so callers that change it change this registry too.
	 */
	public List<ExportContent> get() {
		return contents;
	}
	
	public void add(ExportContent content) {
		contents.add(content);
	}
	
}
