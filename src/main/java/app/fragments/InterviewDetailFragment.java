/*
 * Shows one interview question with a hidden answer, plus like, visit and comment counts, inside
 * InterviewDetailActivity, which keeps the per-item state by position. onCreateView binds the
 * views, loads the interview from the database, and then refreshState either shows counts the
 * activity already holds or, when online, starts LoadDataInfoTask. Fetched info and the reveal
 * flag are stored on the activity rather than in the fragment, so currentDataInfo, hasInfo and
 * isRevealed read them back from it. Liking and opening comments require login; after a successful
 * login, loginOrRegisterSuccess replays the pending UserAction. Both background tasks are
 * cancelled in onDestroy.
 */
package app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.model.ActionEvent;
import app.model.ContentType;
import app.model.UserAction;
import app.model.VisitState;

import app.tasks.ChangeLikeTask;
import app.tasks.LoadDataInfoTask;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.StringUtils;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.activities.CommentsActivity;
import talravex.jan.nauc.sa.html5.activities.InterviewDetailActivity;
import talravex.jan.nauc.sa.html5.interfaces.GetDataInfoListener;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.models.ModelDataCounter;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;
import talravex.jan.nauc.sa.html5.models.ModelInterview;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.views.CircularProgressView;

public class InterviewDetailFragment extends BaseDetailFragment implements View.OnClickListener, LogInListener {

    /**
     * Fetches the counts for this interview; cancelled in onDestroy.
     */
    private AsyncTask<Void, Object, ModelDataInfo> infoTask;
    /**
     * Like-toggle request; changeRate will not start another while this one is running.
     */
    private AsyncTask<Void, Object, ModelDataInfo> rateTask;

    private RelativeLayout infoLayout;
    private CardView questionCard;
    private CardView answerCard;
    private LinearLayout answerLayout;
    private LinearLayout revealLayout;
    private RelativeLayout answerRoot;
    private LinearLayout errorLayout;
    private LinearLayout commentsLayout;
    private LinearLayout rateLayout;
    private LinearLayout reportLayout;
    private LinearLayout visitedLayout;

    private TextView questionText;
    private TextView answerText;
    private TextView errorText;
    private TextView commentsText;
    private TextView likeCountView;
    private TextView visitedText;
    private TextView retryButton;

    private ImageView rateImage;
    private ImageView reportImage;

    private CircularProgressView progressView;

    /**
     * Read from arguments; -1 when absent.
     */
    private int languageId;
    private int interviewId;
    /**
     * Key for the per-item state held by InterviewDetailActivity.
     */
    private int position;
    /**
     * Loaded only when interviewId is present, and the code below uses it directly, so the
     * arguments must carry an id that resolves to a stored interview.
     */
    private ModelInterview interview;

    /**
     * Needs rootView set first; it also tints the report icon red.
     */
    private void bindViews() {
        infoLayout = rootView.findViewById(R.id.ltInfo);
        questionCard = rootView.findViewById(R.id.cardQuestion);
        answerCard = rootView.findViewById(R.id.cardAnswer);
        answerLayout = rootView.findViewById(R.id.ltAnswer);
        revealLayout = rootView.findViewById(R.id.ltReveal);
        answerRoot= rootView.findViewById(R.id.ltAnswerRoot);
        visitedLayout = rootView.findViewById(R.id.ltVisited);
        commentsLayout = rootView.findViewById(R.id.ltComments);
        rateLayout = rootView.findViewById(R.id.ltRate);
        reportLayout = rootView.findViewById(R.id.ltReport);
        errorLayout = rootView.findViewById(R.id.ltError);

        questionText = rootView.findViewById(R.id.txtQuestion);
        answerText = rootView.findViewById(R.id.txtAnswer);
        commentsText = rootView.findViewById(R.id.txtComments);
        visitedText = rootView.findViewById(R.id.txtVisited);
        likeCountView = rootView.findViewById(R.id.txtRate);
        errorText = rootView.findViewById(R.id.txtError);
        retryButton = rootView.findViewById(R.id.btnRetry);

        rateImage = rootView.findViewById(R.id.imgRate);
        reportImage = rootView.findViewById(R.id.imgReport);
        reportImage.setColorFilter(getActivity().getResources().getColor(R.color.color_red));

        progressView = rootView.findViewById(R.id.progressWheel);
    }



