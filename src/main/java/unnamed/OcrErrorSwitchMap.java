/*
 * Lookup tables that map enum ordinals to small case numbers for switch statements, one for
 * OCRTask.Error and one for ListMode. Each array has one slot per enum constant; listed constants
 * get 1 to 5 or 1 to 3, and all other slots stay 0. Each assignment catches NoSuchFieldError, so a
 * missing constant leaves its slot at 0 rather than failing class initialization.
 */
package unnamed;

import kr.cylevia.recognitionlib.google.OCRTask;

public final class OcrErrorSwitchMap {
    public static final int[] ocrErrorCases = new int[OCRTask.Error.values().length];
    public static final int[] listModeCases;

    static {
        try {
            ocrErrorCases[OCRTask.Error.generic_error.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ocrErrorCases[OCRTask.Error.network_error.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ocrErrorCases[OCRTask.Error.text_direction_error.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ocrErrorCases[OCRTask.Error.google_cloud_api_stopped.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ocrErrorCases[OCRTask.Error.google_cloud_api_failed.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Example: listModeCases[ListMode.search.ordinal()] is 3 whatever ordinal search has, so
        // reordering the enum keeps the case numbers.
        listModeCases = new int[ListMode.values().length];
        try {
            listModeCases[ListMode.normal.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            listModeCases[ListMode.select.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            listModeCases[ListMode.search.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
