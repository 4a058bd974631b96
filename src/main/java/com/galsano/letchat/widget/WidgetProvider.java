/*
 * Shows the unread chat count from the app database on each placed widget, and makes a tap on its
 * title open the welcome screen.
 */
package com.galsano.letchat.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.UandMeWelcomeScreen;

/**
 * The home-screen widget: the number of unread messages; a tap opens the app. The push listener
 * tells it when messages arrive (its widget_list changed).
 */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		int unread = UandMeApplication.getDBInstance(context).getAllUnreadChatCount();
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every widget;
		// Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, UandMeWelcomeScreen.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		for (int id : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_chats);
			// unread goes in twice: once to pick the plural form (in English, 1 picks the
			// singular, 0 or 5 the plural) and once as the number formatted into it.
			views.setTextViewText(R.id.widget_title, context.getResources().getQuantityString(R.plurals.unread_messages, unread, unread));
			views.setOnClickPendingIntent(R.id.widget_title, open);
			appWidgetManager.updateAppWidget(id, views);
		}
	}
}
