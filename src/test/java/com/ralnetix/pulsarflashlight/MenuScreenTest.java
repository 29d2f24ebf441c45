/*
 * Robolectric tests for the menu, the about screen and the widget, checked through the intents
 * that the activity or the application records as started. The rating prompt tests depend on the
 * apprater preferences persisting between launches within one test. Each launch's latest dialog
 * therefore shows whether a new prompt was made.
 */
package com.ralnetix.pulsarflashlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

    MenuScreen launch() {
        return Robolectric.buildActivity(MenuScreen.class).setup().get();
    }

    /**
     * Names the explicit target class, or the data string for an implicit intent such as a store
     * link.
     */
    static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void buttonsOpenTheScreensAndTheStorePage() {
        MenuScreen menu = launch();
        menu.findViewById(R.id.menuFlashlight).performClick();
        assertEquals(MainActivity.class.getName(), started(menu));
        menu.findViewById(R.id.menuMorse).performClick();
        assertEquals(MorseCode.class.getName(), started(menu));
        menu.findViewById(R.id.menuStrobe).performClick();
        assertEquals(Strobe.class.getName(), started(menu));
        // More Apps opens a Play Store developer page by URL.
        menu.findViewById(R.id.menuMoreApps).performClick();
        assertTrue(started(menu).startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void backAsksBeforeTheAppExits() {
        MenuScreen menu = launch();
        // Back only shows the prompt; Cancel closes it and clears the flag without finishing,
        // while Exit closes it and finishes.
        menu.onBackPressed();
        assertTrue(menu.exitPopup.isShowing());
        assertTrue(menu.exitPromptShown);
        menu.exitPopup.findViewById(R.id.exitCancel).performClick();
        assertFalse(menu.exitPopup.isShowing());
        assertFalse(menu.exitPromptShown);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        menu.exitPopup.findViewById(R.id.exitConfirm).performClick();
        assertFalse(menu.exitPopup.isShowing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ratingPromptShowsUntilRatedOrDeclined() {
        launch();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Later only closes the prompt, so the next launch builds a new one.
        rate.findViewById(R.id.rateLater).performClick();
        assertFalse(rate.isShowing());

        MenuScreen menu = launch();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(rate, again);
        // Rate opens the store page and sets the flag, so the next launch adds no dialog.
        again.findViewById(R.id.rateNow).performClick();
        assertEquals("market://details?id=com.example.pulsarflashlight", started(menu));
        assertFalse(again.isShowing());
        launch();
        // The same instance means no new prompt was shown.
        assertSame(again, ShadowDialog.getLatestDialog());

        // Clearing the preferences brings the prompt back, and Never then stops it just as Rate
        // did.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().clear().commit();
        launch();
        Dialog third = ShadowDialog.getLatestDialog();
        third.findViewById(R.id.rateNever).performClick();
        launch();
        assertSame(third, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateWithoutAStoreAppStillClosesThePromptForGood() {
        // checkActivities makes startActivity throw when no activity resolves the store intent,
        // yet the prompt must still close and the flag must still be saved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rateNow).performClick();
        assertFalse(rate.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dontshowagain", false));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        // The TextView built in code is the only child of the content frame.
        TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Flashlight\nVersion 1.0", text.getText().toString());
    }

    @Test
    public void widgetButtonStartsTheFlashlightLit() {
        Context app = RuntimeEnvironment.getApplication();
        // The receiver must be registered for widget updates, with widget_info as its provider
        // metadata.
        ResolveInfo registered = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0);
        assertEquals(FlashlightWidget.class.getName(), registered.activityInfo.name);
        assertEquals(R.xml.widget_info, registered.activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's onUpdate, so the widget's button carries the
        // PendingIntent that the click sends.
        int id = widgets.createWidget(FlashlightWidget.class, R.layout.widget);
        View button = widgets.getViewFor(id).findViewById(R.id.widgetButton);
        button.performClick();
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
        assertTrue(click.getBooleanExtra("Widget_Click", false));
    }
}