    /**
     * Only ids and the position go into the arguments, and readArguments reloads the interview
     * from the database using them.
     */
    public static InterviewDetailFragment newInstance(int position, ModelLanguage modelLanguage, ModelInterview modelInterview) {
        InterviewDetailFragment fragment = new InterviewDetailFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_POS", position);
        args.putInt("ARG_LANGUAGE_ID", modelLanguage.getId());
        args.putInt("ARG_INTERVIEW_ID", modelInterview.getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on dataProvider from the base onCreate, which runs before onCreateView.
     */
    private void readArguments() {
        interviewId = getArguments().getInt("ARG_INTERVIEW_ID", -1);
        languageId = getArguments().getInt("ARG_LANGUAGE_ID", -1);
        position = getArguments().getInt("ARG_POS", -1);
        if (interviewId != -1) {
            interview = dataProvider.getInterviewDao().findById(interviewId);
        }
    }

    private void setClickListeners() {
        revealLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
    }

    private void changeRate(boolean displayLogin) {
        // one rate request at a time, so a second tap can't send the same stale state again
        if (TaskUtils.isRunning(rateTask)) return;

        // Continues only when the user is logged in and counts are loaded. It sends the inverse of
        // the current liked flag, so a tap on an unliked item likes it and a tap on a liked item
        // removes the like.
        if (requireLogin(displayLogin, UserAction.ChangeRate, this) && hasInfo()) {

            final ModelDataInfo dataInfo = currentDataInfo();

            // uloz rating
            rateTask = new ChangeLikeTask(getActivity(), session, ContentType.Interviews,
                    !dataInfo.hasLiked(), interview.getServerId(), new GetDataInfoListener() {
                @Override
                public void onDataInfoFinished(ModelDataInfo info, int serverId, ContentType dataType) {
                    // A null info means the request returned nothing. The counts are redrawn from
                    // the stored data and the awards are left unchanged.
                    if (info != null) {
                        notifyDataInfo(info);

                        // The award counter follows the liked flag in the returned info: +1 when
                        // it reports liked and -1 when it does not.
                        if (info.hasLiked()) {
                            session.incrementLikeAward();
                            AppUtils.showEarnedAwardsForFragment(getActivity(), session);
                            FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_LikeInterview);
                        } else {
                            session.decrementLikeAward();
                            FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_DislikeInterview);
                        }
                    }
                    refreshCounts();
                }
            });
            rateTask.execute();
        }
    }

    /**
     * Looks up the language by languageId for the comments screen and passes the raw question text
     * as the title.
     */
    private void openComments(boolean displayLogin) {
        if (requireLogin(displayLogin, UserAction.DisplayComments, this)) {
            ModelLanguage detailLanguage = dataProvider.getLanguageDao().findById(languageId);
            CommentsActivity.start(getActivity(), interview.getQuestion(), detailLanguage,
                    ContentType.Interviews, interview.getServerId());
        }
    }

    /**
     * Shows a toast when offline; otherwise opens the report dialog on the parent fragment
     * manager.
     */
    private void reportInterview() {
        if (checkConnection(true)) {
            DialogUtils.showReportDialog(getParentFragmentManager(), interview.getServerId(), ContentType.Interviews);
        }
    }

    /**
     * Hides the info and error panels, then shows and starts the spinner before the request runs.
     */
    private void loadInfo() {
        fadeOut(errorLayout);
        fadeOutDuration(infoLayout, 0);
        fadeIn(progressView);
        progressView.startAnimation();

        // exists is read once before the task starts. Its negation is passed to LoadDataInfoTask,
        // and after a successful load it decides whether a Visited row is saved.
        final boolean exists = dataProvider.getDataCounterDao().existsFor(interview.getServerId(), ContentType.Interviews);
        infoTask = new LoadDataInfoTask(getActivity(), session, ContentType.Interviews,
                !exists, interview.getServerId(), new GetDataInfoListener() {
            @Override
            public void onDataInfoFinished(ModelDataInfo info, int serverId, ContentType dataType) {
                if (info != null) {
                    // ulozenie do databazy, len ak neexistuje
                    if (!exists) {
                        ModelDataCounter visit = new ModelDataCounter();
                        visit.setServerId(serverId);
                        visit.setDataCounterType(VisitState.Visited);
                        visit.setDataType(dataType);
                        dataProvider.getDataCounterDao().save(visit);
                    }

                    notifyDataInfo(info);
                }
                // Passes false even after a failure, so a failed load shows the error layout
                // rather than starting another fetch.
                refreshState(false);
            }
        });
        infoTask.execute();
    }

    /**
     * Liked shows full opacity with the yes drawable and color; not liked shows 0.3 alpha with the
     * no drawable and color, on both the icon and the count.
     */
    private void updateRateIcon(ModelDataInfo dataInfo) {
        if (dataInfo.hasLiked()) {
            rateImage.setAlpha(1f);
            rateImage.setColorFilter(getActivity().getResources().getColor(R.color.rate_img_yes));
            rateImage.setImageResource(R.drawable.ic_action_favorite_yes);
            likeCountView.setAlpha(1f);
            likeCountView.setTextColor(getActivity().getResources().getColor(R.color.rate_img_yes));
        } else {
            rateImage.setAlpha(0.3f);
            rateImage.setColorFilter(getActivity().getResources().getColor(R.color.rate_img_no));
            rateImage.setImageResource(R.drawable.ic_action_favorite_no);
            likeCountView.setAlpha(0.3f);
            likeCountView.setTextColor(getActivity().getResources().getColor(R.color.rate_img_no));
        }
    }

