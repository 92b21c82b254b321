/*
 * Background thread that checks each given path on disk and builds a status string for it. The
 * string holds size and modification time when file info is on and the file exists, a missing-file
 * message when it does not exist, and null otherwise. Each status is posted to the PaneFileList's
 * applyStatus through Platform.runLater, one posting per path in list order. The pane is therefore
 * only touched on the JavaFX application thread.
 */
package components.recent.util;

import com.obtavio.application.lang.generic.LCommon;

import components.recent.PaneFileList;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.application.Platform;

/**
 * Update thread for files list, for updating the file check and render file status.
 */
public class FileListUpdateThread extends Thread {
    private static String KB = "kB";
    private static String MB = "MB";
    /**
     * Shared static formats using the default locale, not the locale given to the constructor;
     * fraction digits are set once in the static block.
     */
    private static final NumberFormat format1Digit = NumberFormat.getNumberInstance();
    private static final NumberFormat format2Digits = NumberFormat.getNumberInstance();
    private PaneFileList fileList;
    private List<String> filepathes;
    private DateFormat dateFormat;
    private boolean showFileInfo;

    static {
        format1Digit.setMaximumFractionDigits(1);
        format2Digits.setMaximumFractionDigits(2);
    }

    public FileListUpdateThread(PaneFileList fileList, List<String> filepathes, Locale locale, boolean showFileInfo) {
        this.fileList = fileList;
        this.filepathes = filepathes;
        // The constructor's locale only affects the date and time text, medium style for both.
        this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
        this.showFileInfo = showFileInfo;
    }

    @Override
    public void run() {
        for (String filepath : filepathes) {
            File file = new File(filepath);
            final String filepathFinal = filepath;
            String statusText = null;
            // An existing file with file info off leaves statusText null, which clears any earlier
            // status.
            if (file.exists() && this.showFileInfo) {
                Date date = new Date();
                date.setTime(file.lastModified());
                String dateStr = this.dateFormat.format(date);
                String fileSizeStr = renderFileSize(file.length());
                statusText = fileSizeStr + " | " + dateStr;
            }
            if (!file.exists()) {
                statusText = LCommon.get("RECENT_FILE_MISSING");
            }
            final String statusFinal = statusText;
            // The final copies are needed because the anonymous Runnable captures them and runs
            // later on the FX thread.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    fileList.applyStatus(filepathFinal, statusFinal);
                }
            });
        }
    }

    /**
     * For example, 512 bytes gives 0.5 kB, 1536 gives 1.5 kB, and 3145728 gives 3 MB. Exactly
     * 1048576 bytes is not above 1 MB, so it renders as 1024 kB with locale grouping.
     */
    private static String renderFileSize(long size) {
        double kbDouble = size / 1024.0;
        double mbDouble = size / 1024.0 / 1024.0;

        if (mbDouble > 1.0) {
            return render2Digits(mbDouble) + " " + MB;
        } else if (kbDouble > 1.0) {
            return render1Digit(kbDouble)  + " " + KB;
        } else {
            return render2Digits(kbDouble)  + " " + KB;
        }
    }

    /**
     * Null yields null; callers here pass auto-boxed primitives, so this branch is not reached
     * from renderFileSize.
     */
    private static String render2Digits(Double value) {
        if (value == null) {
            return null;
        }
        return format2Digits.format(value);
    }

    private static String render1Digit(Double value) {
        if (value == null) {
            return null;
        }
        return format1Digit.format(value);
    }
}
