package kr.cylevia.recognitionlib.google;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.cylevia.recognitionlib.util.PhonemeParser;

/**
 * Classifies a text by its characters into an expected height type and a vertical position. A
 * pattern applies only when it matches the whole text, and the first pattern that matches decides.
 * Text matching none of them is normal.
 */
public class TextCorrection$HeightInformation {
    private static Pattern BRACKET_PATTERN = Pattern.compile("[|(){}\\[\\]]+");
    private static Pattern UPPER_CASE_PATTERN = Pattern.compile("[A-Z]+");
    private static Pattern COLON_PATTERN = Pattern.compile("[:;]+");
    private static Pattern SMALL_LETTER_PATTERN = Pattern.compile("[acemnorsuvwxz]+");
    private static Pattern CARET_PATTERN = Pattern.compile("\\^+");
    private static Pattern ASTERISK_PATTERN = Pattern.compile("[*=+]+");
    private static Pattern QUOTE_PATTERN = Pattern.compile("[\"'`]+");
    private static Pattern DASH_PATTERN = Pattern.compile("\\-+");
    private static Pattern PUNCTUATION_PATTERN = Pattern.compile("[,._]+");
    /**
     * Indexed by the HeightType ordinal, so this order must follow the enum, from tall at 1.2 down
     * to extra_tiny at 0.15.
     */
    private static final double[] HEIGHT_RATIOS = new double[]{1.2d, 1.0d, 0.8d, 0.55d, 0.35d, 0.15d};
    TextCorrection$HeightPosition position;
    TextCorrection$HeightType type;

    private void setTypeAndPosition(TextCorrection$HeightType type, TextCorrection$HeightPosition position) {
        this.type = type;
        this.position = position;
    }

    final double getHeightRatio() {
        return HEIGHT_RATIOS[this.type.ordinal()];
    }

    TextCorrection$HeightInformation(String text) {
        Matcher matcher = BRACKET_PATTERN.matcher(text);
        // find() followed by equals(text) is a whole-string match. Example: "(a" is not classed as
        // a bracket.
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.tall, TextCorrection$HeightPosition.normal);
            return;
        }
        matcher = TextCorrection.getHangulPattern().matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            // Only the phonemes of the first syllable are read. A two-phoneme syllable is normal;
            // any other Hangul text is tall.
            List<Integer> decomposed = (List<Integer>) new PhonemeParser(text).getPhonemes().get(0);
            if (decomposed.size() == 2) {
                char vowel = (char) decomposed.get(1).intValue();
                this.position = TextCorrection$HeightPosition.normal;
                switch (vowel) {
                    case 4457:
                    case 4461:
                    case 4462:
                    case 4466:
                    case 4467:
                        this.type = TextCorrection$HeightType.normal;
                        return;
                    default:
                        this.type = TextCorrection$HeightType.normal;
                        return;
                }
            }
            this.type = TextCorrection$HeightType.tall;
            this.position = TextCorrection$HeightPosition.normal;
            return;
        }
        matcher = UPPER_CASE_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.normal, TextCorrection$HeightPosition.normal);
            return;
        }
        matcher = TextCorrection.NUMBER_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.medium, TextCorrection$HeightPosition.normal);
            return;
        }
        matcher = COLON_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.small, TextCorrection$HeightPosition.middle);
            return;
        }
        matcher = SMALL_LETTER_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.small, TextCorrection$HeightPosition.lower);
            return;
        }
        matcher = CARET_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.tiny, TextCorrection$HeightPosition.upper);
            return;
        }
        matcher = ASTERISK_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.tiny, TextCorrection$HeightPosition.middle);
            return;
        }
        matcher = QUOTE_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.extra_tiny, TextCorrection$HeightPosition.upper);
            return;
        }
        matcher = DASH_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.extra_tiny, TextCorrection$HeightPosition.middle);
            return;
        }
        matcher = PUNCTUATION_PATTERN.matcher(text);
        if (matcher.find() && matcher.group().equals(text)) {
            setTypeAndPosition(TextCorrection$HeightType.extra_tiny, TextCorrection$HeightPosition.lower);
            return;
        }
        // Mixed text, and lowercase letters outside the small set, end up here.
        setTypeAndPosition(TextCorrection$HeightType.normal, TextCorrection$HeightPosition.normal);
    }
}
