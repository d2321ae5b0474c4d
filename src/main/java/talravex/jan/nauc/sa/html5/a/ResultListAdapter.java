/*
 * Fills one results row per question, reusing recycled rows. The chosen and right answers are
 * looked up by index through getText, and the chosen text is coloured by comparing getPosSelected
 * with getPosAnswer.
 */
package talravex.jan.nauc.sa.html5.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelQuizQuestion;

/**
 * Rows of the quiz results: the question, the answer chosen (green when right, red when wrong)
 * and the right answer.
 */
public class ResultListAdapter extends ArrayAdapter<ModelQuizQuestion> {

    private int resource;

    public ResultListAdapter(Context context, int resource, ArrayList<ModelQuizQuestion> answers) {
        super(context, resource, answers);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still carries the old colour and texts, so all of them are set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ModelQuizQuestion answer = getItem(position);
        ((TextView) convertView.findViewById(R.id.txtQuestion)).setText((position + 1) + ". " + answer.getQuestion());
        TextView selectedView = convertView.findViewById(R.id.txtSelected);
        selectedView.setText(answer.getText(answer.getPosSelected()));
        // Colours are ARGB with full opacity; only an index match counts as right, not matching
        // text.
        selectedView.setTextColor(answer.getPosSelected() == answer.getPosAnswer() ? 0xff669900 : 0xffcc0000);
        ((TextView) convertView.findViewById(R.id.txtRight)).setText(answer.getText(answer.getPosAnswer()));
        return convertView;
    }
}
