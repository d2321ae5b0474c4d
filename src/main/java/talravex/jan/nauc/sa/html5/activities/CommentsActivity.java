/*
 * Shows the comments for one piece of content, identified by a content type and server id read
 * from the launching intent, and lets the user add, edit, delete, copy, report and like comments.
 * Pages come from GetCommentsTask as the list nears its end, with page, loading and hasMore
 * together keeping to one page request at a time. Adding, liking and deleting go through tasks or
 * dialogs whose callbacks update the adapter, the session's award counters and commentCount.
 * onCreate must find the views and read the intent before the toolbar, adapter and first load are
 * set up. The back, home and navigation exits all hand commentCount back to the caller through
 * finishWithResult.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapters.CommentsAdapter;
import app.model.ActionEvent;
import app.model.ContentType;
import app.model.EmptyState;
import app.model.UserAction;
import app.tasks.AddCommentTask;
import app.tasks.ChangeLikeTask;
import app.tasks.GetCommentsTask;
import app.util.AppUtils;
import app.util.ClipboardUtils;
import app.util.DialogUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.StringUtils;
import app.util.TaskUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.AddCommentListener;
import talravex.jan.nauc.sa.html5.interfaces.CommentsClickListener;
import talravex.jan.nauc.sa.html5.interfaces.DeleteCommentDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.EditCommentDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.GetCommentsListener;
import talravex.jan.nauc.sa.html5.interfaces.GetDataInfoListener;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

/**
 * Serves as the send button's click listener and as the login listener handed to requireLoginFor
 * when a like needs a signed-in user.
 */
public class CommentsActivity extends BaseActivity implements View.OnClickListener, LogInListener {

    private Toolbar toolbar;

    private SwipeRefreshLayout refreshLayout;
    private EditText commentInput;
    private FrameLayout sendButton;
    private RecyclerView recyclerView;
    private ImageView sendIcon;

    private LinearLayoutManager layoutManager;
    private CommentsAdapter adapter;
    /**
     * Kept so onDestroy can cancel the page request still in flight.
     */
    private AsyncTask<Object, Object, ArrayList<ModelComment>> commentsTask;
    /**
     * Kept so onDestroy can cancel an add request still in flight.
     */
    private AsyncTask<Object, Object, ModelComment> addCommentTask;
    /**
     * Set only while a comment is being added; both result branches of the add callback dismiss
     * it.
     */
    private AlertDialog progressDialog;

    // Pending like requests, keyed by comment id
    private HashMap<Integer, ChangeLikeTask> likeTasks = new HashMap<>();

    private String title;
    private int serverId;
    private int languageId;
    private ModelLanguage language;
    private ContentType dataType;

    /**
     * Index of the next page to request; it starts at 0 and advances after every page that
     * arrives, so a failed request is asked for again.
     */
    private int page = 0;
    /**
     * Net count of comments added minus deleted on this screen, returned to the caller; adding two
     * and deleting one returns 1.
     */
    private int commentCount = 0;

    /**
     * Written by the scroll listener on each downward scroll and read only there.
     */
    private int totalItemCount;
    private int firstVisibleItem;
    private int visibleItemCount;
    /**
     * Cleared by a short or failed page, after which scrolling no longer requests pages until a
     * pull brings a full one.
     */
    private boolean hasMore = true;

