/*
 * Lists past quiz results in a RecyclerView, one row per result showing the section name, relative
 * time, correct and wrong counts, a percentage and an icon. Results are appended through
 * addQuizzes, which creates the backing list on first use, so getItemCount reports zero until
 * then. Rows are numbered in reverse, and the icon comes from a local drawable first and an online
 * image second. Taps are forwarded by adapter position to the listener set with
 * setItemClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.util.DateUtils;
import app.util.ImageLoader;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CustomItemClickListener;
import talravex.jan.nauc.sa.html5.models.ModelListOfQuiz;

public class QuizResultsAdapter extends RecyclerView.Adapter<QuizResultsAdapter.QuizResultHolder> {

    // Data
    private ArrayList<ModelListOfQuiz> quizzes;
    /**
     * Used for resources, the relative-time text and the image loader while binding.
     */
    private Context context;

    // Listener
    private CustomItemClickListener itemClickListener;


    /**
     * Reads the list directly, so it needs data from addQuizzes and a position below getItemCount.
     */
    public ModelListOfQuiz getQuiz(int position) {

        return quizzes.get(position);
    }

    /**
     * The list stays null until addQuizzes is called with data.
     */
    public QuizResultsAdapter(Context context) {

        this.context = context;
    }

    @Override
    public QuizResultsAdapter.QuizResultHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quiz_results, viewGroup, false);

        return new QuizResultHolder(view);
    }

    @Override
    public void onBindViewHolder(QuizResultsAdapter.QuizResultHolder holder, int position) {
        ModelListOfQuiz quiz;
        int iconId;

        quiz = quizzes.get(position);

        // Numbers count down from the list size; with 4 results, position 0 shows "4." and
        // position 3 shows "1.".
        holder.nameView.setText((quizzes.size() - position) + ". " + quiz.getSectionName());
        holder.dateView.setText(DateUtils.formatTimeAgoMillis(context, quiz.getCreatedAt()));
        holder.correctView.setText(String.valueOf(quiz.getCorrect()));
        holder.wrongView.setText(String.valueOf(quiz.getWrong()));
        // Integer division truncates the percentage; 7 correct out of 9 questions gives 700 / 9 =
        // 77%.
        holder.percentageView.setText(String.valueOf((quiz.getCorrect() * 100) / quiz.getQuestions()) + "%");

        // A local drawable named by the model takes priority; an id of 0 means none exists.
        iconId = context.getResources().getIdentifier(quiz.getIconOffline(), "drawable", context.getPackageName());
        if(iconId != 0) {

            holder.iconView.setImageResource(iconId);

        } else {

            // Without a local icon, the online one is shown through the shared ImageLoader; if
            // there is none, the view is set to transparent so a recycled row does not keep an old
            // icon.
            if(quiz.hasIconOnline()) {
                ImageLoader.getInstance(context).displayImage(quiz.getIconOnline(), holder.iconView, ImageLoader.getDisplayOptions());
            } else {
                holder.iconView.setImageResource(android.R.color.transparent);
            }
        }

        // Only the last row shows the spacer (position 3 of 4 results); each row sets it both ways
        // because holders are reused.
        if((quizzes.size() - 1) != position) {
            holder.space.setVisibility(View.GONE);
        } else {
            holder.space.setVisibility(View.VISIBLE);
        }
        
        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position;

                // The position is read at click time rather than at bind time, because rows can
                // move after binding. NO_POSITION means the row is being removed or laid out.
                position = holder.getAdapterPosition();
                
                if(itemClickListener != null && position != RecyclerView.NO_POSITION) {

                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can be attached before any data arrives.
        return (quizzes != null) ? quizzes.size() : 0;
    }
    
    /**
     * Empties the list in place without notifying; addQuizzes with a null or empty list can then
     * trigger the redraw.
     */
    public void clear() {

        if(quizzes != null) {
            quizzes.clear();
        }
    }

    /**
     * Returns the live list, or null before any data has been added.
     */
    public ArrayList<ModelListOfQuiz> getQuizzes() {

        return quizzes;
    }

    /**
     * Appends rather than replaces. A null or empty argument adds nothing, but the adapter is
     * still notified.
     */
    public void addQuizzes(ArrayList<ModelListOfQuiz> quizzes) {

        if(quizzes != null && !quizzes.isEmpty()) {

            if(this.quizzes == null) {
                this.quizzes = new ArrayList<>();
            }

            this.quizzes.addAll(quizzes);
        }

        notifyDataSetChanged();
    }

    public boolean hasQuizzes() {


        return (getItemCount() != 0);
    }

    public void setItemClickListener(CustomItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up each row view once, when the holder is created; binding only sets values.
     */
    public class QuizResultHolder extends RecyclerView.ViewHolder {

        // Properties
        protected RelativeLayout layoutRoot;
        protected TextView nameView;
        protected TextView dateView;
        protected TextView correctView;
        protected TextView wrongView;
        protected TextView percentageView;
        protected ImageView iconView;
        protected Space space;


        public QuizResultHolder(View v) {
            super(v);

            this.layoutRoot = v.findViewById(R.id.ltCnt);
            this.nameView = v.findViewById(R.id.txtName);
            this.dateView = v.findViewById(R.id.txtDate);
            this.correctView = v.findViewById(R.id.txtCorrect);
            this.wrongView = v.findViewById(R.id.txtWrong);
            this.percentageView = v.findViewById(R.id.txtPercentage);
            this.iconView = v.findViewById(R.id.imgIcon);
            this.space = v.findViewById(R.id.space);
        }
    }
}
