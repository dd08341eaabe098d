/*
 * Tests TextCorrection's geometry on word boxes given as Vision vertices: the reading direction
 * found from the longest line, how far apart two words sit, the order of words into lines, how two
 * boxes overlap, and whether Word and TextDirection survive a Parcel. word builds an upright
 * four-corner box with its region already set. slots maps each character of the full text to the
 * word that covers it, and that list goes with the text into detectTextDirection. Robolectric runs
 * the tests so that Bundle and Parcel work on the JVM.
 */
package kr.cylevia.recognitionlib.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import com.google.api.services.vision.v1.model.Vertex;
import com.vividsolutions.jts.geom.Coordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import kr.cylevia.recognitionlib.google.TextCorrection.CrossAreaInformation;
import kr.cylevia.recognitionlib.google.TextCorrection.CrossAreaRelation;
import kr.cylevia.recognitionlib.google.TextCorrection.CrossingRatioRelation;
import kr.cylevia.recognitionlib.google.TextCorrection.Region;
import kr.cylevia.recognitionlib.google.TextCorrection.SiteRelation;
import kr.cylevia.recognitionlib.google.TextCorrection.TextDirection;
import kr.cylevia.recognitionlib.google.TextCorrection.Word;

@RunWith(RobolectricTestRunner.class)
public class TextCorrectionTest {
    private static final TextDirection HORIZONTAL = new TextDirection(0d, 0);

    /** An upright word box as Vision gives it, its region set as OCRTask does for upright text. */
    private static Word word(String text, int left, int top, int right, int bottom) {
        // Corners run top-left, top-right, bottom-right, bottom-left, which is clockwise when y
        // grows downward.
        Word word = new Word(text, new ArrayList<>(Arrays.asList(new Vertex().setX(left).setY(top),
                new Vertex().setX(right).setY(top), new Vertex().setX(right).setY(bottom), new Vertex().setX(left).setY(bottom))));
        // sortSyllables and mergeWith read region, so without this line the boxes would have no
        // region to sort or merge.
        word.region = word.vertexRegion;
        return word;
    }

    /** One slot per character of the text, each holding the word that covers it. */
    private static ArrayList<Word> slots(String wholeText, Word... words) {
        // Characters that no word covers, such as spaces and newlines, stay null.
        ArrayList<Word> texts = new ArrayList<>(Collections.nCopies(wholeText.length(), (Word) null));
        int offset = 0;
        for (Word w : words) {
            // The search starts after the previous word, so words must be passed in text order,
            // and a repeated word maps to its next occurrence. For example, slots("ab cd", ab, cd)
            // puts ab at 0 and 1, null at 2, and cd at 3 and 4. A word missing from the text gives
            // -1, and set then throws.
            offset = wholeText.indexOf(w.getText(), offset);
            for (int i = 0; i < w.getText().length(); i++) texts.set(offset++, w);
        }
        return texts;
    }

    @Test
    public void detectTextDirectionFromLongestLine() {
        String text = "ab\nHELLO WORLD\n";
        Word hello = word("HELLO", 0, 0, 100, 20);
        // "HELLO WORLD" (11 characters) is the longest line, so the lone "ab" above it is not
        // used. HELLO and WORLD share a row, which gives slope 0 and angle 0.
        TextDirection flat = TextCorrection.detectTextDirection(text, slots(text, word("ab", 0, 50, 40, 70), hello, word("WORLD", 120, 0, 220, 20)));
        assertEquals(0d, flat.alpha, 1e-9);
        assertEquals(0d, flat.angle, 1e-9);

        // WORLD now sits 120 px right of HELLO and 120 px lower, so the slope is 1 and the angle
        // is 45 degrees.
        TextDirection sloped = TextCorrection.detectTextDirection(text, slots(text, hello, word("WORLD", 120, 120, 220, 140)));
        assertEquals(1d, sloped.alpha, 1e-9);
        assertEquals(45d, sloped.angle, 1e-9);

        // WORLD sits straight below HELLO, 120 px down with no move sideways, so the slope has no
        // value (null alpha) and the angle is 90.
        TextDirection down = TextCorrection.detectTextDirection(text, slots(text, hello, word("WORLD", 0, 120, 100, 140)));
        assertNull(down.alpha);
        assertEquals(90d, down.angle, 1e-9);

        // a longest line of five characters or less gives no direction
        assertNull(TextCorrection.detectTextDirection("ab cd", slots("ab cd", word("ab", 0, 0, 40, 20), word("cd", 50, 0, 90, 20))));
        // Empty text with no slots also gives null rather than a default direction.
        assertNull(TextCorrection.detectTextDirection("", new ArrayList<>()));
    }

