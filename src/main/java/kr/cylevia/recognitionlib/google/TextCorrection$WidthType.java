package kr.cylevia.recognitionlib.google;

/**
 * Keys passed to TextWidthMetrics.getWidthRatio.
 */
public enum TextCorrection$WidthType {
    wide,
    normal,
    medium,
    space,
    narrow,
    extra_narrow,
    extra_narrow2
}
