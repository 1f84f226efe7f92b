/*
 * Fragment base that sends an app-view hit to the shared analytics tracker each time a subclass
 * starts.
 */
package com.selnevo.app20.fragment;

import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app20.MoFangApplication;

public class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        MoFangApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }
}
