package kr.cylevia.recognitionlib.google;

import android.text.TextUtils;
import android.util.Pair;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.IntersectionMatrix;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.RegionOrderComparator;
import unnamed.TextLine;
import unnamed.TextWidthMetrics;

/**
 * Finds the main text direction of recognized words and reorders the words into reading lines
 * along that direction.
 */
public class TextCorrection
{
    static final String TAG = "TextCorrection";

    /**
     * Used by the height classification to recognize text made only of digits.
     */
    static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");
    /**
     * Matches runs of precomposed Hangul syllables. It is exposed so the height classification can
     * test for whole-text matches.
     */
    private static final Pattern HANGUL_PATTERN = Pattern.compile("[가-힣]+");

    public static Pattern getHangulPattern()
    {
        return HANGUL_PATTERN;
    }

    /**
     * Returns the slope and the angle in degrees, in [0, 360), of the vector from one point to the
     * other. The slope is null when the vector is vertical.
     */
    private static TextCorrection$TextDirection calculateDirection(Coordinate from, Coordinate to)
    {
        // A zero x difference gives a null slope instead of dividing.
        Double alpha =
            ((to.x - from.x) == 0)
                ? null : (to.y - from.y) / (to.x - from.x);
        // Any infinite quotient is treated as vertical too.
        alpha = (alpha == null || alpha.isInfinite()) ? null : alpha;
        // atan2 gives values in (-180, 180], and negative results are shifted into [0, 360).
        // Example: from (0,0) to (1,-1) gives -45, which is stored as 315.
        double angle = Math.atan2(to.y - from.y, to.x - from.x) * 180d / Math.PI;
        if (angle < 0)
        {
            angle += 360;
        }
        // a direction without a slope is snapped to 90° or 270°
        angle = (alpha == null && angle != 90 && angle != 270) ? (to.y - from.y > 0) ? 90 : 270 : angle;
        return new TextCorrection$TextDirection(alpha, angle);
    }

