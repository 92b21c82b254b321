/*
 * Turns the rows of a table model into export text in CSV, HTML or aligned plain-text form and
 * writes it to a file. Opening the dialog builds a title from the shortened file name and the
 * table pattern, and reuses the settings of any earlier export dialog stored on the ObjectMaster.
 * applyExportTable asks getExportTableText to pick a builder from the settings, then hands the
 * finished text to the file writer, which adds I/O failures to the caller's ErrorList. Each
 * builder walks every row when it gets no row list, reads cells through one PathStepsCache per
 * export, and uses the configured null string for missing values.
 */
package xmleditor.actions;

import com.obtavio.application.errors.ErrorList;
import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.HtmlUtils;
import com.obtavio.xml.factory.PathStepsCache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xml.LogHandler;

import xmleditor.actions.table.TableExportTemplates;
import xmleditor.dialogs.DialogTableeditExport;
import xmleditor.file.ObjectMaster;
import xmleditor.file.impl.EditorFileShow;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.ExportSettings;
import xmleditor.panes.table.model.ITableValuesProvider;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.tableedit.PatternFlexible;

public class TableActions {
    public static void openDialogExportTable(ObjectMaster om, ModelTableedit tableModel) {
        ExportSettings settings = null;
        // When an export dialog was opened before, its current settings seed the new dialog; the
        // new dialog then takes its place on the ObjectMaster.
        if(om.dialogExport != null) {
            settings = om.dialogExport.getExportSettings();
        }

        String limitedFilename = EditorFileShow.getLimitedFilename(om);
        String title = L.get("TABLEEDIT_EXPORT") + ": " + limitedFilename;
        String name = null;
        PatternFlexible pattern = tableModel.getPattern();
        if(pattern != null) {
            // A default pattern contributes its default child name and any other pattern its
            // title; with no pattern only the export label and the file name make up the title.
            if(pattern.getIsDefault()) {
                name = pattern.getDefaultChildName();
            } else {
                name = pattern.title;
            }
        }
        if(name != null) {
            title += ", " + L.colonSpace("TABLEEDIT_CURRENT_TABLE") + name;
        }

        DialogTableeditExport dialog = new DialogTableeditExport(AppWindowFx.getStage(), om, tableModel, settings, title);
        dialog.open();
        om.dialogExport = dialog;
    }

    /**
     * If the format is none of CSV, HTML or text, the result stays null. All three builders get a
     * null row list here, so every row of the model is exported.
     */
    public static String getExportTableText(ModelTableedit tableModel, ExportSettings settings, String title) {
        String separator            = settings.separator;
        String limiter              = settings.limiter;
        boolean addHeadings         = settings.addHeadings;
        String nullValueString      = settings.nullValueString;
        boolean addVerticalLines    = settings.addVerticalLines;
        ExportSettings.ExportFormat exportFormat   = settings.exportFormat;

        String exportText = null;
        if(exportFormat.isCsv()) {
            exportText = exportDataCsv(tableModel, separator, limiter, addHeadings, nullValueString, null);
        }
        else if(exportFormat.isHtml()) {
            exportText = exportDataHtml(tableModel, title, addHeadings, nullValueString, null, settings);
        }
        else if(exportFormat.isText()) {
            exportText = exportDataText(tableModel, addHeadings, nullValueString, null, addVerticalLines);
        }
        return exportText;
    }

    public static void applyExportTable(ModelTableedit tableModel, ExportSettings settings, File exportFile, String title, ErrorList errorList) {
        String encodingUsed         = settings.encodingUsed;
        // The whole text is built in memory before the file is opened, so a failure while building
        // leaves no file created.
        String exportText = getExportTableText(tableModel, settings, title);

        writeExportToFile(exportFile, exportText, encodingUsed, errorList);
    }

    /**
     * exports file
     * @param exportFile
     * @param exportText
     * @param encodingUsed
     * @param errorList
     */
    private static void writeExportToFile(File exportFile, String exportText, String encodingUsed, ErrorList errorList) {
        // A null encoding falls back to the platform default charset of OutputStreamWriter. An
        // unknown encoding name throws UnsupportedEncodingException, which is an IOException, so
        // it reaches the error list like any write failure.
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        Writer out = null;
        try {
            fos = new FileOutputStream(exportFile);
            if(encodingUsed == null) {
                osw = new OutputStreamWriter(fos);
            } else {
                osw = new OutputStreamWriter(fos, encodingUsed);
            }
            out = new BufferedWriter(osw);
            out.write(exportText);
        } catch (IOException e) {
            String message = e.getMessage();
            errorList.addError(message);
        } finally {
            // Closing the BufferedWriter flushes the buffered text; without it the text may not
            // reach the file. Each close runs in its own try, so a failure in one is only logged
            // and the next still runs.
            try {
                if(out != null) {
                    out.close();
                }
            } catch(Exception e) {
                LogHandler.error(e);
            }
            try {
                if(osw != null) {
                    osw.close();
                }
            } catch(Exception e) {
                LogHandler.error(e);
            }
            try {
                if(fos != null) {
                    fos.close();
                }
            } catch(Exception e) {
                LogHandler.error(e);
            }
        }
    }

