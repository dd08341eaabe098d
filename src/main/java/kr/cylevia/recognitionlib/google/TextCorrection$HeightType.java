package kr.cylevia.recognitionlib.google;

/**
 * Order matters, because the ordinal indexes HEIGHT_RATIOS.
 */
public enum TextCorrection$HeightType {
    tall,
    normal,
    medium,
    small,
    tiny,
    extra_tiny
}