    /**
     * Picks the longest trimmed line of wholeText and measures the direction from the region
     * center of its first word to that of its last word. A character position in wholeText is used
     * directly as an index into wordList, so the list needs one entry per character position,
     * newlines included. Returns null on empty input or when no usable span is found.
     */
    static TextCorrection$TextDirection detectTextDirection(String wholeText, ArrayList<TextCorrection$Word> wordList)
    {
        String longestLine = "";
        int longestLineOffset = -1;
        int searchOffset = 0;

        if (TextUtils.isEmpty(wholeText))
        {
            DebugUtil.w(TAG, "TextRecognition : whole text is empty");
            return null;
        }
        else if (wordList.isEmpty())
        {
            DebugUtil.w(TAG, "TextRecognition : text list is empty");
            return null;
        }

        // Each pass takes the text up to the next newline, or the rest of the text when there is
        // no newline left.
        String partialText;
        do
        {
            int foundOffset = wholeText.indexOf('\n', searchOffset);
            if (foundOffset == -1)
            {
                partialText = wholeText.substring(searchOffset);
                DebugUtil.v(TAG, MessageFormat.format("더 이상 개행 문자 없음. 검색 시작[{0}] 나머지[{1}]", searchOffset, partialText));
            }
            else
            {
                partialText = wholeText.substring(searchOffset, foundOffset);
                DebugUtil.v(TAG, MessageFormat.format("개행 문자 검색됨. 검색 시작[{0}] 발견된 위치[{1}] 부분문자열[{2}]",
                    searchOffset, foundOffset, partialText));
            }
            // The +1 steps over the newline. On the last piece it pushes searchOffset past the
            // end, which ends the loop.
            int lineLength = partialText.length() + 1;
            String trimString = partialText.trim();
            if (trimString.isEmpty())
            {
                DebugUtil.v(TAG, "부분 문자열이 공백만 포함하여 건너뜀");
            }
            else if (trimString.length() > longestLine.length())
            {
                // Leading spaces are counted so that the offset points at the first visible
                // character.
                if (!partialText.equals(trimString))
                {
                    int offset = 0;
                    while (offset < partialText.length() && partialText.charAt(offset) == ' ')
                    {
                        offset++;
                    }
                    longestLineOffset = offset + searchOffset;
                    partialText = trimString;
                }
                else
                {
                    longestLineOffset = searchOffset;
                }
                longestLine = partialText;
            }
            searchOffset += lineLength;
        }
        while (searchOffset < wholeText.length());
        String textLine = longestLine;

        // Reached when every line was blank.
        if (textLine.isEmpty())
        {
            DebugUtil.e(TAG, "가장 긴 라인을 찾지 못함");
            return null;
        }

        // This is an inclusive range of positions. Example: a 12-character line starting at offset
        // 5 covers wordList entries 5 to 16.
        int lineRangeStart = longestLineOffset;
        int lineRangeEnd = lineRangeStart + textLine.length() - 1;
        // The range is also checked against the list size, because a shorter list cannot map every
        // character.
        if (lineRangeStart < 0 || lineRangeEnd >= wordList.size())
        {
            DebugUtil.e(TAG, MessageFormat.format("가장 긴 라인의 범위 [{0} ~ {1} : {2}] 가 유효하지 않음", lineRangeStart, lineRangeEnd, wordList.size()));
            return null;
        }

        TextCorrection$Word wordStart = wordList.get(lineRangeStart);
        TextCorrection$Word wordEnd = wordList.get(lineRangeEnd);
        // Moves the start inward past entries that have no vertexRegion. It gives up once start is
        // no longer more than four positions before end.
        while (wordStart == null || !wordStart.hasRegion())
        {
            lineRangeStart++;
            if (lineRangeStart < lineRangeEnd - 4)
            {
                wordStart = wordList.get(lineRangeStart);
            }
            else
            {
                DebugUtil.e(TAG, MessageFormat.format("가장 긴 라인[{0}] 에서 유효한 시작 영역을 찾지 못함 [{1}~{2}]", textLine, lineRangeStart, lineRangeEnd));
                return null;
            }
        }
        // Does the same from the end side, keeping end more than four positions after start.
        while (wordEnd == null || !wordEnd.hasRegion())
        {
            lineRangeEnd--;
            if (lineRangeEnd > lineRangeStart + 4)
            {
                wordEnd = wordList.get(lineRangeEnd);
            }
            else
            {
                DebugUtil.e(TAG, MessageFormat.format("가장 긴 라인[{0}] 에서 유효한 끝 영역을 찾지 못함 [{1}~{2}]", textLine, lineRangeStart, lineRangeEnd));
                return null;
            }
        }
        // A span where end minus start is four or less is rejected.
        if (lineRangeStart < lineRangeEnd - 4)
        {
            TextCorrection$Region start = wordStart.vertexRegion;
            TextCorrection$Region end = wordEnd.vertexRegion;
            // The direction uses vertexRegion, the region parsed from the raw vertices, not
            // region.
            TextCorrection$TextDirection direction = calculateDirection(start.center, end.center);
            DebugUtil.v(TAG, MessageFormat.format("가장 긴 라인 : 텍스트[{0}] 범위[{1}~{2}]\n좌우변 중심점 좌표 [({3},{4}), ({5},{6})]\nα[{7}], θ[{8}]",
                textLine, lineRangeStart, lineRangeEnd,
                (int)start.center.x, (int)start.center.y,
                (int)end.center.x, (int)end.center.y,
                direction.alpha, direction.angle));
            return direction;
        }
        DebugUtil.e(TAG, MessageFormat.format("가장 긴 라인[{0}]에서 유효한 영역 범위를 찾지 못함 [{1}~{2}]", textLine, lineRangeStart, lineRangeEnd));
        return null;
    }

