/*
 * Collects the points where pairs of segments meet inside at least one segment, and records each
 * such point as a node on both segment strings. A noder calls processIntersections once per
 * candidate segment pair. The shared LineIntersector computes each intersection, and every
 * interior point it finds is appended to the list that getInteriorIntersections returns. Because
 * isDone always returns false, the caller visits every pair.
 */
package com.vividsolutions.jts.noding;

import com.vividsolutions.jts.algorithm.LineIntersector;
import com.vividsolutions.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class InteriorIntersectionFinderAdder implements SegmentIntersector
{
   private LineIntersector lineIntersector;
   private final List interiorIntersections;

   public InteriorIntersectionFinderAdder( LineIntersector lineIntersector )
   {
      this.lineIntersector = lineIntersector;
      this.interiorIntersections = new ArrayList();
   }

   public List getInteriorIntersections()
   {
      return this.interiorIntersections;
   }

   public void processIntersections( SegmentString segString, int segIndex, SegmentString otherSegString,
                                    int otherSegIndex )
   {
      // A segment tested against itself would overlap along its whole length, so that pair is
      // skipped; segIndex names a start vertex, so segIndex + 1 must be a valid index.
      if ( segString == otherSegString && segIndex == otherSegIndex )
         return;

      Coordinate p00 = segString.getCoordinates()[segIndex];
      Coordinate p01 = segString.getCoordinates()[segIndex + 1];

      Coordinate p10 = otherSegString.getCoordinates()[otherSegIndex];
      Coordinate p11 = otherSegString.getCoordinates()[otherSegIndex + 1];

      this.lineIntersector.computeIntersection( p00, p01, p10, p11 );

      // Passes when some intersection point differs from both endpoints of at least one segment,
      // so a T-junction counts but two segments that only share an endpoint do not; the casts
      // below require both strings to be NodedSegmentString, and the last argument (0 or 1) says
      // which input segment of the intersector the index belongs to.
      if ( this.lineIntersector.hasIntersection() && this.lineIntersector.isInteriorIntersection() )
      {
         int intersectionNum = 0;
         // The count is 1 for a single crossing and 2 for a collinear overlap, and every point is
         // recorded.
         while ( intersectionNum < this.lineIntersector.getIntersectionNum() )
         {
            this.interiorIntersections.add( this.lineIntersector.getIntersection( intersectionNum++ ) );
         }

         ( (NodedSegmentString) segString ).addIntersections( this.lineIntersector, segIndex, 0 );

         ( (NodedSegmentString) otherSegString ).addIntersections( this.lineIntersector, otherSegIndex, 1 );
      }
   }

   public boolean isDone()
   {
      return false;
   }
}
