/*
 * Tests ViewOffsetHelper and LollipopViewUtils on real framework views under Robolectric. The
 * offset test records a layout with saveLayout, moves the view from outside, then sets offsets,
 * and checks that a second saveLayout after a new layout applies the same offsets again. The
 * elevation test checks that elevation follows the enabled state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    @Test
    public void viewOffsetHelperKeepsItsOffsetsAcrossLayouts() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 100, 50, 150);
        ViewOffsetHelper helper = new ViewOffsetHelper(view);
        // saveLayout records top 100 as the base before the view is moved by 10 outside the
        // helper.
        helper.saveLayout();
        view.offsetTopAndBottom(10);

        // moved by wanted minus current displacement: from 110 to 125
        assertTrue(helper.setTopOffset(25));
        assertEquals(125, view.getTop());
        // The view already sits 25 below its base, so nothing moves and false comes back.
        assertFalse(helper.setTopOffset(25));
        assertTrue(helper.setLeftOffset(-5));
        assertEquals(-5, view.getLeft());

        view.layout(0, 200, 50, 250);
        // After layout puts the top at 200, saveLayout takes that as the new base and applies the
        // kept offsets again: 200 + 25 = 225, and left 0 − 5 = −5.
        helper.saveLayout();
        assertEquals(225, view.getTop());
        assertEquals(-5, view.getLeft());
    }

    @Test
    public void elevationStatesFollowTheEnabledState() {
        View view = new View(RuntimeEnvironment.getApplication());
        LollipopViewUtils.setElevationStates(view, 8f);
        // The drawable state is refreshed and then jumped so the elevation is read at its end
        // value, not partway through a state animation.
        view.refreshDrawableState();
        view.jumpDrawablesToCurrentState();
        assertEquals(8f, view.getElevation(), 0f);

        // setEnabled refreshes the drawable state itself, so only the jump is needed before
        // reading 0.
        view.setEnabled(false);
        view.jumpDrawablesToCurrentState();
        assertEquals(0f, view.getElevation(), 0f);
    }
}
