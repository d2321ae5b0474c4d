/*
 * Shows a user's awards in a vertical list. newInstance packs the user and a profile flag into the
 * arguments bundle, and onCreateView inflates the layout, attaches a linear layout manager, reads
 * those arguments back, binds the empty views and, only when a user was passed, builds an
 * AwardsAdapter for that user.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AwardsAdapter;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelUser;

public class AwardsFragment extends BaseDetailFragment {

    private AwardsAdapter adapter;
    private ModelUser user;
    private boolean isMyProfile;
    private RecyclerView recyclerView;

    /**
     * Must run after rootView is inflated, because the list is looked up inside it; the adapter is
     * attached later, in setupAdapter.
     */
    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // create and set layout
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
    }

    /**
     * The keys written here have to match the ones readArguments reads back.
     */
    public static AwardsFragment newInstance(ModelUser user, boolean isMyProfile) {

        AwardsFragment fragment = new AwardsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_USER", user);
        args.putBoolean("ARG_IS_MY_PROFILE", isMyProfile);

        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        user = getArguments().getParcelable("ARG_USER");
        isMyProfile = getArguments().getBoolean("ARG_IS_MY_PROFILE");
    }

    /**
     * Needs both recyclerView and user, so it must run after setupRecyclerView and readArguments.
     */
    private void setupAdapter() {
        adapter = new AwardsAdapter(getActivity(), user);
        recyclerView.setAdapter(adapter);
    }

    private void onAdapterReady() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // store view reference
        rootView = inflater.inflate(R.layout.fragment_profile_detail_tab_awards,
                container, false);

        // Order matters: the list must exist before setupAdapter attaches to it, and readArguments
        // must fill user before the null check below.
        setupRecyclerView();
        readArguments();
        bindEmptyViews();

        // if we have user loaded
        if (user != null) {
            onAdapterReady();
            setupAdapter();
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
