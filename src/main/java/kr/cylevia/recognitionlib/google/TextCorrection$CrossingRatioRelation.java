package kr.cylevia.recognitionlib.google;

/**
 * Compares the source polygon area with the target polygon area.
 */
public enum TextCorrection$CrossingRatioRelation {
    biggerThanTarget,
    same,
    smallerThanTarget
}
