package unnamed;

import kr.cylevia.recognitionlib.google.OCRTask;

/**
 * Switch maps for OCR error kinds (cases 1–5) and list modes (cases 1–3), keyed by enum ordinal.
 */
public final class OcrErrorSwitchMap {
    public static final int[] $SwitchMap$kr$cylevia$recognitionlib$google$OCRTask$Error = new int[OCRTask.Error.values().length];
    public static final int[] $SwitchMap$unnamed$ListMode;

    static {
        try {
            // Each slot is guarded. A constant missing at runtime leaves 0, which reaches only the
            // default branch.
            $SwitchMap$kr$cylevia$recognitionlib$google$OCRTask$Error[OCRTask.Error.generic_error.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$kr$cylevia$recognitionlib$google$OCRTask$Error[OCRTask.Error.network_error.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$kr$cylevia$recognitionlib$google$OCRTask$Error[OCRTask.Error.text_direction_error.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$kr$cylevia$recognitionlib$google$OCRTask$Error[OCRTask.Error.google_cloud_api_stopped.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$kr$cylevia$recognitionlib$google$OCRTask$Error[OCRTask.Error.google_cloud_api_failed.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Sized from ListMode's values at class load, so it always covers every mode.
        $SwitchMap$unnamed$ListMode = new int[ListMode.values().length];
        try {
            $SwitchMap$unnamed$ListMode[ListMode.normal.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ListMode[ListMode.select.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ListMode[ListMode.search.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
