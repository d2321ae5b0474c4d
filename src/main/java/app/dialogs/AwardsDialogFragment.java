/*
 * Shows a full-screen, non-cancelable dialog that lists awards the user has gained. newInstance
 * reduces the given awards to their integer keys in the arguments bundle. onCreateDialog reads the
 * keys back, sorts them, maps each through Award.getType and hands the list to a
 * GainedAwardsAdapter in a vertical RecyclerView. The title is chosen by the number of awards, and
 * the dialog closes only through its cancel button, because back presses and outside touches are
 * disabled.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GainedAwardsAdapter;
import app.model.Award;

import java.util.ArrayList;
import java.util.Collections;

import talravex.jan.nauc.sa.html5.R;

public class AwardsDialogFragment extends BaseDialogFragment {
    private RecyclerView awardsRecycler;
    private GainedAwardsAdapter awardsAdapter;
    private TextView titleText;
    private TextView cancelButton;

    /**
     * Rebuilt from the argument keys in onCreateDialog, so it holds the awards in ascending key
     * order, not the order given to newInstance.
     */
    private ArrayList<Award> awardTypes;

    /**
     * Only the keys go into the bundle, so the argument list can be rebuilt after the fragment is
     * recreated; duplicate awards keep duplicate keys, and an empty list gives an empty key list.
     */
    public static AwardsDialogFragment newInstance(ArrayList<Award> awardTypes) {
        ArrayList<Integer> awardIds = new ArrayList<>();
        for (Award awardType : awardTypes) {
            awardIds.add(awardType.getKey());
        }

        AwardsDialogFragment f = new AwardsDialogFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList("ARG_AWARD_IDS", awardIds);

        f.setArguments(args);
        // This covers the fragment; onCreateView repeats the setting on the dialog and also blocks
        // outside touches.
        f.setCancelable(false);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // makes back button and outside touch not cancel the dialog
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // full screen, transparent dialog background
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs on every resume, after the window exists, so the full-screen size replaces the
            // window's default wrap-content size each time.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The transparent window background lets only the custom layout's own drawing show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The whole UI is set on a plain Dialog here rather than returned from onCreateView.
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_awards_custom);

        titleText = (TextView) dialog.findViewById(R.id.txtTitle);
        cancelButton = (TextView) dialog.findViewById(R.id.btnCancel);

        awardsRecycler = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        awardsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // set up the list of awards
        ArrayList<Integer> awardIds = getArguments().getIntegerArrayList("ARG_AWARD_IDS");
        // Sorts the argument list in place in ascending order, for example keys 7, 2, 5 are shown
        // as 2, 5, 7.
        Collections.sort(awardIds);

        awardTypes = new ArrayList<>();

        for (int val : awardIds) {
            Award award = Award.getType(val);
            awardTypes.add(award);
        }

        // use title according to count of received awards
        if (awardTypes.size() >= 2 && awardTypes.size() <= 4) {
            titleText.setText(String.format(
                    getActivity().getResources().getString(R.string.dialog_awards_title_2_4),
                    awardTypes.size()));
        } else if (awardTypes.size() >= 5) {
            titleText.setText(String.format(
                    getActivity().getResources().getString(R.string.dialog_awards_title_5),
                    awardTypes.size()));
        } else {
            titleText.setText(getActivity().getResources().getString(R.string.dialog_awards_title_1));
        }

        // initialize list of awards and set the adapter
        awardsAdapter = new GainedAwardsAdapter(getActivity(), awardTypes);
        awardsRecycler.setAdapter(awardsAdapter);

        // close dialog on cancel button click
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only way to close the dialog, since cancelling is disabled.
                dismiss();
            }
        });

        return dialog;
    }
}
