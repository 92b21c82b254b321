/*
 * Options page for application-wide settings: the UI language, the GUI font scale and two
 * font-smoothing switches. The constructor sets the label texts, fills the combo box choices and
 * lays the controls out through the inherited helpers. Current values are loaded separately when
 * setSettings is called, which DialogOptions does for every page after creating them all. The
 * accessors read the controls back so that the caller can store them.
 */
package xmleditor.dialogs.options;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.misc.StringUtils;

import cp.util.FxBase;

import javafx.scene.control.CheckBox;

import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.ComboBoxExt;
import xmleditor.dialogs.util.LabelExt;
import xmleditor.lang.L;
import xmleditor.misc.Config;

public class OptionsApplication extends OptionsBase {
    
    private LabelExt jLabelLanguage = new LabelExt();

    private LabelExt jLabelGuiFontSize = new LabelExt();

    private LabelExt labelSmoothBasic = new LabelExt();
    private LabelExt labelSmoothFields = new LabelExt();
    private LabelExt jLabelGuiFontSizeInfo = new LabelExt();
    private LabelExt labelSmoothInfo = new LabelExt();
    
    private ComboBoxExt<String> jComboBoxDefaultGuiFont = new ComboBoxExt<String>();
    private ComboBoxExt<String> jComboBoxLanguage = new ComboBoxExt<String>();
    
    private CheckBox checkSmoothBasic = new CheckBox();
    private CheckBox checkSmoothFields = new CheckBox();

    public OptionsApplication() {
        
        initLang();
        initValues();
        
        fill();
    }
    
    private void initLang() {
        jLabelLanguage.setText(L.colon("USER_LANGUAGE"));
        jLabelGuiFontSize.setText(L.colon("GUI_FONT_SIZE"));
        
        labelSmoothBasic.setText(L.colon("SMOOTH_FONT_BASIC"));
        labelSmoothFields.setText(L.colon("SMOOTH_FONT_FIELDS"));
        labelSmoothInfo.setText(L.get("SMOOTH_FONT_INFO"));
        
        FxBase.setTooltip(checkSmoothBasic, L.get("SMOOTH_FONT_TT"));
        FxBase.setTooltip(checkSmoothFields, L.get("SMOOTH_FONT_TT"));
        
        jLabelGuiFontSizeInfo.setText(L.get("DEFAULT_GUI_INFO"));
    }
    
    private void initValues() {
        // A stored or detected language is shown by selecting the entry with the same string, so
        // the names returned by Config and LangHelper have to match these entries.
        jComboBoxLanguage.getItems().addAll("English", "Spanish", "German");

        // Every entry carries a percent sign, while the stored scale is a bare number; setSettings
        // adds the sign and getDefaultGuiFont strips it.
        jComboBoxDefaultGuiFont.getItems().addAll("100%", "105%", "110%", "115%", "120%", "125%", "130%", "135%", "140%", "150%", "160%", "170%", "180%", "190%", "200%", "210%", "220%", "230%", "240%", "250%", "300%", "350%", "400%", "450%", "500%");
    }
    
    private void fill() {
		addTitle("APPLICATION_OPTIONS");
		horz(jLabelLanguage, jComboBoxLanguage);
		horz(jLabelGuiFontSize, jComboBoxDefaultGuiFont);
		add(jLabelGuiFontSizeInfo);
		
		addEmptyLine();
		addSubTitle2("SMOOTH_FONT");
		horz(labelSmoothInfo);
		horz(labelSmoothBasic, checkSmoothBasic);
		horz(labelSmoothFields, checkSmoothFields);
	}
    
    @Override
    public void setSettings() {
        // A stored userLanguage takes priority, and only when it is missing or empty does the
        // language that LangHelper currently reports get selected.
        String userLanguage = Config.properties.getProperty("userLanguage");
        if (StringUtils.isValue(userLanguage)) {
            jComboBoxLanguage.setSelectedItem(userLanguage);
        } else {
            String selectionStr = (String) LangHelper.getLangSelection(LangHelper.language);
            jComboBoxLanguage.setSelectedItem(selectionStr);
        }
        
        // A stored value of 125 selects the entry "125%"; with no value, index 0 selects "100%".
        String guiFontSize = Config.getStringProperty("guiFontScale", null);
        if (StringUtils.isValue(guiFontSize)) {
            jComboBoxDefaultGuiFont.setSelectedItem(guiFontSize + "%");
        } else {
            jComboBoxDefaultGuiFont.setSelectedIndex(0);
        }
        
        // Both smoothing switches default to off when the property is absent.
        boolean smoothBasic = Config.getBooleanProperty("smoothBasic", false);
        checkSmoothBasic.setSelected(smoothBasic);

        boolean smoothTree = Config.getBooleanProperty("smoothFields", false);
        checkSmoothFields.setSelected(smoothTree);
    }
    
    
    // ------------------------------------------------------------------------------
    //          Accessors
    // ------------------------------------------------------------------------------
    public String getDefaultGuiFont() {
        // Turns the shown entry back into the stored form, for example "150%" becomes "150".
        String value = jComboBoxDefaultGuiFont.getSelectedItem().replace("%", "");
        
        return value;
    }
    
    public String getUserLanguage() {
        return jComboBoxLanguage.getSelectedItem().toString();
    }

    public boolean getSmoothBasic() {
        return checkSmoothBasic.isSelected();
    }

    public boolean getSmoothFields() {
        return checkSmoothFields.isSelected();
    }

}
