/*
 * Builds the category page from the fragment's arguments Bundle: a name, a drawable name resolved
 * to an image, and three int flags turned into lines of offer text. The arguments must be set
 * before the view is created, because getArguments is read and used directly.
 */
package talravex.jan.nauc.sa.html5.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import talravex.jan.nauc.sa.html5.R;

/**
 * Page of the category chosen in the old menu: its name, its image and what it offers. The menu
 * passes them as arguments (flags 1 = has tutorials, source codes, interviews).
 */
public class ContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_old, container, false);
        Bundle data = getArguments();

        ImageView image = view.findViewById(R.id.imgCategory);
        TextView name = view.findViewById(R.id.txtCategory);
        TextView info = view.findViewById(R.id.txtCategoryInfo);

        name.setText(data.getString("passNameBool"));
        image.setImageResource(getResources().getIdentifier(data.getString("passPathString"), "drawable", getActivity().getPackageName()));

        // Each flag equal to 1 adds one line, and trim removes the last newline. For example,
        // tutorials and interviews set gives two lines, and no flag set leaves the text empty. A
        // missing int key reads as 0 and adds nothing.
        StringBuilder offers = new StringBuilder();
        if (data.getInt("passTutorialBool") == 1) {
            offers.append(getString(R.string.old_content_tutorials)).append("\n");
        }
        if (data.getInt("passCodesBool") == 1) {
            offers.append(getString(R.string.old_content_codes)).append("\n");
        }
        if (data.getInt("passInterviewBool") == 1) {
            offers.append(getString(R.string.old_content_interviews)).append("\n");
        }
        info.setText(offers.toString().trim());
        return view;
    }
}
