/*
 * Static switch tables: siteRelationCases maps TextCorrection.SiteRelation ordinals to case
 * numbers 1 to 3, and modeSwitchMap marks the slot for Mode.FIRST with 1. Unlisted slots stay 0,
 * and a missing constant is skipped through the caught NoSuchFieldError.
 */
package unnamed;

import kr.cylevia.recognitionlib.google.TextCorrection;

public final class SiteRelationSwitchMap {
    static final int[] modeSwitchMap = new int[Mode.values().length];
    public static final int[] siteRelationCases;

    static {
        try {
            modeSwitchMap[Mode.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) {}
        siteRelationCases = new int[TextCorrection.SiteRelation.values().length];
        try {
            siteRelationCases[TextCorrection.SiteRelation.adjacent.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            siteRelationCases[TextCorrection.SiteRelation.spaced.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            siteRelationCases[TextCorrection.SiteRelation.near.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
