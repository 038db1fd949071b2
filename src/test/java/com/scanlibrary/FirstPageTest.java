/*
 * Robolectric tests of the firstPage menu screen. Each card must launch its own screen with
 * neither ad container filled, and the back key must ask for confirmation before the activity
 * finishes.
 */
package com.scanlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.scanlibrary.Activity.HomeActivity;
import com.scanlibrary.Activity.QrBarcodeScanActivity;
import com.scanlibrary.Activity.firstPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {
    @Test
    public void eachCardOpensItsScreenAndNoAdIsShown() {
        firstPage activity = Robolectric.buildActivity(firstPage.class).setup().get();
        // cards and screens are parallel arrays, so index i pairs a card with the activity it must
        // start.
        int[] cards = {R.id.container_card_view_first, R.id.container_card_view2,
                R.id.container_card_view3, R.id.container_card_view4};
        Class<?>[] screens = {Pdf_Activity.class, HomeActivity.class, History_Activity.class,
                QrBarcodeScanActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            // getNextStartedActivity consumes the intent, so each click is checked only against
            // its own start.
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Both ad containers must still be empty after setup and all four clicks.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }

    @Test
    public void backAsksBeforeLeaving() {
        firstPage activity = Robolectric.buildActivity(firstPage.class).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.nobutton).performClick();
        // Idling the main looper runs the messages the button posted, so the dismissal has taken
        // effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second back press opens a new dialog, and this time Yes must close it and also finish
        // the activity.
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yesbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
