package kr.cylevia.recognitionlib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class PhonemeParserTest {
    @Test
    public void countsJamoOfSyllablesAndEveryOtherCharacter() {
        // 한 = ㅎ ㅏ ㄴ, 가 = ㄱ ㅏ (no final), then space, a and the compatibility jamo ㄱ as others
        PhonemeParser parser = new PhonemeParser("한가 aㄱ");
        assertEquals(5, parser.getKoreans());
        assertEquals(2, parser.getUppers());
        assertEquals(2, parser.getMiddles());
        assertEquals(1, parser.getLowers());
        assertEquals(3, parser.getOthers());
        assertEquals(8, parser.getTotal());
        assertEquals(5, parser.getPhonemes().size());
        assertEquals(Arrays.asList(0x1112, 0x1161, 0x11AB), parser.getPhonemes().get(0));
        assertEquals(Arrays.asList(0x1100, 0x1161), parser.getPhonemes().get(1));
        assertEquals(Arrays.asList((int) 'a'), parser.getPhonemes().get(3));
    }
}