    /**
     * Describes how the source and target polygons overlap: same, include or intersect, with the
     * shared area as a fraction of each polygon. Returns null when they do not intersect or only
     * touch along an edge or at a point.
     */
    public static TextCorrection$CrossAreaInformation getCrossAreaInformation(TextCorrection$Word source, TextCorrection$Word target)
    {
        TextCorrection$CrossAreaInformation crossArea = null;
        Polygon polygon1 = source.polygon;
        Polygon polygon2 = target.polygon;
        String text1 = source.getText();
        String text2 = target.getText();
        double sourceArea = polygon1.getArea();
        double targetArea = polygon2.getArea();
        IntersectionMatrix matrix = polygon1.relate(polygon2);
        if (matrix.isIntersects())
        {
            // Topologically equal polygons get the default information, with both ratios set to 1.
            if (matrix.isEquals(polygon1.getDimension(), polygon2.getDimension()))
            {
                crossArea = new TextCorrection$CrossAreaInformation();
            }
            else if (matrix.isContains())
            {
                // Source contains target, so sourceRatio is 1 and targetRatio is target area over
                // source area. Example: 50 inside 200 gives 0.25.
                crossArea = new TextCorrection$CrossAreaInformation(TextCorrection$CrossAreaRelation.include, TextCorrection$CrossingRatioRelation.biggerThanTarget, 1d, targetArea / sourceArea);
            }
            else if (matrix.isWithin())
            {
                // Mirror case: source lies within target. Example: source 50 within target 200
                // gives sourceRatio 0.25 and targetRatio 1.
                crossArea = new TextCorrection$CrossAreaInformation(TextCorrection$CrossAreaRelation.include, TextCorrection$CrossingRatioRelation.smallerThanTarget, sourceArea / targetArea, 1d);
            }
            else
            {
                Geometry intersection = polygon1.intersection(polygon2);
                int dim = intersection.getDimension();
                // An intersection of dimension below 2 is a shared edge or point, and it counts as
                // no overlap.
                if (dim != 2)
                {
                    crossArea = null;
                }
                else
                {
                    double intersectArea = intersection.getArea();
                    // Example: areas 100 and 100 sharing 30 give a ratio of 0.3 on both sides.
                    if (sourceArea == targetArea)
                    {
                        double ratio = intersectArea / sourceArea;
                        crossArea = new TextCorrection$CrossAreaInformation(TextCorrection$CrossAreaRelation.intersect, TextCorrection$CrossingRatioRelation.same, ratio, ratio);
                    }
                    else
                    {
                        // Example: source 200, target 100, shared 50 gives biggerThanTarget,
                        // sourceRatio 0.25 and targetRatio 0.5.
                        crossArea = new TextCorrection$CrossAreaInformation(
                            TextCorrection$CrossAreaRelation.intersect,
                            sourceArea > targetArea ? TextCorrection$CrossingRatioRelation.biggerThanTarget : TextCorrection$CrossingRatioRelation.smallerThanTarget,
                            intersectArea / sourceArea,
                            intersectArea / targetArea);
                    }
                }
            }
        }
        return crossArea;
    }

