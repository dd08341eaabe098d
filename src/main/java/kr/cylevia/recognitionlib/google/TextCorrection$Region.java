package kr.cylevia.recognitionlib.google;

import android.util.Pair;

import com.google.api.services.vision.v1.model.Vertex;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.RegionEdgeComparator;
import unnamed.RegionIntersectComparator;
import unnamed.RegionProjectionComparator;
import unnamed.RegionSlopeComparator;

/**
 * Four-corner box in image coordinates, possibly tilted. The center is the mean of the four
 * corners.
 */
public class TextCorrection$Region {
    Coordinate bottomLeft;
    Coordinate bottomRight;
    Coordinate center;
    Coordinate topLeft;
    Coordinate topRight;

    TextCorrection$Region(int topLeft_x, int topLeft_y, int topRight_x, int topRight_y, int bottomLeft_x, int bottomLeft_y, int bottomRight_x, int bottomRight_y) {
        this.topLeft = new Coordinate((double) topLeft_x, (double) topLeft_y);
        this.topRight = new Coordinate((double) topRight_x, (double) topRight_y);
        this.bottomLeft = new Coordinate((double) bottomLeft_x, (double) bottomLeft_y);
        this.bottomRight = new Coordinate((double) bottomRight_x, (double) bottomRight_y);
        computeCenter();
    }

    /**
     * Vertex values are truncated to int before conversion.
     */
    TextCorrection$Region(Vertex topLeft, Vertex topRight, Vertex bottomLeft, Vertex bottomRight) {
        this.topLeft = new Coordinate((double) topLeft.getX().intValue(), (double) topLeft.getY().intValue());
        this.topRight = new Coordinate((double) topRight.getX().intValue(), (double) topRight.getY().intValue());
        this.bottomLeft = new Coordinate((double) bottomLeft.getX().intValue(), (double) bottomLeft.getY().intValue());
        this.bottomRight = new Coordinate((double) bottomRight.getX().intValue(), (double) bottomRight.getY().intValue());
        computeCenter();
    }

    /**
     * Stores the given coordinates as they are.
     */
    TextCorrection$Region(Coordinate topLeft, Coordinate topRight, Coordinate bottomLeft, Coordinate bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        computeCenter();
    }

    /**
     * Copies the corners, then replaces them with the box aligned to the direction.
     */
    public TextCorrection$Region(TextCorrection$Region srcRegion, TextCorrection$TextDirection direction) {
        this.topLeft = new Coordinate(srcRegion.topLeft);
        this.topRight = new Coordinate(srcRegion.topRight);
        this.bottomLeft = new Coordinate(srcRegion.bottomLeft);
        this.bottomRight = new Coordinate(srcRegion.bottomRight);
        TextCorrection$Region region = getRotatedRegion(direction);
        this.topLeft = region.topLeft;
        this.topRight = region.topRight;
        this.bottomLeft = region.bottomLeft;
        this.bottomRight = region.bottomRight;
        computeCenter();
    }

    /**
     * Example: corners (0,0), (10,0), (0,4) and (10,4) give the center (5,2).
     */
    private void computeCenter() {
        this.center = new Coordinate(((this.topLeft.x + this.topRight.x) + this.bottomLeft.x) + this.bottomRight.x, ((this.topLeft.y + this.topRight.y) + this.bottomLeft.y) + this.bottomRight.y);
        this.center.x /= 4.0d;
        this.center.y /= 4.0d;
    }

