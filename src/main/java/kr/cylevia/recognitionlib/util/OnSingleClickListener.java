package kr.cylevia.recognitionlib.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores the clicks that follow a handled one within MIN_CLICK_INTERVAL
 * milliseconds, so a quick burst of clicks runs onSingleClick once.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
	private static final long MIN_CLICK_INTERVAL = 600;

	private long lastClickTime = -MIN_CLICK_INTERVAL;

	public abstract void onSingleClick(View view);

	@Override
	public final void onClick(View view) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < MIN_CLICK_INTERVAL)
			return;
		lastClickTime = now;
		onSingleClick(view);
	}
}
