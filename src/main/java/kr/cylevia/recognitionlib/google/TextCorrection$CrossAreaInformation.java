package kr.cylevia.recognitionlib.google;

/**
 * Overlap summary from getCrossAreaInformation. Each ratio is the shared area over that polygon's
 * own area, and 1 means fully covered.
 */
public class TextCorrection$CrossAreaInformation {
    TextCorrection$CrossAreaRelation relation;
    TextCorrection$CrossingRatioRelation ratioRelation;
    double targetRatio;
    double sourceRatio;

    TextCorrection$CrossAreaInformation() {
        this.relation = TextCorrection$CrossAreaRelation.same;
        this.ratioRelation = TextCorrection$CrossingRatioRelation.same;
        this.targetRatio = 1.0d;
        this.sourceRatio = 1.0d;
    }

    TextCorrection$CrossAreaInformation(TextCorrection$CrossAreaRelation relation, TextCorrection$CrossingRatioRelation ratioRelation, double sourceRatio, double targetRatio) {
        this.relation = relation;
        this.ratioRelation = ratioRelation;
        this.sourceRatio = sourceRatio;
        this.targetRatio = targetRatio;
    }
}
