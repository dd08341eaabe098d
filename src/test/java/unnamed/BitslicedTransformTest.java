/*
 * Tests two transforms that work on a zzca state by checking bitwise relations among its public
 * long fields after process runs. The first test fills every public field from a seeded Random, so
 * the inputs are arbitrary but the same on each run. The second sets a few fields to 4-bit
 * patterns so the result can be traced by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.internal.zzca;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;

public class BitslicedTransformTest {
    private static zzca randomState(long seed) throws IllegalAccessException {
        Random random = new Random(seed);
        zzca state = new zzca();
        // Each public field is set through reflection, so fields added to zzca get random values
        // without changes here.
        for (Field field : zzca.class.getFields()) field.setLong(state, random.nextLong());
        return state;
    }

    @Test
    public void firstTransformLeavesThePairingsOfTWithDAndAb() throws Exception {
        zzca state = randomState(7);
        // T is saved first so the test can show process rewrote it. The assertions below then
        // compare values taken after process.
        long before = state.T;
        new BitslicedTransform(state, (byte) 0).process(null, null);

        assertNotEquals(before, state.T);
        assertEquals(state.T | state.D, state.aZ);
        assertEquals(state.D ^ (state.ab | state.aZ), state.bj);
        assertEquals(state.ab & ~state.T, state.aL);
        assertEquals(state.T & ~state.ab, state.cb);
    }

    @Test
    public void secondTransformFoldsItsFourInputTermIntoF() {
        // F ^= bK ^ (ci & ~(aD ^ aF)), each bit on its own: aD^aF=0110, ci&~(..)=1001, ^bK=1111
        zzca state = new zzca();
        state.aD = 0b1100;
        state.aF = 0b1010;
        state.ci = 0b1011;
        state.bK = 0b0110;
        // Only the low four bits are set in each field, so the complement in the traced term
        // matters only there: ci's higher bits are zero.
        state.F = 0b0101;
        BlockTransform transform = new BitslicedTransform2(state, (byte) 1);
        transform.process(new byte[0], new byte[0]);

        assertEquals(0b1010, state.F);
    }
}
