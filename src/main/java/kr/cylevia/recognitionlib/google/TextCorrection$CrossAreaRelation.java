package kr.cylevia.recognitionlib.google;

/**
 * Kind of overlap: equal shapes, one inside the other, or partial.
 */
public enum TextCorrection$CrossAreaRelation {
    same,
    include,
    intersect
}
