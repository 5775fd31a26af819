/*
 * Inflates the about layout without attaching it to the container, since the fragment manager adds
 * the returned view itself; the fragment keeps no state of its own.
 */
package com.brararex.whats.pic.funny.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brararex.whats.pic.funny.R;

/**
 * Shows the app's name and a one-line description.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
