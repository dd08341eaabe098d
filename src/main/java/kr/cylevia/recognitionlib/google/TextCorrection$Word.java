package kr.cylevia.recognitionlib.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.services.vision.v1.model.Vertex;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import kr.cylevia.recognitionlib.util.DebugUtil;

import unnamed.VertexOrderComparator;
import unnamed.WordCreator;

/**
 * A recognized piece of text. vertexRegion is parsed from vertices, and region comes from a parcel
 * or is set from outside. polygon is built from whichever region was set here.
 */
public class TextCorrection$Word implements Parcelable {
    public static final Creator<TextCorrection$Word> CREATOR = new WordCreator();
    Polygon polygon;
    private String text;
    public TextCorrection$Region region = null;
    TextCorrection$Region vertexRegion = null;

    /**
     * Reads the text and eight ints in the order writeToParcel writes them. Only region is
     * restored; vertexRegion stays null, so hasRegion is false.
     */
    public TextCorrection$Word(Parcel in) {
        this.text = in.readString();
        int[] vertices = new int[8];
        try {
            in.readIntArray(vertices);
        } catch (Exception e) {
        }
        // If reading the array fails, all corners stay 0.
        this.region = new TextCorrection$Region(vertices[0], vertices[1], vertices[2], vertices[3], vertices[4], vertices[5], vertices[6], vertices[7]);
        this.polygon = toPolygon(this.region);
    }

    TextCorrection$Word(String inputText, List<Vertex> vertexList) {
        this.text = inputText;
        this.vertexRegion = parseRegion(vertexList);
        if (this.vertexRegion != null) {
            this.polygon = toPolygon(this.vertexRegion);
        }
    }

    /**
     * This tests vertexRegion, whereas isValidRegion tests region.
     */
    final boolean hasRegion() {
        return this.vertexRegion != null;
    }

    public boolean isValidRegion() {
        return this.region != null;
    }

    /**
     * The ring ends on topLeft again, because a linear ring's first and last coordinates must be
     * equal.
     */
    private static Polygon toPolygon(TextCorrection$Region region) {
        GeometryFactory factory = new GeometryFactory();
        return new Polygon(new LinearRing(new CoordinateArraySequence(new Coordinate[]{region.topLeft, region.topRight, region.bottomRight, region.bottomLeft, region.topLeft}), factory), null, factory);
    }

    public final String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        try {
            // Corners are truncated to int. If writing them throws, eight zeros are written so the
            // reader still gets eight ints.
            dest.writeIntArray(new int[]{(int) this.region.topLeft.x, (int) this.region.topLeft.y, (int) this.region.topRight.x, (int) this.region.topRight.y, (int) this.region.bottomLeft.x, (int) this.region.bottomLeft.y, (int) this.region.bottomRight.x, (int) this.region.bottomRight.y});
        } catch (Exception e) {
            dest.writeIntArray(new int[]{0, 0, 0, 0, 0, 0, 0, 0});
        }
    }

    /**
     * Needs exactly four vertices with both coordinates set; otherwise it logs and returns null.
     * Sorts vertexList in place.
     */
    private TextCorrection$Region parseRegion(List<Vertex> vertexList) {
        if (vertexList == null) {
            DebugUtil.e(TextCorrection.TAG, "TextRecognition : vertex list is null");
            return null;
        } else if (vertexList.isEmpty() || vertexList.size() != 4) {
            DebugUtil.e(TextCorrection.TAG, MessageFormat.format("TextRecognition : invalid vertex list size[{0}]", new Object[]{Integer.valueOf(vertexList.size())}));
            return null;
        } else {
            StringBuilder messageBuilder = new StringBuilder("{");
            boolean hasNull = false;
            for (Vertex v : vertexList) {
                messageBuilder.append(MessageFormat.format("({0},{1}),", new Object[]{v.getX(), v.getY()}));
                hasNull = (hasNull || v.getX() == null) || v.getY() == null;
            }
            if (!hasNull) {
                Collections.sort(vertexList, new VertexOrderComparator(this));
                Vertex topLeft = vertexList.get(0);
                Vertex topRight = vertexList.get(1);
                Vertex bottomLeft = vertexList.get(2);
                Vertex bottomRight = vertexList.get(3);
                // The first two sorted vertices form the top pair, ordered so that the smaller x
                // is left.
                if (topLeft.getX().intValue() >= topRight.getX().intValue()) {
                    Vertex tempVertex = topLeft;
                    topLeft = topRight;
                    topRight = tempVertex;
                }
                if (bottomLeft.getX().intValue() < bottomRight.getX().intValue()) {
                    Vertex tempVertex2 = bottomLeft;
                    bottomLeft = bottomRight;
                    bottomRight = tempVertex2;
                }
                // The bottom pair is passed in reverse after the swap, so the smaller x always
                // ends up in bottomLeft.
                return new TextCorrection$Region(topLeft, topRight, bottomRight, bottomLeft);
            }
            DebugUtil.w(TextCorrection.TAG, MessageFormat.format("TextRecognition : vertex list contains null element\n[{0}]", new Object[]{messageBuilder.append("}").toString()}));
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