    /**
     * Classifies how far target lies from source along the labeling direction. Both the
     * center-to-center angle and the bottom-left-to-bottom-left angle are compared with the
     * labeling angle. Both words need region set.
     */
    public static TextCorrection$SiteInformation getSiteRelation(TextCorrection$Word source, TextCorrection$Word target, TextCorrection$TextDirection labelingDirection)
    {
        TextCorrection$Region region1 = source.region;
        TextCorrection$Region region2 = target.region;
        TextCorrection$TextDirection direction = TextCorrection.calculateDirection(region1.center, region2.center);
        TextCorrection$TextDirection bottomDirection = TextCorrection.calculateDirection(region1.bottomLeft, region2.bottomLeft);
        // Taking angles modulo 180 makes opposite directions such as 30 and 210 count as the same
        // line orientation.
        double referenceAngle = labelingDirection.angle % 180;
        double angle = direction.angle % 180;
        double bottomAngle = bottomDirection.angle % 180;
        double angleDiff1 = Math.abs(referenceAngle - angle);
        double angleDiff2 = Math.abs(referenceAngle - bottomAngle);
        // Differences above 90 wrap around. Example: 175 against 5 gives 10.
        angleDiff1 = Math.min(angleDiff1, 180 - angleDiff1 % 180);
        angleDiff2 = Math.min(angleDiff2, 180 - angleDiff2);
        TextCorrection$SiteRelation relation;
        boolean similarHeight = isSimilarHeight(source, target);
        TextCorrection$SiteInformation siteRelation = new TextCorrection$SiteInformation(TextCorrection$SiteRelation.far, similarHeight);
        boolean abnormalHeight = false;
        // When both angles are off by more than 10 degrees the pair is far_off. Pairs with
        // extra_tiny text continue only if both offsets stay under 40 degrees.
        if (angleDiff1 > 10 && angleDiff2 > 10)
        {
            TextCorrection$HeightInformation heightInfo1 = new TextCorrection$HeightInformation(source.getText());
            TextCorrection$HeightInformation heightInfo2 = new TextCorrection$HeightInformation(target.getText());
            relation = TextCorrection$SiteRelation.far_off;
            siteRelation = new TextCorrection$SiteInformation(relation, similarHeight);
            // This branch means exactly one of the two texts is extra_tiny.
            if (heightInfo1.type == TextCorrection$HeightType.extra_tiny ^ heightInfo2.type == TextCorrection$HeightType.extra_tiny)
            {
                if (!(angleDiff1 < 40 && angleDiff2 < 40))
                {
                    return siteRelation;
                }
                DebugUtil.v(TAG, MessageFormat.format("매우 작은 높이 문자 포함 {0}::{1}", source.getText(), target.getText()));
            }
            else
            {
                // Both or neither are extra_tiny here. Only two extra_tiny texts at different
                // positions go on.
                if (heightInfo1.type != TextCorrection$HeightType.extra_tiny || heightInfo1.position == heightInfo2.position)
                {
                    return siteRelation;
                }
                if (!(angleDiff1 < 40 && angleDiff2 < 40))
                {
                    return siteRelation;
                }
                DebugUtil.v(TAG, MessageFormat.format("매우 작은 높이 문자 상중하 포함 {0}::{1}", source.getText(), target.getText()));
            }
            // For such pairs the distance class goes into ignoreAngleRelation, while relation
            // stays far_off.
            abnormalHeight = true;
        }
        TextCorrection$Word text1;
        TextCorrection$Word text2;
        if (labelingDirection.angle == 90 || labelingDirection.angle == 270)
        {
            boolean curve = labelingDirection.angle == 270;
            Coordinate center1 = region1.center;
            Coordinate center2 = region2.center;
            // Comparing one center with the midpoint of both centers is the same as comparing the
            // two centers directly.
            Coordinate centralPoint = new Coordinate((center1.x + center2.x) / 2, (center1.y + center2.y) / 2);
            if (curve)
            {
                if (center1.y > centralPoint.y)
                {
                    text1 = source;
                    text2 = target;
                }
                else
                {
                    text1 = target;
                    text2 = source;
                }
            }
            else if (center1.y < centralPoint.y)
            {
                text1 = source;
                text2 = target;
            }
            else
            {
                text1 = target;
                text2 = source;
            }
        }
        else if (labelingDirection.angle == 0 || labelingDirection.angle == 180)
        {
            boolean curve = labelingDirection.angle == 0;
            Coordinate center1 = region1.center;
            Coordinate center2 = region2.center;
            Coordinate centralPoint = new Coordinate((center1.x + center2.x) / 2, (center1.y + center2.y) / 2);
            if (curve)
            {
                if (center1.x < centralPoint.x)
                {
                    text1 = source;
                    text2 = target;
                }
                else
                {
                    text1 = target;
                    text2 = source;
                }
            }
            else if (center1.x > centralPoint.x)
            {
                text1 = source;
                text2 = target;
            }
            else
            {
                text1 = target;
                text2 = source;
            }
        }
        else
        {
            boolean curve = labelingDirection.angle > 0 && labelingDirection.angle < 180;
            double alpha = labelingDirection.alpha;
            Coordinate center1 = region1.center;
            Coordinate center2 = region2.center;
            Coordinate centralPoint = new Coordinate((center1.x + center2.x) / 2, (center1.y + center2.y) / 2);
            // beta is the slope perpendicular to the labeling direction. The test checks which
            // side of the perpendicular through the midpoint center1 lies on.
            double beta = -(1 / alpha);
            if (curve)
            {
                if (center1.y < beta * center1.x + (centralPoint.y - centralPoint.x * beta))
                {
                    text1 = source;
                    text2 = target;
                }
                else
                {
                    text1 = target;
                    text2 = source;
                }
            }
            else if (center1.y > beta * center1.x + (centralPoint.y - centralPoint.x * beta))
            {
                text1 = source;
                text2 = target;
            }
            else
            {
                text1 = target;
                text2 = source;
            }
        }
        region1 = text1.region;
        region2 = text2.region;
        Polygon boundary1 = text1.polygon;
        Polygon boundary2 = text2.polygon;
        TextWidthMetrics textWidthInfo1 = new TextWidthMetrics(text1.getText());
        TextWidthMetrics textWidthInfo2 = new TextWidthMetrics(text2.getText());
        double pixelWidth1 = region1.width();
        double pixelWidth2 = region2.width();
        // The thresholds scale the width ratios by the pixel width per width unit of each word.
        // Example: a word 120 px wide with a total width of 3 and a space ratio of 0.5 gives a 20
        // px space threshold.
        double spaceRatio = TextWidthMetrics.getWidthRatio(TextCorrection$WidthType.space);
        double normalRatio = TextWidthMetrics.getWidthRatio(TextCorrection$WidthType.normal);
        double spaceWidth = spaceRatio * pixelWidth1 / textWidthInfo1.getWidth();
        double normalWidth = normalRatio * pixelWidth1 / textWidthInfo1.getWidth();
        double _1_spaceWidth = spaceRatio * pixelWidth2 / textWidthInfo2.getWidth();
        double _1_normalWidth = normalRatio * pixelWidth2 / textWidthInfo2.getWidth();
        // The smaller threshold of the two words is kept.
        spaceWidth = Math.min(spaceWidth, _1_spaceWidth);
        normalWidth = Math.min(normalWidth, _1_normalWidth);
        // The polygon distance is 0 for touching or overlapping words, which therefore count as
        // adjacent.
        double distance = boundary1.distance(boundary2);
        // Distance classes: up to spaceWidth is adjacent, up to normalWidth is spaced, and up to 3
        // × normalWidth is near.
        if (abnormalHeight)
        {
            relation = TextCorrection$SiteRelation.far_off;
            if (distance <= spaceWidth)
            {
                relation = TextCorrection$SiteRelation.adjacent;
            }
            else if (distance > spaceWidth && distance <= normalWidth)
            {
                relation = TextCorrection$SiteRelation.spaced;
            }
            else if (distance > normalWidth && distance <= 3 * normalWidth)
            {
                relation = TextCorrection$SiteRelation.near;
            }
            siteRelation.ignoreAngleRelation = relation;
            siteRelation.distance = distance;
        }
        else if (!(angleDiff1 > 5) && !(angleDiff2 > 5))
        {
            relation = TextCorrection$SiteRelation.far;
            if (distance <= spaceWidth)
            {
                relation = TextCorrection$SiteRelation.adjacent;
            }
            else if (distance > spaceWidth && distance <= normalWidth)
            {
                relation = TextCorrection$SiteRelation.spaced;
            }
            else if (distance > normalWidth && distance <= 3 * normalWidth)
            {
                relation = TextCorrection$SiteRelation.near;
            }
            siteRelation.relation = relation;
            siteRelation.distance = distance;
        }
        else
        {
            // Between 5 and 10 degrees only adjacent or spaced are recognized, and they become the
            // relation only when the heights are similar.
            relation = TextCorrection$SiteRelation.far_off;
            TextCorrection$SiteRelation ignoreHeightRelation = TextCorrection$SiteRelation.far_off;
            if (distance <= spaceWidth)
            {
                ignoreHeightRelation = TextCorrection$SiteRelation.adjacent;
            }
            else if (distance > spaceWidth && distance <= normalWidth)
            {
                ignoreHeightRelation = TextCorrection$SiteRelation.spaced;
            }
            siteRelation.relation = similarHeight ? ignoreHeightRelation : relation;
            siteRelation.ignoreHeightRelation = ignoreHeightRelation;
            siteRelation.distance = distance;
        }
        return siteRelation;
    }