    /**
     * exports the values of the table to a string in csv format.
     * @param provider
     * @param separator
     * @param limiter
     * @param addHeadings
     * @param nullValueString
     * @param rows list of integers with the row indexes, if null then all rows will be used
     * @return
     */
    private static String exportDataCsv(ITableValuesProvider   provider,
                                        String                  separator,
                                        String                  limiter,
                                        boolean                 addHeadings,
                                        String                  nullValueString,
                                        List<Integer>              rows)
    {
        // Output is the optional heading line, then one line per row with no newline after the
        // last row.
        StringBuffer sb = new StringBuffer();
        String newline = Config.newline;
        if(addHeadings) {
            for(int i = 0; i < provider.getColumnCount(); i++) {
                if(i !=0) {
                    sb.append(separator);
                }
                // Asterisks are stripped from column titles; the HTML and text builders do the
                // same.
                String name = provider.getColumnTitle(i).replaceAll("\\*", "");
                if(limiter != null) {
                    // Quoting doubles every limiter inside the text: with limiter " the title a"b
                    // becomes "a""b".
                    name = (limiter + name.replace(limiter, limiter+limiter) + limiter);
                }
                sb.append(name);
            }
            sb.append(newline);
        }

        // A null row list stands for every model row in order 0 to rowCount-1.
        if(rows == null) {
            rows = new ArrayList<>();
            for (int i = 0; i < provider.getRowCount(); i++) {
                rows.add(i);
            }
        }
        PathStepsCache cache = new PathStepsCache();
        boolean first = true;
        for(int row : rows) {
            if(!first) {
                sb.append(newline);
            }
            for(int j = 0; j < provider.getColumnCount(); j++) {
                if(j != 0) {
                    sb.append(separator);
                }

                String value = provider.getValueAt(row, j, cache);
                if(value == null) {
                    value = nullValueString;
                }
                // Each ¶ becomes Config.newline before quoting, so the line break ends up inside
                // the limiters.
                value = value.replaceAll("¶", newline);
                if(limiter != null) {
                    value = (limiter + value.replace(limiter, limiter+limiter) + limiter);
                }
                sb.append(value);
            }
            first = false;
        }
        return sb.toString();
    }

    /**
     * exports the values of the table to a string in html format.
     * @param provider
     * @param title
     * @param addHeadings
     * @param nullValueString
     * @param rows list of integers with the row indexes, if null then all rows will be used
     * @param settings export settings with the html design and whether spaces and special characters are replaced.
     * @return
     */
    public static String exportDataHtml(ITableValuesProvider   provider,
                                        String                  title,
                                        boolean                 addHeadings,
                                        String                  nullValueString,
                                        List<Integer>           rows,
                                        ExportSettings          settings)
    {
        StringBuffer sb = new StringBuffer();
        String newline = Config.newline;
        PathStepsCache cache = new PathStepsCache();
        // Each of the four designs selects a template resource; its ##content##, ##author## and
        // ##title## placeholders are filled in at the end.
        ExportSettings.ExportDesignHtml designHtml = settings.exportDesignHtml;
        String template = null;
        if(designHtml.isPlain()) {
            template = TableExportTemplates.getTemplate("plain.html");
        } else if(designHtml.isBlue()) {
            template = TableExportTemplates.getTemplate("blue.html");
        } else if(designHtml.isGreen()) {
            template = TableExportTemplates.getTemplate("green.html");
        } else if(designHtml.isBrown()) {
            template = TableExportTemplates.getTemplate("brown.html");
        }
        if(rows == null) {
            rows = new ArrayList<>();
            for (int i = 0; i < provider.getRowCount(); i++) {
                rows.add(i);
            }
        }
        int columnCount = provider.getColumnCount();
        if(addHeadings) {
            // The heading row carries class 'header' so the template's styles can set it apart.
            sb.append("<tr class='header'>");
            for(int col = 0; col < columnCount; col++) {
                String name = provider.getColumnTitle(col).replaceAll("\\*", "");
                addHeader(sb, name);
            }
            sb.append("</tr>");
            sb.append(newline);
        }
        for(int row : rows) {
            sb.append("<tr>");
            for(int col = 0; col < columnCount; col++) {
                String value = provider.getValueAt(row, col, cache);
                if(value == null) {
                    value = nullValueString;
                }
                // Cell escaping depends on replaceSpecialCharacters, while headings are always
                // escaped.
                addHtml(sb, value, settings.replaceSpecialCharacters);
            }
            sb.append("</tr>");
            sb.append("\n");
        }
        String appName = LCommon.get("APP_NAME");
        String url = LCommon.get("URL_XML_SOFTWARE");
        // The author line is a localized text formatted with the application name and URL.
        String author = LCommon.get("EXPORT_AUTHOR", appName, url);
        // String.replace throws NullPointerException on a null replacement, so a missing title
        // becomes empty and the placeholder simply disappears.
        if(title == null) title = "";
        // The table content goes in before author and title, so the two later replacements also
        // act on the inserted table text.
        template = template.replace("##content##", sb.toString());
        template = template.replace("##author##", author);
        template = template.replace("##title##", title);
        return template;
    }

