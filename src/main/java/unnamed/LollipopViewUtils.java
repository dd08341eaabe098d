/*
 * Helpers for API 21 and later that set a view's outline to its bounds and give it a
 * StateListAnimator. The animator is either inflated from a stateListAnimator attribute or built
 * to animate elevation by the view's enabled and collapse states.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.RequiresApi;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

@RequiresApi(21)
public final class LollipopViewUtils {
    private static final int[] stateListAnimatorAttrs = new int[]{android.R.attr.stateListAnimator};

    public static void setOutlineBounds(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void loadStateListAnimator(View view, AttributeSet attributeSet, int styleResId) {
        Context context = view.getContext();
        // styleResId is the default style resource, used when neither the attribute set nor the
        // theme gives a value.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, stateListAnimatorAttrs, 0, styleResId);

        try {
            if (typedArray.hasValue(0)) {
                StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(context, typedArray.getResourceId(0, 0));
                view.setStateListAnimator(stateListAnimator);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if inflating throws.
            typedArray.recycle();
        }

    }

    public static void setElevationStates(View view, float f) {
        // Every animated change uses this same duration from the app_bar_elevation_anim_duration
        // resource.
        int animDuration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        StateListAnimator stateListAnimator = new StateListAnimator();
        // States are matched in order and the first match wins. An enabled, collapsible,
        // not-collapsed view goes to elevation 0, any other enabled view goes to f, and a disabled
        // view snaps to 0 with no animation.
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled, R.attr.state_collapsible, -R.attr.state_collapsed}, ObjectAnimator.ofFloat(view, "elevation", 0.0F).setDuration(animDuration));
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled}, ObjectAnimator.ofFloat(view, "elevation", f).setDuration(animDuration));
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", 0.0F).setDuration(0L));
        view.setStateListAnimator(stateListAnimator);
    }
}
