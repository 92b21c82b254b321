/*
 * Picks the simple.html template and, when config.showLines is set, adds CSS that draws light grey
 * borders around indent and content cells.
 */
package components.export.targets.html;

import components.export.config.ExportConfigHtml;

public class ExportToHtmlSimple extends ExportToHtmlCommon
{
	private static String LINES_CSS = "";

	public ExportToHtmlSimple(ExportConfigHtml config)
	{
		super(config);
		StringBuilder sbLines = new StringBuilder();
		sbLines.append(".ind { border-top: 1px solid #ddd; border-bottom: 1px solid #ddd; }\n");
		sbLines.append(".cell { border-top: 1px solid #ddd; border-bottom: 1px solid #ddd; border-right: 1px solid #ddd; padding-right: 2em; }");
		sbLines.append(".ind:first-child { border-left: 1px solid #ddd; }");
		sbLines.append(".cell:first-child { border-left: 1px solid #ddd; }");
		// The static field is rewritten on every construction, so all instances share the same
		// rules.
		LINES_CSS = sbLines.toString();
		config.filename = "simple.html";
	}

	@Override
	public String getCss()
	{
		String style = "";
		if( config.showLines )
			style = LINES_CSS;
		return style;
	}

}
