/*
 * Gathers error texts in arrival order, together with the first non-null title passed in, and
 * renders them as one text capped at ten entries.
 */
package components.modificator.util;

import com.obtavio.application.lang.generic.LCommon;

import java.util.ArrayList;
import java.util.List;

public class ErrorCollector {
  
  private String title = null;
  private List<String> errortexts = new ArrayList<String>();
  
  public void addError(String titleNew, String errortext) {
    if (title == null) {
      title = titleNew;
    }
    errortexts.add(errortext);
  }
  
  public List<String> getErrortexts() {
    return errortexts;
  }

  public String getErrorsTextLimited() {
    StringBuilder sb = new StringBuilder();
    
    int i = 0;
    for (String errortext : errortexts) {
      if (sb.length() > 0) {
        sb.append("\n");
      }
      // After ten entries the loop stops and adds "(...)" plus the MATCHES_ERRORS_COUNT text from
      // LCommon for the total. With 12 errors, for example, the result is ten " - " lines and then
      // "(...) " followed by that text for "12".
      if (i >= 10) {
        sb.append("(...)");
        sb.append(" " + LCommon.get("MATCHES_ERRORS_COUNT", "" + errortexts.size()));
        break;
      }
      sb.append(" - ");
      sb.append(errortext);
      i++;
    }
    
    return sb.toString();
  }
  
  public boolean hasErrors() {
    return !errortexts.isEmpty();
  }
  
  public String getTitleSingle() {
    // return a title only if there is only one error
    if (errortexts.size() > 1) {
      return null;
    }
    return title;
  }
  
}
