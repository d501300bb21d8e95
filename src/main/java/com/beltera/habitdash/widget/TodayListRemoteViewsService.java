/*
 * Hands each list widget a new TodayListRemoteViewsFactory built on the application context and
 * the binding intent.
 */
package com.beltera.habitdash.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.beltera.habitdash.widget.factory.TodayListRemoteViewsFactory;

public class TodayListRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TodayListRemoteViewsFactory(getApplicationContext(), intent);
    }
}
