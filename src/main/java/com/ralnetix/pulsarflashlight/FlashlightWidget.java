/*
 * Gives every placed widget the same click action, which opens MainActivity flagged as a widget
 * launch.
 */
package com.ralnetix.pulsarflashlight;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The home-screen widget: its one button starts MainActivity with the Widget_Click extra, which
 * lights it at once (onCreate, or onNewIntent for a running instance).
 */
public class FlashlightWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("Widget_Click", true);
        // Request code 0 and one intent for all widgets give a single shared PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes its extras and FLAG_IMMUTABLE stops receivers from
        // altering it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setOnClickPendingIntent(R.id.widgetButton, pendingIntent);
        // One RemoteViews is applied to all ids at once.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