    /**
     * Two words count as similar in height when one pixel height, rescaled by the ratio of their
     * expected heights, is within 5 % of the other. Example: heights 40 and 30 with ratios 1.0 and
     * 0.8 estimate 32. Since |32 − 30| = 2 is more than 1.6, they are not similar.
     */
    private static boolean isSimilarHeight(TextCorrection$Word word1, TextCorrection$Word word2)
    {
        boolean similar;
        TextCorrection$HeightInformation heightInfo1 = new TextCorrection$HeightInformation(word1.getText());
        TextCorrection$HeightInformation heightInfo2 = new TextCorrection$HeightInformation(word2.getText());
        TextCorrection$Region region1 = word1.region;
        TextCorrection$Region region2 = word2.region;
        double stringHeight1 = region1.height();
        double stringHeight2 = region2.height();
        // Exactly equal heights skip the ratio test, even when the character classes differ.
        if (stringHeight1 == stringHeight2)
        {
            similar = true;
        }
        else
        {
            double heightRatio1 = heightInfo1.getHeightRatio();
            double heightRatio2 = heightInfo2.getHeightRatio();
            double estimatedHeight;
            if (stringHeight1 > stringHeight2)
            {
                estimatedHeight = heightRatio2 * stringHeight1 / heightRatio1;
                similar = Math.abs(estimatedHeight - stringHeight2) <= estimatedHeight * 0.05;
            }
            else
            {
                estimatedHeight = heightRatio1 * stringHeight2 / heightRatio2;
                similar = Math.abs(estimatedHeight - stringHeight1) <= estimatedHeight * 0.05;
            }
        }
        return similar;
    }

