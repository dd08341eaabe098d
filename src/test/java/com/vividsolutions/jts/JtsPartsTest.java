/*
 * Checks two JTS parts: StringUtil's splitting, number formatting and padding, and noding with
 * MCIndexNoder and InteriorIntersectionFinderAdder, where only crossings inside segments become
 * nodes.
 */
package com.vividsolutions.jts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vividsolutions.jts.algorithm.RobustLineIntersector;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.noding.InteriorIntersectionFinderAdder;
import com.vividsolutions.jts.noding.MCIndexNoder;
import com.vividsolutions.jts.noding.NodedSegmentString;
import com.vividsolutions.jts.util.StringUtil;

import org.junit.Test;

import java.util.Arrays;

public class JtsPartsTest {
    @Test
    public void stringUtilSplitsFormatsAndPads() {
        // A trailing separator gives no empty last piece, while a leading one, in the next line,
        // gives an empty first piece.
        assertArrayEquals(new String[]{"a", "b"}, StringUtil.split("a,b,", ","));
        assertArrayEquals(new String[]{"", "a"}, StringUtil.split(",a", ","));
        // A null input is split as the text "null".
        assertArrayEquals(new String[]{"null"}, StringUtil.split(null, ","));
        // At most one decimal is kept: 3.14159 gives 3.1, and 2.0 loses its fraction to give 2.
        assertEquals("3.1", StringUtil.toString(3.14159));
        assertEquals("2", StringUtil.toString(2.0));
        assertEquals("--- ", StringUtil.chars('-', 3) + StringUtil.spaces(1));
    }

    private static NodedSegmentString segment(double x0, double y0, double x1, double y1) {
        return new NodedSegmentString(new Coordinate[]{new Coordinate(x0, y0), new Coordinate(x1, y1)}, null);
    }

    @Test
    public void finderNodesTwoCrossingSegmentsButNotATouchingEnd() {
        NodedSegmentString rising = segment(0, 0, 10, 10);
        NodedSegmentString falling = segment(0, 10, 10, 0);
        // Meets the rising segment only at that segment's end (10,10), which is not an interior
        // intersection.
        NodedSegmentString touching = segment(10, 10, 20, 10);
        InteriorIntersectionFinderAdder finder = new InteriorIntersectionFinderAdder(new RobustLineIntersector());
        MCIndexNoder noder = new MCIndexNoder(finder);
        noder.computeNodes(Arrays.asList(rising, falling, touching));

        assertEquals(Arrays.asList(new Coordinate(5, 5)), finder.getInteriorIntersections());
        // each crossing segment is split in two at the node, the touching one stays whole
        assertEquals(5, noder.getNodedSubstrings().size());
    }
}