    /**
     * Set when a page request starts and cleared in showComments, so scroll and pull triggers that
     * overlap start only one GetCommentsTask.
     */
    public boolean loading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        // Views come first because setupAdapter attaches to the RecyclerView, and the intent is
        // read before setupToolbar and loadComments, which use title, language, dataType and
        // serverId.
        findViews();
        initEmptyViews();
        readIntentArgs();
        setupToolbar();
        setupListeners();
        setupAdapter();
        loadComments();
    }


    @Override
    protected void onUserUpdated() {
        // Guarded because the adapter exists only after setupAdapter has run; it is then handed
        // the session's current user.
        if (adapter != null) {
            adapter.updateUserInfo(session.createUser(this));
        }
    }


    @Override
    public void onBackPressed() {
        // Routed through finishWithResult so the caller still gets the comment count change.
        finishWithResult();
    }


    @Override
    public void onDestroy() {
        // Outstanding requests are cancelled when the screen is destroyed, so a stopped screen
        // still gets their results; only like tasks still pending or running are cancelled.
        TaskUtils.cancel(commentsTask);
        TaskUtils.cancel(addCommentTask);
        for (Map.Entry<Integer, ChangeLikeTask> entry : likeTasks.entrySet()) {
            ChangeLikeTask task = entry.getValue();
            if (task != null && (task.getStatus() == AsyncTask.Status.PENDING || task.getStatus() == AsyncTask.Status.RUNNING)) {
                task.cancel(true);
            }
        }
        super.onDestroy();
    }


    /**
     * No work follows a login flow here; the rating that asked for login is not run again.
     */
    @Override
    public void forgotSuccess() {
    }


    @Override
    public void loginOrRegisterSuccess(UserAction userAction) {
    }


    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener.
        if (v.getId() == R.id.ltSend) submitComment();
    }


    private void onToolbarMenuItem(MenuItem menuItem) {
        // Only the home item is handled; any other item is ignored and still reported as consumed.
        if (menuItem.getItemId() == android.R.id.home) {
            finishWithResult();
        }
    }


    private void submitComment() {
        hideKeyboard();
        String comment = commentInput.getText().toString();
        // Blank or whitespace-only text is rejected before connectivity is checked, so no request
        // or progress dialog starts for it.
        if (comment.trim().isEmpty()) {
            showToastText(getResources().getString(R.string.dialog_comment_wrong_short));
            return;
        }
        if (!checkConnectionWarn(true)) return;

        // The session decides whether another comment may be posted now; if not, only the wait
        // message is shown.
        if (session.canAddComment()) {
            progressDialog = DialogUtils.showProgressDialog(this, getResources().getString(R.string.comment_progress_add));
            addCommentTask = new AddCommentTask(this, session, dataType, serverId, comment, new AddCommentListener() {
                @Override
                public void onAddFinished(ModelComment modelComment) {
                    // A null result means the add failed; only success bumps the award and count,
                    // clears the input and stores the comment time.
                    if (modelComment != null) {
                        session.incrementCommentAward();
                        session.saveCommentTime();
                        commentCount++;
                        commentInput.setText("");
                        adapter.prependComment(modelComment);
                        // The new comment is prepended at position 0, so scrolling there brings it
                        // into view.
                        layoutManager.scrollToPosition(0);
                        AppUtils.showEarnedAwards(CommentsActivity.this, session);
                        FirebaseAnalyticsHelper.logEvent(CommentsActivity.this, ActionEvent.Action_CommentAdd);
                    } else {
                        showToast(R.string.comment_add_result_error);
                    }
                    // Dismissed on both success and failure, then the empty state is recomputed
                    // from the adapter.
                    dismissProgressDialog();
                    updateEmptyState();
                }
            }).execute();
        } else {
            showToast(R.string.comment_wait);
        }
    }


    /**
     * Clearing loading here lets the next scroll or pull start a request, even when the page
     * failed.
     */
    private void showComments(ArrayList<ModelComment> comments) {
        adapter.addComments(comments);
        loading = false;

        if (adapter.hasComments()) {
            showEmptyState(EmptyState.Hide);
        } else {
            showEmptyState(EmptyState.NoComments);
        }
    }


    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * The extra carries the net change, not a total; RESULT_OK is set whether or not anything
     * changed.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("INTENT_COUNT_COMMENTS_CHANGE", commentCount);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    private void copyComment(int position) {
        ModelComment comment = adapter.getComment(position);
        ClipboardUtils.copyToClipboard(this, comment.getComment());
        showToast(R.string.popup_comment_copy_success);
    }


    private void deleteComment(int position) {
        // The dialog carries out the deletion; only a successful result lowers the award and count
        // and drops the comment from the adapter.
        final ModelComment comment = adapter.getComment(position);
        DialogUtils.showDeleteCommentDialog(getSupportFragmentManager(), comment, new DeleteCommentDialogListener() {
            @Override
            public void onDeleteFinished(boolean success, ModelComment modelComment) {
                if (success) {
                    session.decrementCommentAward();
                    commentCount--;
                    adapter.removeComment(modelComment);
                    updateEmptyState();
                    AppUtils.showEarnedAwards(CommentsActivity.this, session);
                    FirebaseAnalyticsHelper.logEvent(CommentsActivity.this, ActionEvent.Action_CommentDelete);
                }
            }
        });
    }


    private void openProfile(int position) {
        ModelComment comment = adapter.getComment(position);
        // The adapter decides whether the comment belongs to the signed-in user, which the profile
        // screen receives as a flag.
        boolean isCurrentUser = adapter.isOwnComment(comment);
        ProfileDetailActivity.launchProfileDetail(this, comment.getUserId(), isCurrentUser);
    }


    private void editComment(int position) {
        ModelComment comment = adapter.getComment(position);
        DialogUtils.showEditCommentDialog(getSupportFragmentManager(), comment, new EditCommentDialogListener() {
            @Override
            public void onEditFinished(ModelComment modelComment) {
                // A null result means the edit was cancelled or failed, and the adapter is left as
                // it was.
                if (modelComment != null) {
                    adapter.updateComment(modelComment);
                }
            }
        });
    }


    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.ltRefresh);
        commentInput = findViewById(R.id.editText);
        sendButton = findViewById(R.id.ltSend);
        sendIcon = findViewById(R.id.imgSend);
        recyclerView = findViewById(R.id.recyclerView);
        // Kept as a field because the scroll listener reads its counts and the add callback
        // scrolls it to the top.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
    }


    private void loadComments() {
        // Connectivity is checked before the loading flag, and a failed check returns without
        // setting loading.
        if (!checkConnectionWarn(true)) return;
        if (loading) return;
        loading = true;

        showEmptyState(EmptyState.Hide);
        // The refresh spinner shows only while the list is empty, so paging further down does not
        // show it.
        if (!adapter.hasComments()) {
            setRefreshing(refreshLayout, true);
        }

        // The page index is read when the task is built; it advances only in the callback, after a
        // non-null result.
        commentsTask = new GetCommentsTask(getApplicationContext(), session, dataType, serverId, page, new GetCommentsListener() {
            @Override
            public void onCommentsFinished(ArrayList<ModelComment> comments) {
                if (comments != null) {
                    page++;
                    // Once any page has arrived, pull-to-refresh is turned off.
                    refreshLayout.setEnabled(false);
                    // A page shorter than 15 items is the last one; a full one after a failed
                    // request lets paging go on again.
                    hasMore = comments.size() >= 15;
                } else {
                    hasMore = false;
                }
                setRefreshing(refreshLayout, false);
                showComments(comments);
            }
        }).execute();
    }


    private void readIntentArgs() {
        // All four extras must be present; otherwise every field keeps its default.
        if (getIntent().hasExtra("ARG_LANGUAGE_ID") && getIntent().hasExtra("ARG_DATA_EVENT_FAVORITE") && getIntent().hasExtra("ARG_SERVER_ID") && getIntent().hasExtra("ARG_TITLE")) {
            languageId = getIntent().getIntExtra("ARG_LANGUAGE_ID", -1);
            title = getIntent().getStringExtra("ARG_TITLE");
            dataType = ContentType.getType(getIntent().getIntExtra("ARG_DATA_EVENT_FAVORITE", -1));
            serverId = getIntent().getIntExtra("ARG_SERVER_ID", -1);

            // -1 is the default that getIntExtra returns when the extra is absent, and it skips
            // the database lookup.
            if (languageId != -1) {
                language = repository.getLanguageDao().findById(languageId);
            }
        }
    }


    private void rateComment(boolean showLoginDialog, final int position) {
        final ModelComment comment = adapter.getComment(position);
        // Login is checked before connectivity; showLoginDialog is passed through to the login flow.
        if (!requireLoginFor(showLoginDialog, UserAction.ChangeRate, this)) return;
        if (!checkConnectionWarn(true)) return;

        // One like request per comment id at a time; a second tap while one is pending only shows
        // a message.
        if (likeTasks.containsKey(comment.getCommentId())) {
            showToast(R.string.comment_like_error_processing);
            return;
        }

        // The requested state is the inverse of the comment's current one, so a liked comment is
        // sent as an unlike.
        ChangeLikeTask task = new ChangeLikeTask(this, session, ContentType.Comments, !comment.hasLiked(), comment.getCommentId(), new GetDataInfoListener() {
            @Override
            public void onDataInfoFinished(ModelDataInfo modelDataInfo, int commentId, ContentType dataType) {
                if (modelDataInfo != null) {
                    // Awards and the adapter follow the liked state the server returned, not the
                    // state that was requested.
                    if (modelDataInfo.hasLiked()) {
                        session.incrementLikeAward();
                        adapter.updateRating(modelDataInfo, commentId, true);
                        AppUtils.showEarnedAwards(CommentsActivity.this, session);
                    } else {
                        session.decrementLikeAward();
                        adapter.updateRating(modelDataInfo, commentId, false);
                    }
                }
                // Removed whatever the result, so the comment can be rated again once this request
                // finishes.
                likeTasks.remove(commentId);
            }
        });
        likeTasks.put(comment.getCommentId(), task);
        task.execute();
    }


    private void reportComment(int position) {
        final ModelComment comment = adapter.getComment(position);
        DialogUtils.showReportDialog(getSupportFragmentManager(), comment.getCommentId(), ContentType.Comments);
    }


    private void setupAdapter() {
        // The adapter gets the session's user id so it can tell the user's own comments from
        // others'.
        adapter = new CommentsAdapter(getApplicationContext(), session.getUserId());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new CommentsClickListener() {
            @Override
            public void displayPopup(final int position, View view) {
                ModelComment comment = adapter.getComment(position);

                PopupMenu popupMenu = new PopupMenu(CommentsActivity.this, view);
                // Own comments get the menu with edit and delete, and other users' comments get
                // the menu with report.
                popupMenu.getMenuInflater().inflate(adapter.isOwnComment(comment) ? R.menu.popup_comment_my : R.menu.popup_comment_user,
                        popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.action_profile_detail) {
                            openProfile(position);
                        } else if (menuItem.getItemId() == R.id.action_edit_comment) {
                            editComment(position);
                        } else if (menuItem.getItemId() == R.id.action_delete_comment) {
                            deleteComment(position);
                        } else if (menuItem.getItemId() == R.id.action_copy_comment) {
                            copyComment(position);
                        } else if (menuItem.getItemId() == R.id.action_report_comment) {
                            reportComment(position);
                        }
                        // Every item counts as handled, including ids that match none of the
                        // branches.
                        return true;
                    }
                });
                popupMenu.show();
            }

            @Override
            public void profileDetail(int position) {
                openProfile(position);
            }

            @Override
            public void rateComment(int position) {
                // Taps from the list pass true, so the login flow is told to show its dialog.
                CommentsActivity.this.rateComment(true, position);
            }
        });
    }


    private void setupListeners() {
        sendButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a load; upward scrolls and layout passes with
                // dy of 0 do nothing.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // With the first visible item at 10, 6 items visible and 15 in total, 10 + 6
                    // >= 15, so the next page is requested if hasMore holds.
                    if (hasMore && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        loadComments();
                    }
                }
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Send is enabled only when the text has a non-whitespace character; otherwise the
                // icon dims to 0.2 alpha with the dark color.
                if (!str.isEmpty() && !str.trim().isEmpty()) {
                    sendButton.setEnabled(true);
                    sendIcon.setAlpha(1f);
                    sendIcon.setColorFilter(CommentsActivity.this.getApplicationContext().getResources().getColor(R.color.colorPrimary));
                } else {
                    sendButton.setEnabled(false);
                    sendIcon.setAlpha(0.2f);
                    sendIcon.setColorFilter(CommentsActivity.this.getApplicationContext().getResources().getColor(R.color.color_dark));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void setupToolbar() {
        // An empty title keeps whatever title the layout gives the toolbar.
        if (!StringUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        toolbar.setSubtitle(language.getName());

        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
        toolbar.setNavigationIcon(R.drawable.icon_back);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onToolbarMenuItem(item);
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }


    private void updateEmptyState() {
        if (adapter.hasComments()) {
            showEmptyState(EmptyState.Hide);
        } else {
            showEmptyState(EmptyState.NoComments);
        }
    }


    public static void start(Activity activity, String title, ModelLanguage language, ContentType type, int serverId) {
        // Each of the three content types logs its own analytics event; any other type logs
        // nothing.
        if (type == ContentType.Tutorials) {
            FirebaseAnalyticsHelper.logEvent(activity, ActionEvent.Action_CommentTutorial);
        } else if (type == ContentType.Interviews) {
            FirebaseAnalyticsHelper.logEvent(activity, ActionEvent.Action_CommentInterview);
        } else if (type == ContentType.SourceCodes) {
            FirebaseAnalyticsHelper.logEvent(activity, ActionEvent.Action_CommentSourceCode);
        }

        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("ARG_TITLE", title);
        intent.putExtra("ARG_LANGUAGE_ID", language.getId());
        // The content type's key goes under this extra, and readIntentArgs turns it back with
        // ContentType.getType.
        intent.putExtra("ARG_DATA_EVENT_FAVORITE", type.getKey());
        intent.putExtra("ARG_SERVER_ID", serverId);
        // Started for a result with request code 68, so the caller receives
        // INTENT_COUNT_COMMENTS_CHANGE when this screen finishes.
        activity.startActivityForResult(intent, 68);
    }
}
