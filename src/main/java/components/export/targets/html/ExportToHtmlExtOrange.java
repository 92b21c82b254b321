/*
 * Picks the ext_orange.html template by writing its name into the given config, which the base
 * keeps, and adds no CSS.
 */
package components.export.targets.html;

import components.export.config.ExportConfigHtml;

public class ExportToHtmlExtOrange extends ExportToHtmlCommon
{
	public ExportToHtmlExtOrange(ExportConfigHtml config)
	{
		super(config);
		config.filename = "ext_orange.html";
	}

	@Override
	public String getCss()
	{
		return "";
	}

}
