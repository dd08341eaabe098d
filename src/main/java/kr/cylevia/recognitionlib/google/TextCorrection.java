/*
 * Rebuilds reading order for per-character OCR results: each Word pairs a text with a four-corner
 * Region and a JTS polygon, and TextCorrection relates these boxes geometrically.
 * detectTextDirection estimates the writing direction from the longest line of the whole text,
 * treating character offsets in that text as indices into the word list. getSiteRelation grades
 * the polygon gap between two words against estimated space and character widths and checks their
 * angle against that direction, while isSimilarHeight and HeightInformation compare box heights by
 * character class. sortSyllables uses these relations to group words into TextLine objects, orders
 * words inside and across lines, merges lines that continue each other and flattens the result.
 * Region supplies the rotation, merging, size and edge-intercept arithmetic that TextLine and the
 * comparators build on.
 */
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
import android.os.Parcel;
import android.os.Parcelable;
import unnamed.TextDirectionCreator;
import java.util.regex.Matcher;
import kr.cylevia.recognitionlib.util.PhonemeParser;
import com.google.api.services.vision.v1.model.Vertex;
import com.vividsolutions.jts.geom.LinearRing;
import unnamed.VertexOrderComparator;
import unnamed.WordCreator;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import java.util.Arrays;
import unnamed.RegionEdgeComparator;
import unnamed.RegionIntersectComparator;
import unnamed.RegionProjectionComparator;
import unnamed.RegionSlopeComparator;

public class TextCorrection
{
    /**
     * Log tag passed to every DebugUtil call in this file, including those made from
     * Word.parseRegion.
     */
    static final String TAG = "TextCorrection";

    /**
     * Whole-string digit test; HeightInformation uses it to class text made only of ASCII digits
     * as medium height.
     */
    static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");
    /**
     * Matches runs of precomposed Hangul syllables; HeightInformation accepts it only when a
     * single run spans the entire text.
     */
    private static final Pattern HANGUL_PATTERN = Pattern.compile("[가-힣]+");

    /**
     * Public accessor to the Hangul pattern; HeightInformation reads the pattern through here.
     */
    public static Pattern getHangulPattern()
    {
        return HANGUL_PATTERN;
    }

    /**
     * Turns the vector from one point to another into a TextDirection holding its slope alpha =
     * dy/dx and its angle in degrees within [0, 360). For example, (0,0) to (10,10) gives alpha 1
     * and angle 45, while (0,0) to (0,-5) has dx 0, so alpha is null and atan2 yields -90, which
     * is shifted to 270.
     */
    private static TextDirection calculateDirection(Coordinate from, Coordinate to)
    {
        Double alpha =
            ((to.x - from.x) == 0)
                ? null : (to.y - from.y) / (to.x - from.x);
        // A nonzero but tiny dx can still overflow the quotient to infinity; such a slope is
        // dropped to null so it is handled like a vertical line.
        alpha = (alpha == null || alpha.isInfinite()) ? null : alpha;
        double angle = Math.atan2(to.y - from.y, to.x - from.x) * 180d / Math.PI;
        // atan2 returns degrees in (-180, 180]; adding 360 to negative results keeps angles in [0,
        // 360), so the quadrant arithmetic in Region (angle / 90) yields 0 to 3.
        if (angle < 0)
        {
            angle += 360;
        }
        // a direction without a slope is snapped to 90° or 270°
        angle = (alpha == null && angle != 90 && angle != 270) ? (to.y - from.y > 0) ? 90 : 270 : angle;
        return new TextDirection(alpha, angle);
    }

    /**
     * Estimates the writing direction from the longest non-blank line of wholeText. Returns null
     * when the text or the list is empty, no line has visible characters, the line's offsets fall
     * outside wordList, or too few characters at either end carry a vertex region. wordList is
     * indexed by character offset in wholeText, newlines included, so entry k is expected to be
     * the word for character k.
     */
    static TextDirection detectTextDirection(String wholeText, ArrayList<Word> wordList)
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

