/*
 * Picks the ext_black.html template by writing its name into the given config, which the base
 * keeps, and adds no CSS.
 */
package components.export.targets.html;

import components.export.config.ExportConfigHtml;

public class ExportToHtmlExtBlack extends ExportToHtmlCommon
{
	public ExportToHtmlExtBlack(ExportConfigHtml config)
	{
		super(config);
		config.filename = "ext_black.html";
	}

	@Override
	public String getCss()
	{
		return "";
	}

}