    /**
     * Reads the activity's reveal flag for this position, so an answer stays shown after the view
     * is rebuilt. Unrevealed answers are dimmed to 0.1 alpha under the reveal panel. Both texts
     * are capitalized and then parsed as HTML.
     */
    private void bindQuestionAnswer() {
        if (isRevealed()) {
            fadeOutDuration(revealLayout, 0);
            answerLayout.setAlpha(1f);
        } else {
            fadeInDuration(revealLayout, 0);
            answerLayout.setAlpha(0.1f);
        }
        questionText.setText(Html.fromHtml(StringUtils.capitalize(interview.getQuestion())));
        answerText.setText(Html.fromHtml(StringUtils.capitalize(interview.getAnswer())));
    }

    /**
     * There are three outcomes. Counts already held by the activity are shown. A first load with a
     * connection fetches them. Any other case, such as no connection or a call after a failed
     * fetch, shows the error layout, and tapping it retries.
     */
    private void refreshState(boolean initialLoad) {
        if (hasInfo()) {
            fadeOut(errorLayout);
            fadeOut(progressView);
            fadeIn(infoLayout);
            refreshCounts();

        } else if (initialLoad && hasConnection()) {
            loadInfo();
        } else {
            fadeIn(errorLayout);
            fadeOut(progressView);
        }
    }

    /**
     * Order matters: the views must be bound before readArguments loads the interview, and the
     * interview must exist before bindQuestionAnswer and refreshState read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interview_detail, container, false);

        bindViews();
        readArguments();
        setClickListeners();
        bindQuestionAnswer();
        refreshState(true);

        return rootView;
    }

    /**
     * Expects hasInfo() to be true. It is called only after that check, or from a like request
     * that needed it, and then formats all three counts and the rate icon.
     */
    public void refreshCounts() {
        ModelDataInfo dataInfo = currentDataInfo();
        commentsText.setText(AppUtils.formatCount(dataInfo.getCommentsCount()));
        visitedText.setText(AppUtils.formatCount(dataInfo.getVisitedCount()));
        likeCountView.setText(AppUtils.formatCount(dataInfo.getLikeCount()));
        updateRateIcon(dataInfo);
    }

    /**
     * Records the reveal on the activity by position, so it outlives this view.
     */
    protected void onRevealed() {
        if (getActivity() != null) {
            InterviewDetailActivity act = (InterviewDetailActivity) getActivity();
            act.markRevealed(position);
        }
    }

    /**
     * Stores the fetched info on the activity by position; the fragment keeps no copy of its own.
     */
    protected void notifyDataInfo(ModelDataInfo data) {
        if (getActivity() != null) {
            InterviewDetailActivity act = (InterviewDetailActivity) getActivity();
            act.setDataInfo(position, data);
        }
    }

    /**
     * Cancels both tasks before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        TaskUtils.cancel(infoTask);
        TaskUtils.cancel(rateTask);
        super.onDestroy();
    }

    /**
     * Nothing is pending after a password reset.
     */
    @Override
    public void forgotSuccess() {

    }

    /**
     * Replays the action that required login. Comments reopen with displayLogin false, while
     * rating passes true.
     */
    @Override
    public void loginOrRegisterSuccess(UserAction action) {
        if (action == UserAction.DisplayComments) {
            openComments(false);
        } else if (action == UserAction.ChangeRate) {
            changeRate(true);
        }
    }

    /**
     * Reveal marks the activity first, then fades out the panel and brings the answer to full
     * opacity. Tapping the error panel reloads only when connected and shows a toast otherwise.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ltReveal) {
            onRevealed();
            fadeOut(revealLayout);
            answerLayout.setAlpha(1f);
        } else if (view.getId() == R.id.ltComments) {
            openComments(true);
        } else if (view.getId() == R.id.ltRate) {
            changeRate(true);
        } else if (view.getId() == R.id.ltReport) {
            reportInterview();
        } else if (view.getId() == R.id.ltError) {
            if (checkConnection(true)) {
                loadInfo();
            }
        }
    }

    /**
     * Returns null when detached from an activity.
     */
    protected ModelDataInfo currentDataInfo() {
        if (getActivity() != null) {
            InterviewDetailActivity act = (InterviewDetailActivity) getActivity();
            return act.getDataInfo(position);
        }
        return null;
    }

    /**
     * Returns false when detached, which sends refreshState to the error branch.
     */
    protected boolean hasInfo() {
        if (getActivity() != null) {
            InterviewDetailActivity act = (InterviewDetailActivity) getActivity();
            return act.hasDataInfo(position);
        }
        return false;
    }

    /**
     * Returns false when detached, which leaves the answer hidden.
     */
    protected boolean isRevealed() {
        if (getActivity() != null) {
            InterviewDetailActivity act = (InterviewDetailActivity) getActivity();
            return act.isRevealed(position);
        }
        return false;
    }
}
