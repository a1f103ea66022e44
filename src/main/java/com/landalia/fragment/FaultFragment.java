/*
 * Inflates a fixed error layout and holds no state. attachToRoot is false because the fragment
 * manager adds the view to the container itself.
 */
package com.landalia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sricctv.R;

/**
 * Shown by ControlActivity when the device is offline or refuses its password.
 */
public class FaultFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fault, container, false);
    }
}