        String partialText;
        do
        {
            // Each pass takes the segment from searchOffset up to, but not including, the next
            // newline; the last segment runs to the end of the text.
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
            // The +1 steps over the newline. For "ab\ncde" the first pass reads "ab" and moves
            // searchOffset from 0 to 3; the second reads "cde" and moves it to 7, which exceeds
            // the length 6 and ends the loop.
            int lineLength = partialText.length() + 1;
            String trimString = partialText.trim();
            // Whitespace-only segments never become the longest line, so a text made only of blank
            // lines leaves longestLine empty.
            if (trimString.isEmpty())
            {
                DebugUtil.v(TAG, "부분 문자열이 공백만 포함하여 건너뜀");
            }
            else if (trimString.length() > longestLine.length())
            {
                // Leading whitespace that trim removes is counted so that the offset points at the
                // first visible character.
                if (!partialText.equals(trimString))
                {
                    int offset = 0;
                    // Counts the same characters (code at most ' ') that trim removes. For "  abc"
                    // starting at searchOffset 10 the loop stops at 2, giving longestLineOffset 12
                    // and longestLine "abc".
                    while (offset < partialText.length() && partialText.charAt(offset) <= ' ')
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

        if (textLine.isEmpty())
        {
            DebugUtil.e(TAG, "가장 긴 라인을 찾지 못함");
            return null;
        }

        // Inclusive index range of the line's visible characters in wordList. A line of 8
        // characters at offset 12 spans 12 to 19, so wordList needs at least 20 entries.
        int lineRangeStart = longestLineOffset;
        int lineRangeEnd = lineRangeStart + textLine.length() - 1;
        if (lineRangeStart < 0 || lineRangeEnd >= wordList.size())
        {
            DebugUtil.e(TAG, MessageFormat.format("가장 긴 라인의 범위 [{0} ~ {1} : {2}] 가 유효하지 않음", lineRangeStart, lineRangeEnd, wordList.size()));
            return null;
        }

        Word wordStart = wordList.get(lineRangeStart);
        Word wordEnd = wordList.get(lineRangeEnd);
        // Skips leading entries that are null or lack a vertex region. The start may only advance
        // while it stays more than four below the end: with a range of 12 to 19 it can reach 14,
        // and needing to move on to 15 returns null.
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
        // Mirrors the start search from the other end; the end may retreat only while it stays
        // more than four above the possibly advanced start.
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
        // When neither search loop ran, nothing has checked the spacing yet, so it is tested here:
        // end minus start must be at least 5, i.e. the direction is measured over six or more
        // character positions.
        if (lineRangeStart < lineRangeEnd - 4)
        {
            // Uses vertexRegion, which the vertex-list constructor of Word fills, and measures
            // from the center of the first character box to the center of the last.
            Region start = wordStart.vertexRegion;
            Region end = wordEnd.vertexRegion;
            TextDirection direction = calculateDirection(start.center, end.center);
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
     * Classifies how the polygons of two words overlap using the JTS DE-9IM matrix from relate.
     * Returns null when they are disjoint or share only a point or an edge. Both words need a
     * polygon, which a Word built from an unusable vertex list does not get. In the
     * partial-overlap case sourceRatio and targetRatio are the overlap area divided by the source
     * and target area respectively.
     */
    public static CrossAreaInformation getCrossAreaInformation(Word source, Word target)
    {
        CrossAreaInformation crossArea = null;
        Polygon polygon1 = source.polygon;
        Polygon polygon2 = target.polygon;
        double sourceArea = polygon1.getArea();
        double targetArea = polygon2.getArea();
        IntersectionMatrix matrix = polygon1.relate(polygon2);
        if (matrix.isIntersects())
        {
            // A topological equality match means both polygons cover the same area; the
            // no-argument constructor records same with both ratios at 1.
            if (matrix.isEquals(polygon1.getDimension(), polygon2.getDimension()))
            {
                crossArea = new CrossAreaInformation();
            }
            else if (matrix.isContains())
            {
                // Source contains target: sourceRatio is fixed at 1 and targetRatio is targetArea
                // / sourceArea, e.g. 25 / 100 = 0.25.
                crossArea = new CrossAreaInformation(CrossAreaRelation.include, CrossingRatioRelation.biggerThanTarget, 1d, targetArea / sourceArea);
            }
            else if (matrix.isWithin())
            {
                // Source lies inside target: the roles flip, with sourceRatio = sourceArea /
                // targetArea and targetRatio fixed at 1.
                crossArea = new CrossAreaInformation(CrossAreaRelation.include, CrossingRatioRelation.smallerThanTarget, sourceArea / targetArea, 1d);
            }
            else
            {
                Geometry intersection = polygon1.intersection(polygon2);
                int dim = intersection.getDimension();
                // relate also reports boundaries that merely touch as intersecting; an
                // intersection of dimension 0 or 1 has no area, so it is treated as no overlap and
                // null is returned.
                if (dim != 2)
                {
                    crossArea = null;
                }
                else
                {
                    double intersectArea = intersection.getArea();
                    // With source 200, target 100 and overlap 50, the else branch yields
                    // biggerThanTarget, sourceRatio 0.25 and targetRatio 0.5; with equal areas of
                    // 200 both ratios are 0.25 and the ratio relation is same.
                    if (sourceArea == targetArea)
                    {
                        double ratio = intersectArea / sourceArea;
                        crossArea = new CrossAreaInformation(CrossAreaRelation.intersect, CrossingRatioRelation.same, ratio, ratio);
                    }
                    else
                    {
                        crossArea = new CrossAreaInformation(
                            CrossAreaRelation.intersect,
                            sourceArea > targetArea ? CrossingRatioRelation.biggerThanTarget : CrossingRatioRelation.smallerThanTarget,
                            intersectArea / sourceArea,
                            intersectArea / targetArea);
                    }
                }
            }
        }
        return crossArea;
    }

    /**
     * Describes how two words sit relative to each other along labelingDirection. The angles of
     * the center-to-center and bottom-left-to-bottom-left vectors are compared with the labeling
     * angle, and the gap between the two polygons is then graded against estimated space and
     * character widths. Both words need a non-null region, which the Parcel constructor of Word
     * sets.
     */
    public static SiteInformation getSiteRelation(Word source, Word target, TextDirection labelingDirection)
    {
        Region region1 = source.region;
        Region region2 = target.region;
        TextDirection direction = TextCorrection.calculateDirection(region1.center, region2.center);
        TextDirection bottomDirection = TextCorrection.calculateDirection(region1.bottomLeft, region2.bottomLeft);
        // Folding by 180 makes a direction and its reverse equal, so swapping source and target
        // does not change the angle test.
        double referenceAngle = labelingDirection.angle % 180;
        double angle = direction.angle % 180;
        double bottomAngle = bottomDirection.angle % 180;
        double angleDiff1 = Math.abs(referenceAngle - angle);
        double angleDiff2 = Math.abs(referenceAngle - bottomAngle);
        // Also folds the difference itself: a reference of 2 and a measured angle of 178 differ by
        // 176, which becomes min(176, 4) = 4 degrees.
        angleDiff1 = Math.min(angleDiff1, 180 - angleDiff1 % 180);
        angleDiff2 = Math.min(angleDiff2, 180 - angleDiff2);
        SiteRelation relation;
        // Computed before any early return, so even far_off results carry the height comparison.
        boolean similarHeight = isSimilarHeight(source, target);
        SiteInformation siteRelation = new SiteInformation(SiteRelation.far, similarHeight);
        boolean abnormalHeight = false;
        // Both vectors more than 10 degrees off the reference normally means far_off. Two cases
        // continue with abnormalHeight set, provided both differences are under 40 degrees:
        // exactly one word is an extra-tiny mark, or both are extra-tiny marks at different
        // vertical positions.
        if (angleDiff1 > 10 && angleDiff2 > 10)
        {
            HeightInformation heightInfo1 = new HeightInformation(source.getText());
            HeightInformation heightInfo2 = new HeightInformation(target.getText());
            relation = SiteRelation.far_off;
            siteRelation = new SiteInformation(relation, similarHeight);
            // XOR: true when exactly one of the two texts is classed extra_tiny (quotes, dashes or
            // low punctuation).
            if (heightInfo1.type == HeightType.extra_tiny ^ heightInfo2.type == HeightType.extra_tiny)
            {
                if (!(angleDiff1 < 40 && angleDiff2 < 40))
                {
                    return siteRelation;
                }
                DebugUtil.v(TAG, MessageFormat.format("매우 작은 높이 문자 포함 {0}::{1}", source.getText(), target.getText()));
            }
            else
            {
                // Here both or neither are extra_tiny, so checking the first is enough: if it is
                // extra_tiny, the second is too. Matching positions return far_off.
                if (heightInfo1.type != HeightType.extra_tiny || heightInfo1.position == heightInfo2.position)
                {
                    return siteRelation;
                }
                if (!(angleDiff1 < 40 && angleDiff2 < 40))
                {
                    return siteRelation;
                }
                DebugUtil.v(TAG, MessageFormat.format("매우 작은 높이 문자 상중하 포함 {0}::{1}", source.getText(), target.getText()));
            }
            // Set only on the two surviving extra-tiny cases; the distance grading below then goes
            // into ignoreAngleRelation while relation stays far_off.
            abnormalHeight = true;
        }
        // text1 becomes whichever word comes first along the labeling direction. Comparing a
        // center with the midpoint of both centers is the same as comparing the two centers, and
        // ties put target first.
        Word text1;
        Word text2;
        // At 90 degrees the direction vector points toward larger y, so the smaller y goes first;
        // at 270 the larger y goes first.
        if (labelingDirection.angle == 90 || labelingDirection.angle == 270)
        {
            boolean curve = labelingDirection.angle == 270;
            Coordinate center1 = region1.center;
            Coordinate center2 = region2.center;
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
            // Slanted directions test against the line through the midpoint with the perpendicular
            // slope beta = -1/alpha. For angles in (0, 180) the direction points toward larger y,
            // so the center lying below that line in y comes first: with centers (0,0) and
            // (10,10), alpha 1 and beta -1, the line is y = -x + 10 and (0,0) goes first.
            boolean curve = labelingDirection.angle > 0 && labelingDirection.angle < 180;
            double alpha = labelingDirection.alpha;
            Coordinate center1 = region1.center;
            Coordinate center2 = region2.center;
            Coordinate centralPoint = new Coordinate((center1.x + center2.x) / 2, (center1.y + center2.y) / 2);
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
        // From here on region1, region2 and the polygons are rebound to the ordered words text1
        // and text2.
        region1 = text1.region;
        region2 = text2.region;
        Polygon boundary1 = text1.polygon;
        Polygon boundary2 = text2.polygon;
        TextWidthMetrics textWidthInfo1 = new TextWidthMetrics(text1.getText());
        TextWidthMetrics textWidthInfo2 = new TextWidthMetrics(text2.getText());
        double pixelWidth1 = region1.width();
        double pixelWidth2 = region2.width();
        // Fixed per-WidthType ratios; only the space and normal ratios feed the grading below.
        double spaceRatio = TextWidthMetrics.getWidthRatio(WidthType.space);
        double normalRatio = TextWidthMetrics.getWidthRatio(WidthType.normal);
        // Pixels per text-width unit times a width ratio gives the expected gap. If a word were
        // 120 px wide, measured 3 units by TextWidthMetrics and the space ratio were 0.5,
        // spaceWidth would be 20 px. The smaller of the two words' estimates is kept for both the
        // space and the normal width.
        double spaceWidth = spaceRatio * pixelWidth1 / textWidthInfo1.getWidth();
        double normalWidth = normalRatio * pixelWidth1 / textWidthInfo1.getWidth();
        double spaceWidth2 = spaceRatio * pixelWidth2 / textWidthInfo2.getWidth();
        double normalWidth2 = normalRatio * pixelWidth2 / textWidthInfo2.getWidth();
        spaceWidth = Math.min(spaceWidth, spaceWidth2);
        normalWidth = Math.min(normalWidth, normalWidth2);
        // JTS polygon distance is 0 when the boxes touch or overlap, which places them in the
        // adjacent band.
        double distance = boundary1.distance(boundary2);
        // Grading bands: up to spaceWidth is adjacent, up to normalWidth spaced, up to three
        // normal widths near, beyond that the default. With spaceWidth 10 and normalWidth 30,
        // distances of 8, 25, 80 and 95 give adjacent, spaced, near and the default.
        if (abnormalHeight)
        {
            relation = SiteRelation.far_off;
            if (distance <= spaceWidth)
            {
                relation = SiteRelation.adjacent;
            }
            else if (distance > spaceWidth && distance <= normalWidth)
            {
                relation = SiteRelation.spaced;
            }
            else if (distance > normalWidth && distance <= 3 * normalWidth)
            {
                relation = SiteRelation.near;
            }
            // The grade is kept apart from relation, which remains far_off for these
            // angle-deviating marks.
            siteRelation.ignoreAngleRelation = relation;
            siteRelation.distance = distance;
        }
        else if (!(angleDiff1 > 5) && !(angleDiff2 > 5))
        {
            relation = SiteRelation.far;
            if (distance <= spaceWidth)
            {
                relation = SiteRelation.adjacent;
            }
            else if (distance > spaceWidth && distance <= normalWidth)
            {
                relation = SiteRelation.spaced;
            }
            else if (distance > normalWidth && distance <= 3 * normalWidth)
            {
                relation = SiteRelation.near;
            }
            siteRelation.relation = relation;
            siteRelation.distance = distance;
        }
        else
        {
            // At least one vector is more than 5 degrees off, but not both beyond 10. Near is not
            // offered here; an adjacent or spaced grade becomes relation only when the heights are
            // similar, while ignoreHeightRelation keeps the grade regardless.
            relation = SiteRelation.far_off;
            SiteRelation ignoreHeightRelation = SiteRelation.far_off;
            if (distance <= spaceWidth)
            {
                ignoreHeightRelation = SiteRelation.adjacent;
            }
            else if (distance > spaceWidth && distance <= normalWidth)
            {
                ignoreHeightRelation = SiteRelation.spaced;
            }
            siteRelation.relation = similarHeight ? ignoreHeightRelation : relation;
            siteRelation.ignoreHeightRelation = ignoreHeightRelation;
            siteRelation.distance = distance;
        }
        return siteRelation;
    }

    /**
     * Checks whether two boxes have heights consistent with their character classes. The taller
     * box's height is scaled by the ratio of the class height ratios and must land within 5% of
     * the other box. E.g. "A" (normal, 1.0) at 40 px and "a" (small, 0.55) at 22.5 px: estimate
     * 0.55 * 40 / 1.0 = 22, tolerance 1.1, difference 0.5, so similar.
     */
    private static boolean isSimilarHeight(Word word1, Word word2)
    {
        boolean similar;
        HeightInformation heightInfo1 = new HeightInformation(word1.getText());
        HeightInformation heightInfo2 = new HeightInformation(word2.getText());
        Region region1 = word1.region;
        Region region2 = word2.region;
        double stringHeight1 = region1.height();
        double stringHeight2 = region2.height();
        // Exactly equal heights short-circuit to true without consulting the character classes.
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
     * Tests whether the cross-direction extents of two lines nest. Each line becomes a segment
     * from its top-edge intercept to that plus its height, placed on x = 0 so JTS can relate them.
     * Only containment counts, equal segments included; partial overlap does not. With A at
     * 100..130, B at 105..125 lies inside and yields true, while B at 120..150 yields false.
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
     * Returns wordList itself for null, empty or single-element input; otherwise builds and
     * returns a new list without reordering wordList. Steps: assign each word to a line, order
     * words within each line, reorder nesting lines, merge lines that continue each other, then
     * concatenate.
     */
    public static ArrayList<Word> sortSyllables(ArrayList<Word> wordList, TextDirection labelingDirection)
    {
        if (wordList == null || wordList.isEmpty() || wordList.size() == 1)
        {
            return wordList;
        }
        ArrayList<TextLine> sortedTexts = new ArrayList<>();
        // Each word is compared with every word already placed, newest line and newest word first,
        // until one adjacent word of similar height claims it.
        for (int wordIndex = 0; wordIndex < wordList.size(); wordIndex++)
        {
            Word word = wordList.get(wordIndex);
            TextLine matchedLine = null;
            // Fresh for each word: a spaced match adds 4 and a near match adds 2 to that line's
            // score, summed over all its words. Two spaced hits in one line (8) beat three near
            // hits in another (6).
            Map<TextLine, Integer> candidateLines = new HashMap<>();
            for (int lineIndex = sortedTexts.size() - 1; lineIndex >= 0 && matchedLine == null; lineIndex--)
            {

                TextLine textLine = sortedTexts.get(lineIndex);
                for (int charIndex = textLine.words.size() - 1; charIndex >= 0 && matchedLine == null; charIndex--)
                {
                    Word syllable = textLine.words.get(charIndex);
                    SiteInformation relation = getSiteRelation(word, syllable, labelingDirection);
                    // sequentialHeight was computed inside getSiteRelation with this word as
                    // source; the spaced and near cases call isSimilarHeight again with the
                    // arguments the other way round.
                    boolean similarHeight = relation.isSequentialHeight();
                    switch (relation.relation)
                    {
                        // An adjacent word of similar height ends both loops at once; adjacent but
                        // dissimilar words are only logged and add no score.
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

            if (matchedLine != null)
            {
                DebugUtil.v(TAG, MessageFormat.format("적중 라인에 추가 [{0}] + ({1},{2})", matchedLine.describe(), wordIndex, word.getText()));
                matchedLine.addWord(word, labelingDirection);
            }
            else if (!candidateLines.isEmpty())
            {
                // Picks the highest total; on a tie the entry met first in HashMap iteration order
                // keeps the win, and HashMap does not tie that order to the order in which lines
                // were scored.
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
                // Otherwise a new line is inserted by comparing the top-edge intercept of the
                // word's rotated region with each existing line's region. For angles in (270, 360)
                // or [0, 90) the smaller intercept goes first, for the rest the larger one; on a
                // tie the taller word goes just before that line, otherwise just after it.
                Region wordRegion = word.region.getRotatedRegion(labelingDirection);
                int index = 0;
                while (index < sortedTexts.size())
                {
                    TextLine textLine = sortedTexts.get(index);
                    Region region = textLine.region;
                    double angle = labelingDirection.angle;
                    // calculateDirection produces angles below 360; the range tests below only
                    // cover [0, 360), so a larger value is rejected.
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
                    boolean inserted = false;
                    switch (desiredOrder)
                    {
                        case -1:
                            sortedTexts.add(index, new TextLine(word, labelingDirection));
                            inserted = true;
                            break;
                        case 0:
                            if (word.region.height() > textLine.region.height())
                            {
                                sortedTexts.add(index, new TextLine(word, labelingDirection));
                                inserted = true;
                            }
                            else
                            {
                                sortedTexts.add(index + 1, new TextLine(word, labelingDirection));
                                inserted = true;
                            }
                            break;
                        default:
                            break;
                    }
                    if (inserted)
                    {
                        break;
                    }
                    else
                    {
                        index++;
                    }
                }
                // Each insertion grows the list past index, so equality here means no existing
                // line had the word placed before or level with it, and it is appended at the end.
                if (index == sortedTexts.size())
                {
                    sortedTexts.add(new TextLine(word, labelingDirection));
                }
            }
        }

        // The line dump is built only in debuggable builds.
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
        // Each line's words are paired with their regions rotated into the labeling frame, sorted
        // by RegionOrderComparator and written back into the same list object in the new order.
        for (int i = 0; i < sortedTexts.size(); i++)
        {
            TextLine lineInfo = sortedTexts.get(i);
            List<Pair<Region, Word>> unsortedSyllables = new ArrayList<>();
            for (Word syllable : lineInfo.words)
            {
                Region rotatedRegion = syllable.region.getRotatedRegion(labelingDirection);
                unsortedSyllables.add(new Pair<>(rotatedRegion, syllable));
            }
            Collections.sort(unsortedSyllables, orderComparator);
            lineInfo.words.clear();
            for (int j = 0; j < unsortedSyllables.size(); j++)
            {
                Pair<Region, Word> syllableInfo = unsortedSyllables.get(j);
                Word insertText = syllableInfo.second;
                lineInfo.words.add(insertText);
            }
        }

        // For each slot i, any later line that nests with the current occupant and compares as
        // earlier by left-edge offset is swapped in; heroLine is rebound so the remaining j values
        // are checked against the new occupant.
        for (int i = 0; i < sortedTexts.size(); i++)
        {
            TextLine heroLine = sortedTexts.get(i);
            for (int j = i + 1; j < sortedTexts.size(); j++)
            {
                TextLine weakLine = sortedTexts.get(j);
                // compareAlongAngle returns a negative value when weakLine's left-edge offset
                // places it first for this angle.
                if (isOverlappingProjection(heroLine, weakLine, labelingDirection.angle) && weakLine.region.compareAlongAngle(heroLine.region, labelingDirection.angle) < 0)
                {
                    sortedTexts.set(i, weakLine);
                    sortedTexts.set(j, heroLine);
                    heroLine = weakLine;
                }
            }
        }
        // Neighbouring nested lines merge when the last word of one is adjacent to the first word
        // of the other: A absorbs B if A's tail meets B's head, otherwise B absorbs A. The
        // survivor fills slot i, slot i-1 is removed, and i-- makes the next pass compare the
        // merged line with its new neighbour, so [L0, L1, L2] becomes [M, L2] and M is then tested
        // against L2.
        for (int i = 1; i < sortedTexts.size(); i++)
        {
            TextLine lineA = sortedTexts.get(i - 1);
            TextLine lineB = sortedTexts.get(i);
            if (isOverlappingProjection(lineA, lineB, labelingDirection.angle))
            {
                Word wordA0 = lineA.words.get(0);
                Word wordA1 = lineA.words.get(lineA.words.size() - 1);
                Word wordB0 = lineB.words.get(0);
                Word wordB1 = lineB.words.get(lineB.words.size() - 1);
                SiteInformation relationA = getSiteRelation(wordA1, wordB0, labelingDirection);
                SiteInformation relationB = getSiteRelation(wordB1, wordA0, labelingDirection);
                if (relationA.relation == SiteRelation.adjacent || relationB.relation == SiteRelation.adjacent)
                {
                    if (relationA.relation == SiteRelation.adjacent)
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

        // Concatenates the words of every line, in final line order, into a new list.
        ArrayList<Word> sortedSyllables = new ArrayList<>();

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

    /**
     * Writing direction: alpha is the slope dy/dx and is null for vertical directions; angle is in
     * degrees, within [0, 360) when produced by calculateDirection.
     */
    public static class TextDirection implements Parcelable {
        /**
         * Parcelable.Creator that Android uses to rebuild instances from a Parcel.
         */
        public static final Creator<TextDirection> CREATOR = new TextDirectionCreator();
        public Double alpha;
        public double angle;

        TextDirection(Double alpha, double angle) {
            this.alpha = alpha;
            this.angle = angle;
        }

        /**
         * Must read in the order writeToParcel writes: a presence byte, the slope only when that
         * byte is nonzero, then the angle.
         */
        public TextDirection(Parcel in) {
            if (in.readByte() == (byte) 0) {
                this.alpha = null;
            } else {
                this.alpha = in.readDouble();
            }
            this.angle = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A 0 byte marks a missing slope, so null survives the round trip instead of being
            // unboxed.
            if (this.alpha == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.alpha);
            }
            dest.writeDouble(this.angle);
        }
    }

    /**
     * Result of getCrossAreaInformation: relation and ratioRelation describe the overlap, and the
     * two ratios are area fractions for source and target.
     */
    public static class CrossAreaInformation {
        CrossAreaRelation relation;
        CrossingRatioRelation ratioRelation;
        double targetRatio;
        double sourceRatio;

        CrossAreaInformation() {
            this.relation = CrossAreaRelation.same;
            this.ratioRelation = CrossingRatioRelation.same;
            this.targetRatio = 1.0d;
            this.sourceRatio = 1.0d;
        }

        /**
         * Takes sourceRatio before targetRatio, the reverse of the field declaration order;
         * callers pass values in this parameter order.
         */
        CrossAreaInformation(CrossAreaRelation relation, CrossingRatioRelation ratioRelation, double sourceRatio, double targetRatio) {
            this.relation = relation;
            this.ratioRelation = ratioRelation;
            this.sourceRatio = sourceRatio;
            this.targetRatio = targetRatio;
        }
    }

    public enum CrossAreaRelation {
        same,
        include,
        intersect
    }

    /**
     * Classes a text by its characters into a relative height and vertical position. Patterns are
     * tried in a fixed order and the first whose first match covers the whole text wins, so "::"
     * is small/middle while mixed text such as "a:" matches none and falls back to normal/normal,
     * as does an empty string.
     */
    public static class HeightInformation {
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
         * Indexed by HeightType ordinal: tall 1.2, normal 1.0, medium 0.8, small 0.55, tiny 0.35,
         * extra_tiny 0.15; reordering HeightType or this array changes every height comparison.
         */
        private static final double[] HEIGHT_RATIOS = new double[]{1.2d, 1.0d, 0.8d, 0.55d, 0.35d, 0.15d};
        /**
         * getSiteRelation compares positions only when both texts are extra_tiny.
         */
        HeightPosition position;
        HeightType type;

        private void setTypeAndPosition(HeightType type, HeightPosition position) {
            this.type = type;
            this.position = position;
        }

        /**
         * Reads type, which the constructor sets on every path before returning.
         */
        final double getHeightRatio() {
            return HEIGHT_RATIOS[this.type.ordinal()];
        }

        HeightInformation(String text) {
            Matcher matcher = BRACKET_PATTERN.matcher(text);
            // find() locates the first run; equality with text means that run spans the whole
            // string.
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.tall, HeightPosition.normal);
                return;
            }
            matcher = TextCorrection.getHangulPattern().matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                // Only the first entry of the parser's phoneme list is read; a two-element entry
                // gives normal and any other size gives tall, both at normal position.
                List<Integer> decomposed = new PhonemeParser(text).getPhonemes().get(0);
                if (decomposed.size() == 2) {
                    char vowel = (char) decomposed.get(1).intValue();
                    this.position = HeightPosition.normal;
                    switch (vowel) {
                        case 4457:
                        case 4461:
                        case 4462:
                        case 4466:
                        case 4467:
                            this.type = HeightType.normal;
                            return;
                        default:
                            this.type = HeightType.normal;
                            return;
                    }
                }
                this.type = HeightType.tall;
                this.position = HeightPosition.normal;
                return;
            }
            matcher = UPPER_CASE_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.normal, HeightPosition.normal);
                return;
            }
            matcher = TextCorrection.NUMBER_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.medium, HeightPosition.normal);
                return;
            }
            matcher = COLON_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.small, HeightPosition.middle);
                return;
            }
            matcher = SMALL_LETTER_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.small, HeightPosition.lower);
                return;
            }
            matcher = CARET_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.tiny, HeightPosition.upper);
                return;
            }
            matcher = ASTERISK_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.tiny, HeightPosition.middle);
                return;
            }
            matcher = QUOTE_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.extra_tiny, HeightPosition.upper);
                return;
            }
            matcher = DASH_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.extra_tiny, HeightPosition.middle);
                return;
            }
            matcher = PUNCTUATION_PATTERN.matcher(text);
            if (matcher.find() && matcher.group().equals(text)) {
                setTypeAndPosition(HeightType.extra_tiny, HeightPosition.lower);
                return;
            }
            setTypeAndPosition(HeightType.normal, HeightPosition.normal);
        }
    }

    /**
     * OCR word box. The vertex-list constructor fills vertexRegion, which detectTextDirection
     * uses, and leaves region null; the Parcel constructor fills region, which getSiteRelation,
     * isSimilarHeight and sortSyllables use, and leaves vertexRegion null. polygon follows
     * whichever region was set.
     */
    public static class Word implements Parcelable {
        public static final Creator<Word> CREATOR = new WordCreator();
        Polygon polygon;
        private String text;
        public Region region = null;
        Region vertexRegion = null;

        /**
         * Reads the text, then eight ints in the order writeToParcel writes them: top-left,
         * top-right, bottom-left, bottom-right, each as x then y. If reading the array throws, the
         * zero-filled array is used and the region collapses to the origin.
         */
        public Word(Parcel in) {
            this.text = in.readString();
            int[] vertices = new int[8];
            try {
                in.readIntArray(vertices);
            } catch (Exception e) {
            }
            this.region = new Region(vertices[0], vertices[1], vertices[2], vertices[3], vertices[4], vertices[5], vertices[6], vertices[7]);
            this.polygon = toPolygon(this.region);
        }

        /**
         * vertexList goes to parseRegion, which sorts it in place, so the caller's list order
         * changes.
         */
        Word(String inputText, List<Vertex> vertexList) {
            this.text = inputText;
            this.vertexRegion = parseRegion(vertexList);
            if (this.vertexRegion != null) {
                this.polygon = toPolygon(this.vertexRegion);
            }
        }

        /**
         * True when a usable vertex list was given; detectTextDirection skips characters without
         * it.
         */
        final boolean hasRegion() {
            return this.vertexRegion != null;
        }

        public boolean isValidRegion() {
            return this.region != null;
        }

        /**
         * A JTS LinearRing must be closed, so topLeft is repeated at the end; the ring walks
         * top-left, top-right, bottom-right, bottom-left.
         */
        private static Polygon toPolygon(Region region) {
            GeometryFactory factory = new GeometryFactory();
            return new Polygon(new LinearRing(new CoordinateArraySequence(new Coordinate[]{region.topLeft, region.topRight, region.bottomRight, region.bottomLeft, region.topLeft}), factory), null, factory);
        }

        public final String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Truncates each corner to int. A null region makes building the array throw, and eight
         * zeros are written instead, so the reader still finds an eight-int array.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            try {
                dest.writeIntArray(new int[]{(int) this.region.topLeft.x, (int) this.region.topLeft.y, (int) this.region.topRight.x, (int) this.region.topRight.y, (int) this.region.bottomLeft.x, (int) this.region.bottomLeft.y, (int) this.region.bottomRight.x, (int) this.region.bottomRight.y});
            } catch (Exception e) {
                dest.writeIntArray(new int[]{0, 0, 0, 0, 0, 0, 0, 0});
            }
        }

        /**
         * Returns null unless exactly four vertices with non-null x and y are given. The list is
         * sorted in place by VertexOrderComparator, whose order decides which two vertices become
         * the top pair (first two) and which the bottom pair.
         */
        private Region parseRegion(List<Vertex> vertexList) {
            if (vertexList == null) {
                DebugUtil.e(TextCorrection.TAG, "TextRecognition : vertex list is null");
                return null;
            } else if (vertexList.isEmpty() || vertexList.size() != 4) {
                DebugUtil.e(TextCorrection.TAG, MessageFormat.format("TextRecognition : invalid vertex list size[{0}]", vertexList.size()));
                return null;
            } else {
                StringBuilder messageBuilder = new StringBuilder("{");
                boolean hasNull = false;
                for (Vertex v : vertexList) {
                    messageBuilder.append(MessageFormat.format("({0},{1}),", v.getX(), v.getY()));
                    // Every vertex goes into the log text before the decision, so the warning
                    // shows all coordinates even when only one is null.
                    hasNull = (hasNull || v.getX() == null) || v.getY() == null;
                }
                if (!hasNull) {
                    Collections.sort(vertexList, new VertexOrderComparator(this));
                    Vertex topLeft = vertexList.get(0);
                    Vertex topRight = vertexList.get(1);
                    Vertex bottomLeft = vertexList.get(2);
                    Vertex bottomRight = vertexList.get(3);
                    // Orders the top pair by x, moving the smaller x into topLeft; equal x values
                    // are swapped too.
                    if (topLeft.getX().intValue() >= topRight.getX().intValue()) {
                        Vertex tempVertex = topLeft;
                        topLeft = topRight;
                        topRight = tempVertex;
                    }
                    // Leaves the larger x in the variable bottomLeft. The constructor call below
                    // passes bottomRight into the bottom-left parameter slot, so the region's
                    // bottom-left corner ends up with the smaller x.
                    if (bottomLeft.getX().intValue() < bottomRight.getX().intValue()) {
                        Vertex tempVertex2 = bottomLeft;
                        bottomLeft = bottomRight;
                        bottomRight = tempVertex2;
                    }
                    return new Region(topLeft, topRight, bottomRight, bottomLeft);
                }
                DebugUtil.w(TextCorrection.TAG, MessageFormat.format("TextRecognition : vertex list contains null element\n[{0}]", messageBuilder.append("}").toString()));
                return null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Outcome of getSiteRelation. relation is the main grade; getSiteRelation sets
     * ignoreAngleRelation on the extra-tiny path and ignoreHeightRelation on the
     * slightly-off-angle path, and distance stays null when it returns before measuring.
     */
    public static class SiteInformation {
        Double distance = null;
        SiteRelation ignoreAngleRelation = null;
        SiteRelation ignoreHeightRelation = null;
        SiteRelation relation;
        /**
         * Result of isSimilarHeight for the two words.
         */
        boolean sequentialHeight;

        SiteInformation(SiteRelation relation, boolean sequentialHeight) {
            this.relation = relation;
            this.sequentialHeight = sequentialHeight;
        }

        public SiteRelation getRelation() {
            return this.relation;
        }

        public SiteRelation getIgnoreAngle() {
            return ignoreAngleRelation;
        }

        public SiteRelation getIgnoreHeight() {
            return ignoreHeightRelation;
        }

        public boolean isSequentialHeight() {
            return this.sequentialHeight;
        }

        public Double getDistance() {
            return this.distance;
        }
    }

    /**
     * Ordinals index HeightInformation.HEIGHT_RATIOS, tallest first.
     */
    public enum HeightType {
        tall,
        normal,
        medium,
        small,
        tiny,
        extra_tiny
    }

    public enum HeightPosition {
        normal,
        upper,
        middle,
        lower
    }

    /**
     * Ordered from closest to farthest as graded in getSiteRelation; far_off also marks pairs
     * rejected on angle.
     */
    public enum SiteRelation {
        adjacent,
        spaced,
        near,
        far,
        far_off
    }

    public enum CrossingRatioRelation {
        biggerThanTarget,
        same,
        smallerThanTarget
    }

    /**
     * Keys for TextWidthMetrics.getWidthRatio; getSiteRelation uses space and normal.
     */
    public enum WidthType {
        wide,
        normal,
        medium,
        space,
        narrow,
        extra_narrow,
        extra_narrow2
    }

    /**
     * Quadrilateral with named corners and a center that each constructor recomputes as the corner
     * mean. Corner names are relative to the text frame, so after rotation "top" need not mean
     * smallest y.
     */
    public static class Region {
        Coordinate bottomLeft;
        Coordinate bottomRight;
        Coordinate center;
        Coordinate topLeft;
        Coordinate topRight;

        /**
         * Argument order matches the int array written by Word.writeToParcel.
         */
        Region(int topLeft_x, int topLeft_y, int topRight_x, int topRight_y, int bottomLeft_x, int bottomLeft_y, int bottomRight_x, int bottomRight_y) {
            this.topLeft = new Coordinate(topLeft_x, topLeft_y);
            this.topRight = new Coordinate(topRight_x, topRight_y);
            this.bottomLeft = new Coordinate(bottomLeft_x, bottomLeft_y);
            this.bottomRight = new Coordinate(bottomRight_x, bottomRight_y);
            computeCenter();
        }

        /**
         * Truncates the Vision vertex values to int.
         */
        Region(Vertex topLeft, Vertex topRight, Vertex bottomLeft, Vertex bottomRight) {
            this.topLeft = new Coordinate(topLeft.getX().intValue(), topLeft.getY().intValue());
            this.topRight = new Coordinate(topRight.getX().intValue(), topRight.getY().intValue());
            this.bottomLeft = new Coordinate(bottomLeft.getX().intValue(), bottomLeft.getY().intValue());
            this.bottomRight = new Coordinate(bottomRight.getX().intValue(), bottomRight.getY().intValue());
            computeCenter();
        }

        /**
         * Keeps the given Coordinate objects rather than copies, so later changes to them move
         * this region too.
         */
        Region(Coordinate topLeft, Coordinate topRight, Coordinate bottomLeft, Coordinate bottomRight) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomLeft = bottomLeft;
            this.bottomRight = bottomRight;
            computeCenter();
        }

        /**
         * The source corners are copied first because getRotatedRegion reads this region's own
         * corners; the rotated corners then replace them and the center is recomputed.
         */
        public Region(Region srcRegion, TextDirection direction) {
            this.topLeft = new Coordinate(srcRegion.topLeft);
            this.topRight = new Coordinate(srcRegion.topRight);
            this.bottomLeft = new Coordinate(srcRegion.bottomLeft);
            this.bottomRight = new Coordinate(srcRegion.bottomRight);
            Region region = getRotatedRegion(direction);
            this.topLeft = region.topLeft;
            this.topRight = region.topRight;
            this.bottomLeft = region.bottomLeft;
            this.bottomRight = region.bottomRight;
            computeCenter();
        }

        /**
         * Mean of the four corners; (0,0), (10,0), (0,4), (10,4) give (5,2).
         */
        private void computeCenter() {
            this.center = new Coordinate(((this.topLeft.x + this.topRight.x) + this.bottomLeft.x) + this.bottomRight.x, ((this.topLeft.y + this.topRight.y) + this.bottomLeft.y) + this.bottomRight.y);
            this.center.x /= 4.0d;
            this.center.y /= 4.0d;
        }

        /**
         * For axis-aligned directions returns the bounding box of the corners, relabeled per
         * quadrant. Quadrant 0 takes the smallest y as top and the smallest x as left; 1 the
         * largest x as top and smallest y as left; 2 the largest y and largest x; 3 the smallest x
         * and largest y. Any other quadrant gives null.
         */
        private Region rotateByQuadrant(int quadrant) {
            Coordinate topLeft;
            Coordinate topRight;
            Coordinate bottomLeft;
            Coordinate bottomRight;
            switch (quadrant) {
                case 0: {
                    // Corners (2,3), (12,1), (1,9), (11,8) in top-left, top-right, bottom-left,
                    // bottom-right order give top 1, bottom 9, left 1 and right 12.
                    double minTop = Math.min(this.topLeft.y, this.topRight.y);
                    double maxBot = Math.max(this.bottomLeft.y, this.bottomRight.y);
                    double minLeft = Math.min(this.topLeft.x, this.bottomLeft.x);
                    double maxRight = Math.max(this.topRight.x, this.bottomRight.x);
                    topLeft = new Coordinate(minLeft, minTop);
                    topRight = new Coordinate(maxRight, minTop);
                    bottomLeft = new Coordinate(minLeft, maxBot);
                    bottomRight = new Coordinate(maxRight, maxBot);
                    break;
                }
                case 1: {
                    double maxTop = Math.max(this.topLeft.x, this.topRight.x);
                    double minBot = Math.min(this.bottomLeft.x, this.bottomRight.x);
                    double minLeft = Math.min(this.topLeft.y, this.bottomLeft.y);
                    double maxRight = Math.max(this.topRight.y, this.bottomRight.y);
                    topLeft = new Coordinate(maxTop, minLeft);
                    topRight = new Coordinate(maxTop, maxRight);
                    bottomLeft = new Coordinate(minBot, minLeft);
                    bottomRight = new Coordinate(minBot, maxRight);
                    break;
                }
                case 2: {
                    double maxTop = Math.max(this.topLeft.y, this.topRight.y);
                    double minBot = Math.min(this.bottomLeft.y, this.bottomRight.y);
                    double maxLeft = Math.max(this.topLeft.x, this.bottomLeft.x);
                    double minRight = Math.min(this.topRight.x, this.bottomRight.x);
                    topLeft = new Coordinate(maxLeft, maxTop);
                    topRight = new Coordinate(minRight, maxTop);
                    bottomLeft = new Coordinate(maxLeft, minBot);
                    bottomRight = new Coordinate(minRight, minBot);
                    break;
                }
                case 3: {
                    double minTop = Math.min(this.topLeft.x, this.topRight.x);
                    double maxBot = Math.max(this.bottomLeft.x, this.bottomRight.x);
                    double maxLeft = Math.max(this.topLeft.y, this.bottomLeft.y);
                    double minRight = Math.min(this.topRight.y, this.bottomRight.y);
                    topLeft = new Coordinate(minTop, maxLeft);
                    topRight = new Coordinate(minTop, minRight);
                    bottomLeft = new Coordinate(maxBot, maxLeft);
                    bottomRight = new Coordinate(maxBot, minRight);
                    break;
                }
                default:
                    return null;
            }
            return new Region(topLeft, topRight, bottomLeft, bottomRight);
        }

        /**
         * For slanted directions builds the rectangle aligned with slope alpha that bounds the
         * corners. Top and bottom edges are lines y = alpha*x + b through top and bottom corners;
         * left and right edges are perpendicular lines y = beta*x + a with beta = -1/alpha.
         * Quadrants 0 and 3 take the smaller top intercept and larger bottom one, 1 and 2 the
         * reverse. alpha must be nonzero and finite.
         */
        private Region rotateByAngle(int quadrant, double alpha) {
            double beta = -(1.0d / alpha);
            double minA;
            double maxA;
            double minB;
            double maxB;
            double tempA;
            switch (quadrant) {
                case 0:
                case 3: {
                    minB = Math.min(this.topLeft.y - this.topLeft.x * alpha, this.topRight.y - this.topRight.x * alpha);
                    maxB = Math.max(this.bottomLeft.y - this.bottomLeft.x * alpha, this.bottomRight.y - this.bottomRight.x * alpha);
                    minA = this.topLeft.y - this.topLeft.x * beta;
                    tempA = this.bottomLeft.y - this.bottomLeft.x * beta;
                    // Keeps whichever left corner's perpendicular line has the smaller x-intercept
                    // -a/beta; ties take the bottom corner.
                    if (!(-(minA / beta) < -(tempA / beta))) {
                        minA = tempA;
                    }
                    maxA = this.topRight.y - this.topRight.x * beta;
                    tempA = this.bottomRight.y - this.bottomRight.x * beta;
                    // Keeps the right corner with the larger x-intercept; ties take the bottom
                    // corner.
                    if (!(-(maxA / beta) > -(tempA / beta))) {
                        maxA = tempA;
                    }
                    break;
                }
                case 1:
                case 2: {
                    minB = Math.max(this.topLeft.y - this.topLeft.x * alpha, this.topRight.y - this.topRight.x * alpha);
                    maxB = Math.min(this.bottomLeft.y - this.bottomLeft.x * alpha, this.bottomRight.y - this.bottomRight.x * alpha);
                    minA = this.topLeft.y - this.topLeft.x * beta;
                    tempA = this.bottomLeft.y - this.bottomLeft.x * beta;
                    // Quadrants 1 and 2 flip the choice: the left edge keeps the larger
                    // x-intercept, ties again going to the bottom corner.
                    if (!(-(minA / beta) > -(tempA / beta))) {
                        minA = tempA;
                    }
                    maxA = this.topRight.y - this.topRight.x * beta;
                    tempA = this.bottomRight.y - this.bottomRight.x * beta;
                    // The right edge here keeps the smaller x-intercept, ties going to the bottom
                    // corner.
                    if (!(-(maxA / beta) < -(tempA / beta))) {
                        maxA = tempA;
                    }
                    break;
                }
                default:
                    return null;
            }
            // corners are the intersections of the edge lines with slope alpha and beta
            double slopeDiff = alpha - beta;
            // Solving alpha*x + b = beta*x + a gives x = (a - b) / (alpha - beta) and y = alpha*x
            // + b; with alpha 1, beta -1, b 0 and a 4 this is (2, 2).
            double diff = minA - minB;
            Coordinate topLeft = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + minB);
            diff = maxA - minB;
            Coordinate topRight = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + minB);
            diff = minA - maxB;
            Coordinate bottomLeft = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + maxB);
            diff = maxA - maxB;
            Coordinate bottomRight = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + maxB);
            return new Region(topLeft, topRight, bottomLeft, bottomRight);
        }

        /**
         * The quadrant 0 to 3 comes from angle / 90, e.g. 135 degrees gives 1. Exact multiples of
         * 90 take the bounding-box path, where alpha may be null; any other angle unboxes alpha,
         * which calculateDirection leaves null only at 90 and 270.
         */
        final Region getRotatedRegion(TextDirection direction) {
            int quadrant = (int) (direction.angle / 90.0d);
            Region region;
            if (direction.angle % 90.0d == 0.0d) {
                region = rotateByQuadrant(quadrant);
            } else {
                region = rotateByAngle(quadrant, direction.alpha);
            }
            return region;
        }

        /**
         * Returns a region bounding both this one and otherRegion in the labeling frame, using the
         * same quadrant and slope cases as getRotatedRegion. For each edge the candidate values
         * from both regions are sorted and the first is taken: natural sorting takes the minimum,
         * while the opposite edges are sorted with comparators built from this region.
         */
        public final Region mergeWith(Region otherRegion, TextDirection direction) {
            Coordinate topLeft;
            Coordinate topRight;
            Coordinate bottomLeft;
            Coordinate bottomRight;
            int quadrant = (int) (direction.angle / 90.0d);
            if (direction.angle % 90.0d == 0.0d) {
                List<Double> tops;
                List<Double> bottoms;
                List<Double> lefts;
                List<Double> rights;
                RegionEdgeComparator coordComparator = new RegionEdgeComparator(this);
                switch (quadrant) {
                    case 0:
                        // E.g. top y values 5 and 6 from this region and 2 and 4 from the other
                        // sort to 2, which becomes the merged top.
                        tops = new ArrayList<>(Arrays.asList(this.topLeft.y, this.topRight.y, otherRegion.topLeft.y, otherRegion.topRight.y));
                        Collections.sort(tops);
                        bottoms = new ArrayList<>(Arrays.asList(this.bottomLeft.y, this.bottomRight.y, otherRegion.bottomLeft.y, otherRegion.bottomRight.y));
                        Collections.sort(bottoms, coordComparator);
                        lefts = new ArrayList<>(Arrays.asList(this.topLeft.x, this.bottomLeft.x, otherRegion.topLeft.x, otherRegion.bottomLeft.x));
                        Collections.sort(lefts);
                        rights = new ArrayList<>(Arrays.asList(this.topRight.x, this.bottomRight.x, otherRegion.topRight.x, otherRegion.bottomRight.x));
                        Collections.sort(rights, coordComparator);
                        topLeft = new Coordinate(lefts.get(0), tops.get(0));
                        topRight = new Coordinate(rights.get(0), tops.get(0));
                        bottomLeft = new Coordinate(lefts.get(0), bottoms.get(0));
                        bottomRight = new Coordinate(rights.get(0), bottoms.get(0));
                        break;
                    case 1:
                        tops = new ArrayList<>(Arrays.asList(this.topLeft.x, this.topRight.x, otherRegion.topLeft.x, otherRegion.topRight.x));
                        Collections.sort(tops, coordComparator);
                        bottoms = new ArrayList<>(Arrays.asList(this.bottomLeft.x, this.bottomRight.x, otherRegion.bottomLeft.x, otherRegion.bottomRight.x));
                        Collections.sort(bottoms);
                        lefts = new ArrayList<>(Arrays.asList(this.topLeft.y, this.bottomLeft.y, otherRegion.topLeft.y, otherRegion.bottomLeft.y));
                        Collections.sort(lefts);
                        rights = new ArrayList<>(Arrays.asList(this.topRight.y, this.bottomRight.y, otherRegion.topRight.y, otherRegion.bottomRight.y));
                        Collections.sort(rights, coordComparator);
                        topLeft = new Coordinate(tops.get(0), lefts.get(0));
                        topRight = new Coordinate(tops.get(0), rights.get(0));
                        bottomLeft = new Coordinate(bottoms.get(0), lefts.get(0));
                        bottomRight = new Coordinate(bottoms.get(0), rights.get(0));
                        break;
                    case 2:
                        tops = new ArrayList<>(Arrays.asList(this.topLeft.y, this.topRight.y, otherRegion.topLeft.y, otherRegion.topRight.y));
                        Collections.sort(tops, coordComparator);
                        bottoms = new ArrayList<>(Arrays.asList(this.bottomLeft.y, this.bottomRight.y, otherRegion.bottomLeft.y, otherRegion.bottomRight.y));
                        Collections.sort(bottoms);
                        lefts = new ArrayList<>(Arrays.asList(this.topLeft.x, this.bottomLeft.x, otherRegion.topLeft.x, otherRegion.bottomLeft.x));
                        Collections.sort(lefts, coordComparator);
                        rights = new ArrayList<>(Arrays.asList(this.topRight.x, this.bottomRight.x, otherRegion.topRight.x, otherRegion.bottomRight.x));
                        Collections.sort(rights);
                        topLeft = new Coordinate(lefts.get(0), tops.get(0));
                        topRight = new Coordinate(rights.get(0), tops.get(0));
                        bottomLeft = new Coordinate(lefts.get(0), bottoms.get(0));
                        bottomRight = new Coordinate(rights.get(0), bottoms.get(0));
                        break;
                    case 3:
                        tops = new ArrayList<>(Arrays.asList(this.topLeft.x, this.topRight.x, otherRegion.topLeft.x, otherRegion.topRight.x));
                        Collections.sort(tops);
                        bottoms = new ArrayList<>(Arrays.asList(this.bottomLeft.x, this.bottomRight.x, otherRegion.bottomLeft.x, otherRegion.bottomRight.x));
                        Collections.sort(bottoms, coordComparator);
                        lefts = new ArrayList<>(Arrays.asList(this.topLeft.y, this.bottomLeft.y, otherRegion.topLeft.y, otherRegion.bottomLeft.y));
                        Collections.sort(lefts, coordComparator);
                        rights = new ArrayList<>(Arrays.asList(this.topRight.y, this.bottomRight.y, otherRegion.topRight.y, otherRegion.bottomRight.y));
                        Collections.sort(rights);
                        topLeft = new Coordinate(tops.get(0), lefts.get(0));
                        topRight = new Coordinate(tops.get(0), rights.get(0));
                        bottomLeft = new Coordinate(bottoms.get(0), lefts.get(0));
                        bottomRight = new Coordinate(bottoms.get(0), rights.get(0));
                        break;
                    default:
                        return null;
                }
                return new Region(topLeft, topRight, bottomLeft, bottomRight);
            }
            // Slanted case: the same edge lines as rotateByAngle, but over the corners of both
            // regions. Left and right candidates are pairs of (intercept a, x-intercept -a/beta),
            // and the first pair after sorting with the chosen comparator supplies a.
            double alpha = direction.alpha;
            RegionProjectionComparator projectionComparator = new RegionProjectionComparator(this);
            RegionIntersectComparator intersectComparator = new RegionIntersectComparator(this);
            RegionSlopeComparator slopeComparator = new RegionSlopeComparator(this);
            double beta = -(1.0d / alpha);
            double minA;
            double maxA;
            double minB;
            double maxB;
            switch (quadrant) {
                case 0:
                case 3: {
                    List<Double> tops = new ArrayList<>(Arrays.asList(
                            this.topLeft.y - this.topLeft.x * alpha,
                            this.topRight.y - this.topRight.x * alpha,
                            otherRegion.topLeft.y - otherRegion.topLeft.x * alpha,
                            otherRegion.topRight.y - otherRegion.topRight.x * alpha));
                    Collections.sort(tops);
                    minB = tops.get(0);
                    List<Double> bottoms = new ArrayList<>(Arrays.asList(
                            this.bottomLeft.y - this.bottomLeft.x * alpha,
                            this.bottomRight.y - this.bottomRight.x * alpha,
                            otherRegion.bottomLeft.y - otherRegion.bottomLeft.x * alpha,
                            otherRegion.bottomRight.y - otherRegion.bottomRight.x * alpha));
                    Collections.sort(bottoms, projectionComparator);
                    maxB = bottoms.get(0);
                    List<Pair<Double, Double>> leftEdges = new ArrayList<>(Arrays.asList(
                            new Pair<>(this.topLeft.y - this.topLeft.x * beta, -((this.topLeft.y - this.topLeft.x * beta) / beta)),
                            new Pair<>(this.bottomLeft.y - this.bottomLeft.x * beta, -((this.bottomLeft.y - this.bottomLeft.x * beta) / beta)),
                            new Pair<>(otherRegion.topLeft.y - otherRegion.topLeft.x * beta, -((otherRegion.topLeft.y - otherRegion.topLeft.x * beta) / beta)),
                            new Pair<>(otherRegion.bottomLeft.y - otherRegion.bottomLeft.x * beta, -((otherRegion.bottomLeft.y - otherRegion.bottomLeft.x * beta) / beta))));
                    Collections.sort(leftEdges, intersectComparator);
                    minA = leftEdges.get(0).first;
                    List<Pair<Double, Double>> rightEdges = new ArrayList<>(Arrays.asList(
                            new Pair<>(this.topRight.y - this.topRight.x * beta, -((this.topRight.y - this.topRight.x * beta) / beta)),
                            new Pair<>(this.bottomRight.y - this.bottomRight.x * beta, -((this.bottomRight.y - this.bottomRight.x * beta) / beta)),
                            new Pair<>(otherRegion.topRight.y - otherRegion.topRight.x * beta, -((otherRegion.topRight.y - otherRegion.topRight.x * beta) / beta)),
                            new Pair<>(otherRegion.bottomRight.y - otherRegion.bottomRight.x * beta, -((otherRegion.bottomRight.y - otherRegion.bottomRight.x * beta) / beta))));
                    Collections.sort(rightEdges, slopeComparator);
                    maxA = rightEdges.get(0).first;
                    break;
                }
                case 1:
                case 2: {
                    List<Double> tops = new ArrayList<>(Arrays.asList(
                            this.topLeft.y - this.topLeft.x * alpha,
                            this.topRight.y - this.topRight.x * alpha,
                            otherRegion.topLeft.y - otherRegion.topLeft.x * alpha,
                            otherRegion.topRight.y - otherRegion.topRight.x * alpha));
                    Collections.sort(tops, projectionComparator);
                    minB = tops.get(0);
                    List<Double> bottoms = new ArrayList<>(Arrays.asList(
                            this.bottomLeft.y - this.bottomLeft.x * alpha,
                            this.bottomRight.y - this.bottomRight.x * alpha,
                            otherRegion.bottomLeft.y - otherRegion.bottomLeft.x * alpha,
                            otherRegion.bottomRight.y - otherRegion.bottomRight.x * alpha));
                    Collections.sort(bottoms);
                    maxB = bottoms.get(0);
                    List<Pair<Double, Double>> leftEdges = new ArrayList<>(Arrays.asList(
                            new Pair<>(this.topLeft.y - this.topLeft.x * beta, -((this.topLeft.y - this.topLeft.x * beta) / beta)),
                            new Pair<>(this.bottomLeft.y - this.bottomLeft.x * beta, -((this.bottomLeft.y - this.bottomLeft.x * beta) / beta)),
                            new Pair<>(otherRegion.topLeft.y - otherRegion.topLeft.x * beta, -((otherRegion.topLeft.y - otherRegion.topLeft.x * beta) / beta)),
                            new Pair<>(otherRegion.bottomLeft.y - otherRegion.bottomLeft.x * beta, -((otherRegion.bottomLeft.y - otherRegion.bottomLeft.x * beta) / beta))));
                    Collections.sort(leftEdges, slopeComparator);
                    minA = leftEdges.get(0).first;
                    List<Pair<Double, Double>> rightEdges = new ArrayList<>(Arrays.asList(
                            new Pair<>(this.topRight.y - this.topRight.x * beta, -((this.topRight.y - this.topRight.x * beta) / beta)),
                            new Pair<>(this.bottomRight.y - this.bottomRight.x * beta, -((this.bottomRight.y - this.bottomRight.x * beta) / beta)),
                            new Pair<>(otherRegion.topRight.y - otherRegion.topRight.x * beta, -((otherRegion.topRight.y - otherRegion.topRight.x * beta) / beta)),
                            new Pair<>(otherRegion.bottomRight.y - otherRegion.bottomRight.x * beta, -((otherRegion.bottomRight.y - otherRegion.bottomRight.x * beta) / beta))));
                    Collections.sort(rightEdges, intersectComparator);
                    maxA = rightEdges.get(0).first;
                    break;
                }
                default:
                    return null;
            }
            // Same line-intersection formula as rotateByAngle, turning the chosen intercepts into
            // the four corners.
            double slopeDiff = alpha - beta;
            double diff = minA - minB;
            topLeft = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + minB);
            diff = maxA - minB;
            topRight = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + minB);
            diff = minA - maxB;
            bottomLeft = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + maxB);
            diff = maxA - maxB;
            bottomRight = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + maxB);
            return new Region(topLeft, topRight, bottomLeft, bottomRight);
        }

        /**
         * Distance between the midpoints of the left and right sides; corners (0,0), (40,0),
         * (0,10), (40,10) give 40.
         */
        public double width() {
            Coordinate left = new Coordinate((this.topLeft.x + this.bottomLeft.x) / 2.0d, (this.topLeft.y + this.bottomLeft.y) / 2.0d);
            return left.distance(new Coordinate((this.topRight.x + this.bottomRight.x) / 2.0d, (this.topRight.y + this.bottomRight.y) / 2.0d));
        }

        /**
         * Mean perpendicular distance of the two top corners from the line through the bottom
         * corners; the same box gives 10, and a slanted box keeps its thickness across the text
         * rather than its y-span.
         */
        public double height() {
            return (CGAlgorithms.distancePointLinePerpendicular(this.topLeft, this.bottomLeft, this.bottomRight) + CGAlgorithms.distancePointLinePerpendicular(this.topRight, this.bottomLeft, this.bottomRight)) / 2.0d;
        }

        /**
         * y-intercept of the line through the top corners: top corners (0,10) and (20,20) give
         * slope 0.5 and intercept 10. A vertical top edge has no y-intercept, so the mean x of its
         * corners is returned instead, e.g. 5 for (5,2) and (5,30).
         */
        final double getEdgeIntercept(double angle) {
            if (angle % 90.0d == 90.0d) {
                return this.topLeft.x;
            }
            Double slope;
            if (this.topLeft.x - this.topRight.x == 0.0d) {
                slope = null;
            } else {
                slope = (this.topLeft.y - this.topRight.y) / (this.topLeft.x - this.topRight.x);
            }
            if (slope != null && slope.isInfinite()) {
                slope = null;
            }
            return slope == null ? (this.topLeft.x + this.topRight.x) / 2.0d : this.topLeft.y - (this.topLeft.x * slope);
        }

        /**
         * x-intercept of the line through the left corners, using dx/dy as the slope: left corners
         * (10,0) and (14,40) give 0.1 and an intercept of 10. A horizontal left edge returns the
         * mean y of those corners.
         */
        private double getOtherEdgeIntercept(double angle) {
            if (angle % 90.0d == 90.0d) {
                return this.topLeft.y;
            }
            Double slope;
            if (this.topLeft.y - this.bottomLeft.y == 0.0d) {
                slope = null;
            } else {
                slope = (this.topLeft.x - this.bottomLeft.x) / (this.topLeft.y - this.bottomLeft.y);
            }
            if (slope != null && slope.isInfinite()) {
                slope = null;
            }
            return slope == null ? (this.topLeft.y + this.bottomLeft.y) / 2.0d : this.topLeft.x - (this.topLeft.y * slope);
        }

        /**
         * Orders two regions by their left-edge x-intercepts. For angles in (270, 360) or [0, 90]
         * the smaller offset sorts first (-1); for (90, 270] the larger does; equal offsets return
         * 0. Angles outside [0, 360) throw.
         */
        public final int compareAlongAngle(Region otherRegion, double angle) {
            if (angle < 0.0d || angle >= 360.0d) {
                throw new ArithmeticException(MessageFormat.format("텍스트 각도 [{0}] 가 유효하지 않음", angle));
            }
            double offset1 = getOtherEdgeIntercept(angle);
            double offset2 = otherRegion.getOtherEdgeIntercept(angle);
            if (offset1 == offset2) {
                return 0;
            }
            if ((angle > 270.0d && angle < 360.0d) || (angle >= 0.0d && angle <= 90.0d)) {
                if (offset1 < offset2) {
                    return -1;
                }
                return 1;
            } else if (offset1 > offset2) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