    /**
     * Smallest enclosing box for angles that are exact multiples of 90. In quadrants 1 to 3, top,
     * bottom, left and right are mapped onto the turned axes, so the corner names follow the text,
     * not the screen. Any other quadrant returns null.
     */
    private TextCorrection$Region rotateByQuadrant(int quadrant) {
        Coordinate topLeft;
        Coordinate topRight;
        Coordinate bottomLeft;
        Coordinate bottomRight;
        switch (quadrant) {
            case 0: {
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
                double minLeft = Math.min(this.bottomLeft.y, this.bottomRight.y);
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
        return new TextCorrection$Region(topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * Same for tilted text. Top and bottom are lines of slope alpha, left and right are lines of
     * slope beta, and each line is kept as its y intercept. The outermost lines are kept and the
     * corners rebuilt from them.
     */
    private TextCorrection$Region rotateByAngle(int quadrant, double alpha) {
        double beta = -(1.0d / alpha);
        double minA;
        double maxA;
        double minB;
        double maxB;
        double tempA;
        switch (quadrant) {
            case 0:
            case 3: {
                // Quadrants 0 and 3 take the smaller top intercept and the larger bottom
                // intercept; quadrants 1 and 2 reverse this.
                minB = Math.min(this.topLeft.y - this.topLeft.x * alpha, this.topRight.y - this.topRight.x * alpha);
                maxB = Math.max(this.bottomLeft.y - this.bottomLeft.x * alpha, this.bottomRight.y - this.bottomRight.x * alpha);
                minA = this.topLeft.y - this.topLeft.x * beta;
                tempA = this.bottomLeft.y - this.bottomLeft.x * beta;
                // Beta lines are compared where they cross y = 0, at x = -b/beta, rather than by
                // their y intercept.
                if (!(-(minA / beta) < -(tempA / beta))) {
                    minA = tempA;
                }
                maxA = this.topRight.y - this.topRight.x * beta;
                tempA = this.bottomRight.y - this.bottomRight.x * beta;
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
                if (!(-(minA / beta) > -(tempA / beta))) {
                    minA = tempA;
                }
                maxA = this.topRight.y - this.topRight.x * beta;
                tempA = this.bottomRight.y - this.bottomRight.x * beta;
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
        // Line y = alpha·x + b meets y = beta·x + a at x = (a − b)/(alpha − beta). Example: alpha
        // 1, beta −1, a 10 and b 0 give (5, 5).
        double diff = minA - minB;
        Coordinate topLeft = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + minB);
        diff = maxA - minB;
        Coordinate topRight = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + minB);
        diff = minA - maxB;
        Coordinate bottomLeft = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + maxB);
        diff = maxA - maxB;
        Coordinate bottomRight = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + maxB);
        return new TextCorrection$Region(topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * The quadrant is angle / 90 truncated, so 135 gives 1. Multiples of 90 take the axis path;
     * every other angle needs a non-null alpha.
     */
    final TextCorrection$Region getRotatedRegion(TextCorrection$TextDirection direction) {
        int quadrant = (int) (direction.angle / 90.0d);
        TextCorrection$Region region;
        if (direction.angle % 90.0d == 0.0d) {
            region = rotateByQuadrant(quadrant);
        } else {
            region = rotateByAngle(quadrant, direction.alpha.doubleValue());
        }
        return region;
    }

    /**
     * Box covering both regions along the given direction, split the same way as getRotatedRegion.
     * Natural sorting puts the smallest value at index 0. The other lists follow the comparators
     * built on this region, and index 0 is always taken as the edge.
     */
    public final TextCorrection$Region mergeWith(TextCorrection$Region otherRegion, TextCorrection$TextDirection direction) {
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
                    tops = new ArrayList<>(Arrays.asList(this.topLeft.y, this.topRight.y, otherRegion.topLeft.y, otherRegion.topRight.y));
                    Collections.sort(tops, coordComparator);
                    bottoms = new ArrayList<>(Arrays.asList(this.bottomLeft.y, this.bottomRight.y, otherRegion.bottomLeft.y, otherRegion.bottomRight.y));
                    Collections.sort(bottoms);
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
                    Collections.sort(lefts, coordComparator);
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
            return new TextCorrection$Region(topLeft, topRight, bottomLeft, bottomRight);
        }
        // alpha must be non-null past this point.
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
        double slopeDiff = alpha - beta;
        double diff = minA - minB;
        topLeft = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + minB);
        diff = maxA - minB;
        topRight = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + minB);
        diff = minA - maxB;
        bottomLeft = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + maxB);
        diff = maxA - maxB;
        bottomRight = new Coordinate(diff / slopeDiff, diff * alpha / slopeDiff + maxB);
        return new TextCorrection$Region(topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * Distance between the midpoints of the left and right edges. The box (0,0), (10,0), (0,4),
     * (10,4) gives 10.
     */
    public double width() {
        Coordinate left = new Coordinate((this.topLeft.x + this.bottomLeft.x) / 2.0d, (this.topLeft.y + this.bottomLeft.y) / 2.0d);
        return left.distance(new Coordinate((this.topRight.x + this.bottomRight.x) / 2.0d, (this.topRight.y + this.bottomRight.y) / 2.0d));
    }

    /**
     * Averages the perpendicular distances of both top corners to the bottom edge line, which
     * gives 4 for the same box.
     */
    public double height() {
        return (CGAlgorithms.distancePointLinePerpendicular(this.topLeft, this.bottomLeft, this.bottomRight) + CGAlgorithms.distancePointLinePerpendicular(this.topRight, this.bottomLeft, this.bottomRight)) / 2.0d;
    }

    /**
     * y intercept of the top edge line, or the mean x of the top corners when that edge is
     * vertical. Example: top corners (0,5) and (10,15) give slope 1 and intercept 5.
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
        return slope == null ? (this.topLeft.x + this.topRight.x) / 2.0d : this.topLeft.y - (this.topLeft.x * slope.doubleValue());
    }

    /**
     * Counterpart for the left edge: its x intercept, or the mean y of the left corners when that
     * edge is horizontal.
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
        return slope == null ? (this.topLeft.y + this.bottomLeft.y) / 2.0d : this.topLeft.x - (this.topLeft.y * slope.doubleValue());
    }

    /**
     * Orders two regions by the intercepts of their left edges. The smaller comes first for angles
     * in (270, 360) or [0, 90] and the larger otherwise. Angles outside [0, 360) throw.
     */
    public final int compareAlongAngle(TextCorrection$Region otherRegion, double angle) {
        if (angle < 0.0d || angle >= 360.0d) {
            throw new ArithmeticException(MessageFormat.format("텍스트 각도 [{0}] 가 유효하지 않음", new Object[]{Double.valueOf(angle)}));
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
