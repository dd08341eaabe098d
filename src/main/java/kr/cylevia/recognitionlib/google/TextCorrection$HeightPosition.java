package kr.cylevia.recognitionlib.google;

/**
 * Where a short mark sits within the line height.
 */
public enum TextCorrection$HeightPosition {
    normal,
    upper,
    middle,
    lower
}
