/*
 * Shows a review of answered quiz questions: each row numbers the question and shows the correct
 * answer text, and also shows the chosen answer when it was wrong. addQuestions appends to an
 * internal list that is created on first use, and binding reads it by adapter position. A tap on a
 * row passes the current adapter position to CustomItemClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelQuizQuestion;

public class QuizDetailAdapter extends RecyclerView.Adapter<QuizDetailAdapter.QuizQuestionViewHolder> {

    private Context context;

    private CustomItemClickListener listener;
    /**
     * Null until the first non-empty addQuestions call; getItemCount reports 0 until then.
     */
    private ArrayList<ModelQuizQuestion> questions;

    public QuizDetailAdapter(Context context) {
        this.context = context;
    }

    public class QuizQuestionViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayout contentLayout;
        protected RelativeLayout correctLayout;
        protected RelativeLayout wrongLayout;
        protected TextView questionText;
        protected TextView correctText;
        protected TextView wrongText;
        protected Space spaceView;

        public QuizQuestionViewHolder(View view) {
            super(view);

            contentLayout = view.findViewById(R.id.ltCnt);
            correctLayout = view.findViewById(R.id.ltCorrect);

            wrongLayout = view.findViewById(R.id.ltWrong);

            questionText = view.findViewById(R.id.txtQuestion);
            correctText = view.findViewById(R.id.txtCorrect);
            wrongText = view.findViewById(R.id.txtWrong);

            spaceView = view.findViewById(R.id.space);
        }
    }

    @Override
    public void onBindViewHolder(final QuizQuestionViewHolder holder, int position) {

        ModelQuizQuestion question = questions.get(position);

        // question text
        holder.questionText.setText((position + 1) + ". " + question.getQuestion());

        // Compares option positions: selected 2 with answer 2 shows only the correct text, while
        // selected 1 with answer 3 shows option 1 as wrong and option 3 as correct. The wrong
        // layout's visibility is set in both branches because holders are recycled.
        if (question.getPosSelected() == question.getPosAnswer())
        {
            // correct text
            holder.correctText.setText(question.getText(question.getPosAnswer()));
            holder.wrongLayout.setVisibility(View.GONE);
        }
        else
        {
            // wrong answer | correct answer
            holder.wrongText.setText(question.getText(question.getPosSelected()));
            holder.correctText.setText(question.getText(question.getPosAnswer()));
            holder.wrongLayout.setVisibility(View.VISIBLE);
        }

        // The spacer is hidden on every row, the last row included.
        holder.spaceView.setVisibility(View.GONE);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int index = holder.getAdapterPosition();

                // A click that yields NO_POSITION is ignored.
                if (listener != null && index != RecyclerView.NO_POSITION)
                {
                    listener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public QuizQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz_detail, parent, false);

        return new QuizQuestionViewHolder(view);
    }

    /**
     * Appends and never replaces, so passing the same questions twice lists them twice. Null or
     * empty input adds nothing but still rebinds every row.
     */
    public void addQuestions(ArrayList<ModelQuizQuestion> questions)
    {
        if (questions != null && !questions.isEmpty())
        {
            if (this.questions == null)
            {
                this.questions = new ArrayList<>();
            }

            this.questions.addAll(questions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {return (questions != null) ? questions.size() : 0;}
}
