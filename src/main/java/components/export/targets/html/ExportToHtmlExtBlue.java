/*
 * Picks the ext_blue.html template by writing its name into the given config, which the base
 * keeps, and adds no CSS.
 */
package components.export.targets.html;

import components.export.config.ExportConfigHtml;

public class ExportToHtmlExtBlue extends ExportToHtmlCommon
{

	public ExportToHtmlExtBlue(ExportConfigHtml config)
	{
		super(config);
		config.filename = "ext_blue.html";
	}

	@Override
	public String getCss()
	{
		return "";
	}

}