    @Test
    public void siteRelationByDistanceAndAngle() {
        // 5 normal letters in 100 px: a space is 10 px, a letter 20 px
        Word hello = word("HELLO", 0, 0, 100, 20);
        // HELLO's right edge is at 100, so the gaps in these four calls are 5, 15, 50 and 200 px.
        // Against a 10 px space and a 20 px letter they map to adjacent, spaced, near and far.
        assertEquals(SiteRelation.adjacent, TextCorrection.getSiteRelation(hello, word("WORLD", 105, 0, 205, 20), HORIZONTAL).getRelation());
        assertEquals(SiteRelation.spaced, TextCorrection.getSiteRelation(hello, word("WORLD", 115, 0, 215, 20), HORIZONTAL).getRelation());
        assertEquals(SiteRelation.near, TextCorrection.getSiteRelation(hello, word("WORLD", 150, 0, 250, 20), HORIZONTAL).getRelation());
        assertEquals(SiteRelation.far, TextCorrection.getSiteRelation(hello, word("WORLD", 300, 0, 400, 20), HORIZONTAL).getRelation());
        // This WORLD lies 80 px below HELLO instead of along the horizontal direction.
        assertEquals(SiteRelation.far_off, TextCorrection.getSiteRelation(hello, word("WORLD", 0, 100, 100, 120), HORIZONTAL).getRelation());
    }

    @Test
    public void sortSyllablesIntoReadingLines() {
        Word a1 = word("HELLO", 0, 0, 100, 20), a2 = word("WORLD", 105, 0, 205, 20);
        Word b1 = word("OPEN", 0, 60, 80, 80), b2 = word("TEXT", 85, 60, 165, 80);
        // The input is shuffled across two lines, at y 0–20 and y 60–80. The result reads the
        // upper line left to right, then the lower one.
        assertEquals(Arrays.asList(a1, a2, b1, b2),
                TextCorrection.sortSyllables(new ArrayList<>(Arrays.asList(b2, a1, b1, a2)), HORIZONTAL));

        // a line's box covers all its words
        Region line = word("Hi", 0, 10, 40, 30).region.mergeWith(word("HI", 50, 0, 90, 40).region, HORIZONTAL);
        // "Hi" spans y 10–30 and "HI" spans y 0–40, so the merged box runs 0–40 high (40) and 0–90
        // wide (90).
        assertEquals(40d, line.height(), 1e-9);
        assertEquals(90d, line.width(), 1e-9);

        // text running down the page: the box's left edge comes from its left corners
        Region down = new Region(10, 0, 10, 20, 0, 4, 0, 24).getRotatedRegion(new TextDirection(null, 90));
        assertEquals(new Coordinate(10, 0), down.topLeft);
        assertEquals(new Coordinate(0, 24), down.bottomRight);
    }

    @Test
    public void crossAreaOfTwoWords() {
        Word big = word("A", 0, 0, 20, 10);
        CrossAreaInformation same = TextCorrection.getCrossAreaInformation(big, word("B", 0, 0, 20, 10));
        assertEquals(CrossAreaRelation.same, same.relation);

        // The 10x5 box lies inside the 20x10 one, so the 50 px² overlap is a quarter of big's 200
        // px², which gives targetRatio 0.25.
        CrossAreaInformation include = TextCorrection.getCrossAreaInformation(big, word("B", 0, 0, 10, 5));
        assertEquals(CrossAreaRelation.include, include.relation);
        assertEquals(CrossingRatioRelation.biggerThanTarget, include.ratioRelation);
        assertEquals(0.25, include.targetRatio, 1e-9);
        // Swapping the arguments flips the ratio relation, because the first box is now the
        // smaller one.
        assertEquals(CrossingRatioRelation.smallerThanTarget, TextCorrection.getCrossAreaInformation(word("B", 0, 0, 10, 5), big).ratioRelation);

        // The boxes overlap on x 10–20, a 10x10 area of 100 px², which is half of big's 200 and so
        // sourceRatio 0.5.
        CrossAreaInformation half = TextCorrection.getCrossAreaInformation(big, word("B", 10, 0, 30, 10));
        assertEquals(CrossAreaRelation.intersect, half.relation);
        assertEquals(0.5, half.sourceRatio, 1e-9);

        // Boxes that only touch at x = 20 share no area and give null, just as boxes apart do.
        assertNull(TextCorrection.getCrossAreaInformation(big, word("B", 20, 0, 40, 10)));
        assertNull(TextCorrection.getCrossAreaInformation(big, word("B", 50, 0, 70, 10)));
    }

    @Test
    public void wordsAndDirectionSurviveAParcel() {
        Bundle extras = new Bundle();
        // The list holds a null entry to check that nulls are kept in place through the parcel.
        extras.putParcelableArrayList("syllables", new ArrayList<>(Arrays.asList(word("HELLO", 1, 2, 30, 12), null)));
        extras.putParcelable("direction", new TextDirection(null, 270));
        extras.putParcelable("sloped", new TextDirection(0.5, 26.5));
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // Without the Word class loader, the bundle could not rebuild the Word and TextDirection
        // objects it reads next.
        read.setClassLoader(Word.class.getClassLoader());

        ArrayList<Word> words = read.getParcelableArrayList("syllables");
        assertEquals("HELLO", words.get(0).getText());
        assertEquals(new Region(1, 2, 30, 2, 1, 12, 30, 12).center, words.get(0).region.center);
        // The polygon from (1,2) to (30,12) is 29 by 10, so its area is 290.
        assertEquals(290d, words.get(0).polygon.getArea(), 1e-9);
        assertFalse(words.get(0).hasRegion());
        assertNull(words.get(1));
        TextDirection direction = read.getParcelable("direction");
        assertNull(direction.alpha);
        assertEquals(270d, direction.angle, 0);
        TextDirection sloped = read.getParcelable("sloped");
        assertEquals(0.5, sloped.alpha, 0);
        assertEquals(26.5, sloped.angle, 0);
    }
}