    private static void addHeader( StringBuffer sb, String value) {
        // Headings are escaped unconditionally, unlike cell values.
        String escaped = HtmlUtils.escape(value);
        sb.append("<th>");
        sb.append(escaped);
        sb.append("</th>");
    }
    private static void addHtml(StringBuffer sb, String value, boolean replaceSpecialCharacters) {
        // ¶ and CRLF are both reduced to \n so a single replacement later turns every line break
        // into <br />.
        value = value.replace("¶", "\n");
        value = value.replace("\r\n", "\n");
        String escaped = value;
        if(replaceSpecialCharacters) {
            escaped = HtmlUtils.escape(value);
            // With escaping on, each space becomes &nbsp;, so runs of spaces survive in the
            // browser: "a b¶c" becomes <td>a&nbsp;b<br />c</td>.
            escaped = escaped.replace(" ", "&nbsp;");
        }
        // Breaks are turned into tags after escaping, so the <br /> itself is not escaped.
        escaped = escaped.replace("\n", "<br />");

        sb.append("<td>");
        sb.append(escaped);
        sb.append("</td>");
    }


    /**
     * exports the values of the table to a string in text format.
     * @param provider
     * @param addHeadings
     * @param nullValueString
     * @param rows list of integers with the row indexes, if null then all rows will be used
     * @return
     */
    private static String exportDataText(ITableValuesProvider provider, boolean addHeadings, String nullValueString, List<Integer> rows, boolean addVerticalLines) {
        StringBuffer sb = new StringBuffer();
        String newline = Config.newline;
        PathStepsCache cache = new PathStepsCache();
        if(rows == null) {
            rows = new ArrayList<>();
            for (int i = 0; i < provider.getRowCount(); i++) {
                rows.add(i);
            }
        }
        int columnCount = provider.getColumnCount();
        // First pass: each column's width is the longest prepared value, counting the stripped
        // heading when headings are on. Headings "Name" with values "Al" and "Bobby" give width 5.
        Map<Integer, Integer> columnLengths = new HashMap<>();
        for(int col = 0; col < columnCount; col++) {
            int max = 0;
            if(addHeadings) {
                String name = provider.getColumnTitle(col).replaceAll("\\*", "");
                max = Math.max(max, name.length());
            }
            for(int row : rows) {
                String value = provider.getValueAt(row, col, cache);
                if(value == null) {
                    value = nullValueString;
                }
                // Values are flattened before measuring so the widths match exactly what is
                // printed in the second pass.
                value = getValuePrepared(value);

                max = Math.max(max, value.length());
            }
            columnLengths.put(col, max);
        }
        if(addHeadings) {
            for(int col = 0; col < columnCount; col++) {
                String name = provider.getColumnTitle(col).replaceAll("\\*", "");
                int columnLength = columnLengths.get(col);
                // The first and last flags tell addValue whether to emit a separator before the
                // value and whether to pad after it.
                addValue(sb, name, columnLength, (col==0), (col==columnCount-1), addVerticalLines);
            }
            sb.append(newline);
        }

        // Rows are joined by newlines, with no newline after the last row.
        boolean first = true;
        for(int row : rows) {
            if(!first) {
                sb.append(newline);
            }
            for(int col = 0; col < columnCount; col++) {

                String value = provider.getValueAt(row, col, cache);
                if(value == null) {
                    value = nullValueString;
                }
                value = getValuePrepared(value);

                int columnLength = columnLengths.get(col);
                addValue(sb, value, columnLength, (col==0), (col==columnCount-1), addVerticalLines);
            }
            first = false;
        }
        return sb.toString();
    }

    /**
     * Removes ¶ and all CR and LF characters without inserting a space, so "a¶b" becomes "ab" and
     * each row stays on one line.
     */
    private static String getValuePrepared(String value) {
        value = value.replace("¶", "");
        value = value.replace("\r\n", "");
        value = value.replace("\r", "");
        value = value.replace("\n", "");
        return value;
    }
    /**
     * Every value but the first in a row gets " | " or " " in front; the last column is not
     * padded, so lines carry no trailing spaces. Width 5, value "Al", vertical lines on gives " |
     * Al   ".
     */
    private static void addValue(StringBuffer sb, String value, int columnLength, boolean firstValueInRow, boolean isLastColumn, boolean addVerticalLines) {
        if(!firstValueInRow) {
            if(addVerticalLines) {
                sb.append(" | ");
            } else {
                sb.append(" ");
            }
        }
        sb.append(value);
        if(!isLastColumn) {
            int lengthDiff = columnLength - value.length();
            for(int i = 0; i < lengthDiff; i++) {
                sb.append(" ");
            }
        }
    }

}
