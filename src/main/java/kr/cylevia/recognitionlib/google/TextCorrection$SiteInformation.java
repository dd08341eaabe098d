package kr.cylevia.recognitionlib.google;

/**
 * Result of getSiteRelation. relation is always set, while the other relations and distance stay
 * null unless the matching branch fills them.
 */
public class TextCorrection$SiteInformation {
    Double distance = null;
    TextCorrection$SiteRelation ignoreAngleRelation = null;
    TextCorrection$SiteRelation ignoreHeightRelation = null;
    TextCorrection$SiteRelation relation;
    boolean sequentialHeight;

    TextCorrection$SiteInformation(TextCorrection$SiteRelation relation, boolean sequentialHeight) {
        this.relation = relation;
        this.sequentialHeight = sequentialHeight;
    }

    public TextCorrection$SiteRelation getRelation() {
        return this.relation;
    }

    public TextCorrection$SiteRelation getIgnoreAngle() {
        return ignoreAngleRelation;
    }

    public TextCorrection$SiteRelation getIgnoreHeight() {
        return ignoreHeightRelation;
    }

    public boolean isSequentialHeight() {
        return this.sequentialHeight;
    }

    public Double getDistance() {
        return this.distance;
    }
}
