/*
 * Inflates a fixed home layout and binds nothing, so this page takes no arguments and has no state
 * to restore.
 */
package talravex.jan.nauc.sa.html5.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import talravex.jan.nauc.sa.html5.R;

/**
 * Home page of the old menu (its last category).
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_old, container, false);
    }
}
