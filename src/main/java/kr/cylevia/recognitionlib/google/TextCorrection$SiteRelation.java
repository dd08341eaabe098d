package kr.cylevia.recognitionlib.google;

/**
 * Distance classes from closest to farthest. far_off also marks misaligned pairs.
 */
public enum TextCorrection$SiteRelation {
    adjacent,
    spaced,
    near,
    far,
    far_off
}