    /**
     * Projects both lines onto one axis as spans from the top-edge intercept to the intercept plus
     * the height. Returns true only when one span contains the other; a partial overlap does not
     * count.
     */
    private static boolean isOverlappingProjection(TextLine lineA, TextLine lineB, double angle)
    {
        boolean hasOverlap = false;
        double baseA = lineA.region.getEdgeIntercept(angle);
        double baseB = lineB.region.getEdgeIntercept(angle);
        double topA = baseA + lineA.region.height();
        double topB = baseB + lineB.region.height();
        GeometryFactory factory = new GeometryFactory();
        Geometry geometry1 = new LineString(
            new CoordinateArraySequence(
                new Coordinate[]{
                    new Coordinate(0, baseA),
                    new Coordinate(0, topA),
                }
            ),
            factory
        );
        Geometry geometry2 = new LineString(
            new CoordinateArraySequence(
                new Coordinate[]{
                    new Coordinate(0, baseB),
                    new Coordinate(0, topB),
                }
            ), factory);
        IntersectionMatrix relation = geometry1.relate(geometry2);
        hasOverlap = relation.isContains() || relation.isWithin();
        return hasOverlap;
    }

    /**
     * Groups the words into lines along the labeling direction and returns them line by line, each
     * line ordered by RegionOrderComparator. Lists with fewer than two words are returned as they
     * are. Every word needs region set.
     */
    public static ArrayList<TextCorrection$Word> sortSyllables(ArrayList<TextCorrection$Word> wordList, TextCorrection$TextDirection labelingDirection)
    {
        if (wordList == null || wordList.isEmpty() || wordList.size() == 1)
        {
            return wordList;
        }
        ArrayList<TextLine> sortedTexts = new ArrayList<>();
        for (int wordIndex = 0; wordIndex < wordList.size(); wordIndex++)
        {
            TextCorrection$Word word = wordList.get(wordIndex);
            TextLine matchedLine = null;
            Map<TextLine, Integer> candidateLines = new HashMap<>();
            // Lines and their words are scanned from the most recent backwards. The first adjacent
            // word with sequential height ends the search.
            for (int lineIndex = sortedTexts.size() - 1; lineIndex >= 0 && matchedLine == null; lineIndex--)
            {

                TextLine textLine = sortedTexts.get(lineIndex);
                for (int charIndex = textLine.words.size() - 1; charIndex >= 0 && matchedLine == null; charIndex--)
                {
                    TextCorrection$Word syllable = textLine.words.get(charIndex);
                    TextCorrection$SiteInformation relation = getSiteRelation(word, syllable, labelingDirection);
                    boolean similarHeight = relation.isSequentialHeight();
                    switch (relation.relation)
                    {
                        case adjacent:
                            if (similarHeight)
                            {
                                DebugUtil.v(TAG, MessageFormat.format("라인 적중 [{0},{1}] >> [({2},{3}),{4}]", wordIndex, word.getText(), charIndex, syllable.getText(), textLine.describe()));
                                matchedLine = textLine;
                            }
                            else
                            {
                                DebugUtil.v(TAG, MessageFormat.format("인접 거리 [{0},{1}] >> [({2},{3}),{4}], 불연속]", wordIndex, word.getText(), charIndex, syllable.getText(), textLine.describe()));
                            }
                            break;
                        // A spaced neighbor adds 4 to its line score and a near neighbor adds 2.
                        // Scores add up over all words of the line.
                        case spaced:
                            if (isSimilarHeight(syllable, word))
                            {
                                int score = 4;
                                if (candidateLines.containsKey(textLine))
                                {
                                    score += candidateLines.get(textLine);
                                }
                                candidateLines.put(textLine, score);
                                DebugUtil.v(TAG, MessageFormat.format("공백 거리 후보 라인[score:{0}] [{1},{2}] >> [({3},{4}),{5}]", score, wordIndex, word.getText(), charIndex, syllable.getText(), textLine.describe()));
                            }
                            else
                            {
                                DebugUtil.v(TAG, MessageFormat.format("공백 거리 [{0},{1}] >> [({2},{3}),{4}], 비연속", wordIndex, word.getText(), charIndex, syllable.getText(), textLine.describe()));
                            }
                            break;
                        case near:
                            if (isSimilarHeight(syllable, word))
                            {
                                int score = 2;
                                if (candidateLines.containsKey(textLine))
                                {
                                    score += candidateLines.get(textLine);
                                }
                                candidateLines.put(textLine, score);
                                DebugUtil.v(TAG, MessageFormat.format("근접 거리 후보 라인[score:{0}] [{1},{2}] >> [({3},{4}),{5}]", score + 2, wordIndex, word.getText(), charIndex, syllable.getText(), textLine.describe()));
                            }
                            else
                            {
                                DebugUtil.v(TAG, MessageFormat.format("근접 거리 [{0},{1}] >> [({2},{3}),{4}], 비연속", wordIndex, word.getText(), charIndex, syllable.getText(), textLine.describe()));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            // An adjacent match wins over any score. Among candidates the highest total wins, and
            // a tie keeps whichever entry HashMap iteration yields first.
            if (matchedLine != null)
            {
                DebugUtil.v(TAG, MessageFormat.format("적중 라인에 추가 [{0}] + ({1},{2})", matchedLine.describe(), wordIndex, word.getText()));
                matchedLine.addWord(word, labelingDirection);
            }
            else if (!candidateLines.isEmpty())
            {
                Iterator<Map.Entry<TextLine, Integer>> iterator = candidateLines.entrySet().iterator();
                Map.Entry<TextLine, Integer> firstEntry = iterator.next();
                TextLine goodLine = firstEntry.getKey();
                int score = firstEntry.getValue();
                int max = score;
                Map.Entry<TextLine, Integer> current;
                while (iterator.hasNext())
                {
                    current = iterator.next();
                    score = current.getValue();
                    if (score > max)
                    {
                        goodLine = current.getKey();
                        max = score;
                    }
                }
                DebugUtil.v(TAG, MessageFormat.format("후보 라인에 추가 [{0}] + ({1},{2})", goodLine.describe(), wordIndex, word.getText()));
                goodLine.addWord(word, labelingDirection);
            }
            else if (sortedTexts.isEmpty())
            {
                DebugUtil.v(TAG, MessageFormat.format("새 라인 추가 [({0},{1})]", wordIndex, word.getText()));
                sortedTexts.add(new TextLine(word, labelingDirection));
            }
            else
            {
                // A word with no line to join opens a new line. It is inserted before the first
                // line whose edge intercept comes later in reading order.
                TextCorrection$Region wordRegion = word.region.getRotatedRegion(labelingDirection);
                int index = 0;
                while (index < sortedTexts.size())
                {
                    TextLine textLine = sortedTexts.get(index);
                    TextCorrection$Region region = textLine.region;
                    double angle = labelingDirection.angle;
                    if (angle >= 360)
                    {
                        throw new ArithmeticException(MessageFormat.format("텍스트 각도 [{0}] 가 360도 이상", angle));
                    }
                    double wordEdge = wordRegion.getEdgeIntercept(angle);
                    double lineEdge = region.getEdgeIntercept(angle);
                    int desiredOrder;
                    if (wordEdge == lineEdge)
                    {
                        desiredOrder = 0;
                    }
                    else if (angle > 270 && angle < 360 || angle >= 0 && angle < 90)
                    {
                        desiredOrder = wordEdge < lineEdge ? -1 : 1;
                    }
                    else
                    {
                        desiredOrder = wordEdge > lineEdge ? -1 : 1;
                    }
                    boolean threshHit = false;
                    switch (desiredOrder)
                    {
                        case -1:
                            sortedTexts.add(index, new TextLine(word, labelingDirection));
                            threshHit = true;
                            break;
                        case 0:
                            // When the intercepts are equal, the taller of the two goes first.
                            if (word.region.height() > textLine.region.height())
                            {
                                sortedTexts.add(index, new TextLine(word, labelingDirection));
                                threshHit = true;
                            }
                            else
                            {
                                sortedTexts.add(index + 1, new TextLine(word, labelingDirection));
                                threshHit = true;
                            }
                            break;
                        default:
                            break;
                    }
                    if (threshHit)
                    {
                        break;
                    }
                    else
                    {
                        index++;
                    }
                }
                // No line came later, so the new line goes to the end.
                if (index == sortedTexts.size())
                {
                    sortedTexts.add(new TextLine(word, labelingDirection));
                }
            }
        }

        if (DebugUtil.isDebuggable())
        {
            StringBuilder textLine = new StringBuilder("보정된 텍스트 라인 : {\n");
            for (int i = 0; i < sortedTexts.size(); i++)
            {
                TextLine line = sortedTexts.get(i);
                for (int j = 0; j < line.words.size(); j++)
                {
                    textLine.append(line.words.get(j).getText());
                }
                textLine.append("\n");
            }
            DebugUtil.v(TAG, textLine.append("}").toString());
        }

        // sort by region valuation
        RegionOrderComparator orderComparator = new RegionOrderComparator(labelingDirection);
        // Each line's words are reordered by their regions rotated into the labeling direction,
        // and the line's word list is rebuilt in place.
        for (int i = 0; i < sortedTexts.size(); i++)
        {
            TextLine lineInfo = sortedTexts.get(i);
            List<Pair<TextCorrection$Region, TextCorrection$Word>> unsortedSyllables = new ArrayList<>();
            for (TextCorrection$Word syllable : lineInfo.words)
            {
                TextCorrection$Region rotatedRegion = syllable.region.getRotatedRegion(labelingDirection);
                unsortedSyllables.add(new Pair<>(rotatedRegion, syllable));
            }
            Collections.sort(unsortedSyllables, orderComparator);
            lineInfo.words.clear();
            for (int j = 0; j < unsortedSyllables.size(); j++)
            {
                Pair<TextCorrection$Region, TextCorrection$Word> syllableInfo = unsortedSyllables.get(j);
                TextCorrection$Word insertText = syllableInfo.second;
                lineInfo.words.add(insertText);
            }
        }

        // Moves a later line ahead of line i when their projections nest and compareAlongAngle
        // puts it first. heroLine is updated after each swap, so later checks use the line now at
        // i.
        for (int i = 0; i < sortedTexts.size(); i++)
        {
            TextLine heroLine = sortedTexts.get(i);
            for (int j = i + 1; j < sortedTexts.size(); j++)
            {
                TextLine weakLine = sortedTexts.get(j);
                if (isOverlappingProjection(heroLine, weakLine, labelingDirection.angle) && weakLine.region.compareAlongAngle(heroLine.region, labelingDirection.angle) < 0)
                {
                    sortedTexts.set(i, weakLine);
                    sortedTexts.set(j, heroLine);
                    heroLine = weakLine;
                }
            }
        }
        // Neighboring lines with nesting projections are merged when the end of one is adjacent to
        // the start of the other. The merged line replaces both, and i steps back so the merged
        // line is checked against the next line.
        for (int i = 1; i < sortedTexts.size(); i++)
        {
            TextLine lineA = sortedTexts.get(i - 1);
            TextLine lineB = sortedTexts.get(i);
            if (isOverlappingProjection(lineA, lineB, labelingDirection.angle))
            {
                TextCorrection$Word wordA0 = lineA.words.get(0);
                TextCorrection$Word wordA1 = lineA.words.get(lineA.words.size() - 1);
                TextCorrection$Word wordB0 = lineB.words.get(0);
                TextCorrection$Word wordB1 = lineB.words.get(lineB.words.size() - 1);
                TextCorrection$SiteInformation relationA = getSiteRelation(wordA1, wordB0, labelingDirection);
                TextCorrection$SiteInformation relationB = getSiteRelation(wordB1, wordA0, labelingDirection);
                if (relationA.relation == TextCorrection$SiteRelation.adjacent || relationB.relation == TextCorrection$SiteRelation.adjacent)
                {
                    if (relationA.relation == TextCorrection$SiteRelation.adjacent)
                    {
                        lineA.merge(lineB, labelingDirection);
                        sortedTexts.set(i, lineA);
                        sortedTexts.remove(i - 1);
                    }
                    else
                    {
                        lineB.merge(lineA, labelingDirection);
                        sortedTexts.set(i, lineB);
                        sortedTexts.remove(i - 1);
                    }
                    i--;
                }
            }
        }

        // Flattens the lines, in order, into the result.
        ArrayList<TextCorrection$Word> sortedSyllables = new ArrayList<>();

        StringBuilder sb = new StringBuilder("수직 영역 포함 라인 연결후 :\n");
        int offset = 0;
        while (offset < sortedTexts.size())
        {
            sortedSyllables.addAll(sortedTexts.get(offset).words);
            sb.append(sortedTexts.get(offset).describe());
            sb.append("\n");
            offset++;
        }
        DebugUtil.v(TAG, sb.toString());

        return sortedSyllables;
    }
}
