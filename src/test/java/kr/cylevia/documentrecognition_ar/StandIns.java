package kr.cylevia.documentrecognition_ar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Registers stand-ins for the hosts that the screens reach (the tests and the start use it). */
final class StandIns {
    /** The billing stand-in, bound for the intent that IabHelper binds the store's service with. */
    static StandInBillingService billing(Application app) {
        StandInBillingService store = Robolectric.setupService(StandInBillingService.class);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, StandInBillingService.class), store.onBind(bind));
        return store;
    }

    /** Runs the main looper until the condition holds: the stand-ins answer on worker threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
