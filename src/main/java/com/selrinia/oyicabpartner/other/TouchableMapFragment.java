package com.selrinia.oyicabpartner.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose view is wrapped in a TouchableWrapper, so touches on the map can be
 * reported without taking them from the map.
 */
public class TouchableMapFragment extends SupportMapFragment {

    private TouchableWrapper touchableWrapper;
    private TouchableWrapper.OnTouchListener onTouchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        touchableWrapper = new TouchableWrapper(inflater.getContext());
        touchableWrapper.addView(mapView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A listener set before the view existed is handed over now.
        touchableWrapper.setTouchListener(onTouchListener);

        return touchableWrapper;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        touchableWrapper = null;
    }

    /**
     * The listener is kept by the fragment, so it can be set before the view is created and also
     * applies to a view created again later.
     */
    public void setTouchListener(TouchableWrapper.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
        if (touchableWrapper != null) {
            touchableWrapper.setTouchListener(onTouchListener);
        }
    }
}
