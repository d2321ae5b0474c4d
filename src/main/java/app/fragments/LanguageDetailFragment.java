/*
 * Shows the detail screen for one programming language: a toolbar, a pager of tabs built from the
 * content the language has, a floating button that refreshes the current tab, and a bottom bar
 * with like, sandbox, quiz and results actions. onCreateView finds the views and reads the stored
 * language id from the arguments. It then loads the language from dataProvider, and showLanguage
 * fills the toolbar and tabs only when the language was found. languageDetails keeps one entry per
 * tab in the same order as the pager adapter, so a pager position indexes it directly; tab colors,
 * the fab and tab switching all depend on that. Liking runs an AsyncTask whose callback updates
 * the stored like events, the session awards and the like button.
 */
package app.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.FragmentTabsAdapter;
import app.model.ActionEvent;
import app.model.ContentType;
import app.model.FavoriteType;
import app.model.LanguageTab;
import app.model.UserAction;
import app.tasks.ChangeLikeTask;
import app.util.AppUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.TaskUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.activities.ListOfLanguagesActivity;
import talravex.jan.nauc.sa.html5.activities.MainActivity;
import talravex.jan.nauc.sa.html5.activities.ProfileDetailActivity;
import talravex.jan.nauc.sa.html5.activities.QuizResultsActivity;
import talravex.jan.nauc.sa.html5.interfaces.GetDataInfoListener;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.interfaces.TabHomeListener;
import talravex.jan.nauc.sa.html5.models.ModelDataEvent;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelLanguageDetail;
import talravex.jan.nauc.sa.html5.views.CustomTextView;

/**
 * Acts as its own listener for page changes, for clicks on the bottom bar and fab, for home-tab
 * callbacks and for login results.
 */
public class LanguageDetailFragment extends BaseDetailFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, TabHomeListener, LogInListener {
  /**
   * Read from the arguments under ARG_DB_ID; it is -1 when the key is absent, and then language
   * stays null.
   */
  private int languageDbId;
  private ModelLanguage language;

  private LinearLayout bottomLayout;
  private LinearLayout likeLayout;
  private LinearLayout sandboxLayout;
  private LinearLayout startQuizLayout;
  private LinearLayout quizResultsLayout;
  private FloatingActionButton fabLastRead;
  private TextView likeText;
  private TextView sandboxText;
  private TextView startQuizText;
  private TextView quizResultsText;
  private ImageView likeImage;
  private ImageView sandboxImage;
  private ImageView startQuizImage;
  private ImageView quizResultsImage;

  private Toolbar toolbar;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private FragmentTabsAdapter pagerAdapter;
  /**
   * One entry per pager tab, in pager order. It is null until setupTabs runs, and the public
   * methods check for that before using it.
   */
  private ArrayList<ModelLanguageDetail> languageDetails;
  /**
   * Kept so toggleLike can refuse a second request while one is pending or running, and so
   * onDestroy can cancel it.
   */
  private AsyncTask<Void, Object, ModelDataInfo> likeTask;

  /**
   * Resolved in readArguments and applied by updateTabColors to each tab's text and icon.
   */
  private int unselectedTabColor;
  private int selectedTabColor;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_language_detail, container, false);

    // Order matters: the toolbar and views must exist and language must be loaded before
    // refreshLanguage, updateLikeButton and updateBottomBar, which read toolbar, viewPager and
    // language.
    findViews();
    setupToolbar();
    readArguments();
    setClickListeners();

    refreshLanguage();
    updateLikeButton();
    updateBottomBar();

    return rootView;
  }

  /**
   * Decides from the fragment behind the current page: the fab fades in when that fragment reports
   * it can refresh and fades out otherwise. It does nothing before the tabs are built.
   */
  public void updateFab(){
    if(languageDetails != null){
      ModelLanguageDetail languageDetail = languageDetails.get(viewPager.getCurrentItem());
      if(languageDetail.getBaseFragment().canRefresh()){
        fadeIn(fabLastRead);
      } else {
        fadeOut(fabLastRead);
      }
    }
  }

  /**
   * Notifies every tab of the given type that its data changed. A type with no tab, or tabs that
   * are not built yet, leaves everything unchanged.
   */
  public void refreshTab(LanguageTab languageTab){
    if(languageDetails != null){
      for (ModelLanguageDetail languageDetail: languageDetails){
        if(languageDetail.getLanguageDetailType() == languageTab){
          languageDetail.getBaseFragment().onDataChanged();
        }
      }
    }
  }

  /**
   * Only the language's id goes into the arguments, so readArguments reloads the model from
   * dataProvider each time the view is created.
   */
  public static LanguageDetailFragment newInstance(ModelLanguage language){
    LanguageDetailFragment fragment = new LanguageDetailFragment();
    Bundle args = new Bundle();

    args.putInt("ARG_DB_ID", language.getId());
    fragment.setArguments(args);
    return fragment;
  }

  private void findViews(){
    viewPager = rootView.findViewById(R.id.viewPager);
    tabLayout = rootView.findViewById(R.id.ltTab);
    likeImage = rootView.findViewById(R.id.imgLike);
    sandboxImage = rootView.findViewById(R.id.imgSandbox);
    startQuizImage = rootView.findViewById(R.id.imgStartQuiz);
    quizResultsImage = rootView.findViewById(R.id.imgQuizResults);

    likeText = rootView.findViewById(R.id.txtLike);
    sandboxText = rootView.findViewById(R.id.txtSandbox);
    startQuizText = rootView.findViewById(R.id.txtStartQuiz);
    quizResultsText = rootView.findViewById(R.id.txtQuizResults);

    bottomLayout = rootView.findViewById(R.id.ltHomeBottom);
    likeLayout = rootView.findViewById(R.id.ltLike);
    sandboxLayout = rootView.findViewById(R.id.ltSandbox);
    startQuizLayout = rootView.findViewById(R.id.ltStartQuiz);
    quizResultsLayout = rootView.findViewById(R.id.ltQuizResults);
    fabLastRead = rootView.findViewById(R.id.fabBtnLastRead);

    // A fade-out with a duration of 0 makes the fab start out hidden rather than animating;
    // updateFab later shows it for tabs that can refresh.
    fadeOutDuration(fabLastRead,0L);
  }

  private void readArguments(){
    unselectedTabColor = getActivity().getResources().getColor(R.color.tab_txt_unselected);
    selectedTabColor = getActivity().getResources().getColor(R.color.tab_txt_selected);

    // With the default of -1 the lookup is skipped, and refreshLanguage then builds no tabs.
    languageDbId = getArguments().getInt("ARG_DB_ID",-1);
    if(languageDbId != -1){
      this.language = dataProvider.languages().getById(languageDbId);
    }
  }

  private void refreshLanguage(){
    if(language != null){
      showLanguage(language);
    }
  }

  private void setupToolbar() {
    toolbar = rootView.findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.screen_title_languagedetail);
    toolbar.setTitleTextColor(getActivity().getResources().getColor(R.color.toolbar_title));
    toolbar.setSubtitleTextColor(getActivity().getResources().getColor(R.color.toolbar_subtitle));
    toolbar.inflateMenu(R.menu.menu_main);
    toolbar.setNavigationIcon(R.drawable.menu_drawer);
    // Casts the host to MainActivity, so this fragment must be attached to that activity.
    ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

    if(actionBar != null){
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }

    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        handleMenuItem(item);
        // Returning true marks every item as handled, including ids that handleMenuItem does not
        // match.
        return true;
      }
    });
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleDrawer();
      }
    });
  }

  private void showLanguage(ModelLanguage language){
    toolbar.setTitle(language.getName());
    if(language.hasNameFull()) {
      toolbar.setSubtitle(language.getNameFull());
    } else {
      // Clears the subtitle so a language without a full name does not show text left from
      // earlier.
      toolbar.setSubtitle("");
    }

    session.setDefaultMenuId(language.getNameId());
    updateTitle(language);
    setupTabs(language);
  }

  private void setClickListeners(){
    likeLayout.setOnClickListener(this);
    sandboxLayout.setOnClickListener(this);
    startQuizLayout.setOnClickListener(this);
    quizResultsLayout.setOnClickListener(this);
    fabLastRead.setOnClickListener(this);
  }

  private void updateTitle(ModelLanguage language){
    toolbar.setTitle(language.getName());
  }

  /**
   * Home is always the first tab. Each other tab is added only when the language has that kind of
   * content, in a fixed order, and each addTab is paired with an add to languageDetails. For
   * example, a language with only tutorials and documentation gets Home, Tutorials and
   * Documentations at positions 0, 1 and 2.
   */
  private void setupTabs(ModelLanguage language){
    pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager(), getActivity());
    languageDetails = new ArrayList<>();

    HomeTab homeTab = HomeTab.newInstance(language);

    // Lets the home tab call back into this fragment through TabHomeListener.
    homeTab.setTabHomeListener(this);

    pagerAdapter.addTab(homeTab, LanguageTab.Home);

    ModelLanguageDetail languageDetail = new ModelLanguageDetail(homeTab, LanguageTab.Home);
    languageDetails.add(languageDetail);

    if(language.hasDescUrl()){
      InformationTab informationTab = InformationTab.newInstance(language);
      pagerAdapter.addTab(informationTab, LanguageTab.Info);
      languageDetail = new ModelLanguageDetail(informationTab, LanguageTab.Info);
      languageDetails.add(languageDetail);
    }

    if(language.hasTutorials()) {
      TutorialsFragment tutorialsFragment = TutorialsFragment.newInstance(language);
      pagerAdapter.addTab(tutorialsFragment, LanguageTab.Tutorials);
      languageDetail = new ModelLanguageDetail(tutorialsFragment, LanguageTab.Tutorials);
      languageDetails.add(languageDetail);
    }

    if(language.hasDocumentations()){
      DocumentationsTab documentationsTab = DocumentationsTab.newInstance(language);
      pagerAdapter.addTab(documentationsTab, LanguageTab.Documentations);
      languageDetail = new ModelLanguageDetail(documentationsTab, LanguageTab.Documentations);
      languageDetails.add(languageDetail);
    }

    if(language.hasSourceCodes()){
      SourceCodesTabFragment sourceCodesTabFragment = SourceCodesTabFragment.newInstance(language);
      pagerAdapter.addTab(sourceCodesTabFragment, LanguageTab.SourceCodes);
      languageDetail = new ModelLanguageDetail(sourceCodesTabFragment, LanguageTab.SourceCodes);
      languageDetails.add(languageDetail);
    }

    if(language.hasInterviews()){
      InterviewsTabFragment interviewsTabFragment = InterviewsTabFragment.newInstance(language);
      pagerAdapter.addTab(interviewsTabFragment, LanguageTab.Interviews);
      languageDetail = new ModelLanguageDetail(interviewsTabFragment, LanguageTab.Interviews);
      languageDetails.add(languageDetail);
    }

    viewPager.setAdapter(pagerAdapter);
    // The limit equals the tab count, so the pager keeps every tab's page alive off screen instead
    // of recreating it when the user moves away and back.
    viewPager.setOffscreenPageLimit(languageDetails.size());
    viewPager.addOnPageChangeListener(this);

    tabLayout.setupWithViewPager(viewPager);

    // setupWithViewPager builds the tabs from the adapter pages, which were added in the same
    // order as languageDetails, so tab i and entry i describe the same page.
    for(int i = 0; i<tabLayout.getTabCount(); i++){
      ModelLanguageDetail languageDetail1 = languageDetails.get(i);

      View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
      CustomTextView textTab = view.findViewById(R.id.txtTab);
      textTab.setText(getActivity().getResources().getString(languageDetail1.getLanguageDetailType().getTextId()));

      ImageView imgTab = view.findViewById(R.id.imgTab);
      imgTab.setImageResource(languageDetail1.getLanguageDetailType().getImgId());

      tabLayout.getTabAt(i).setCustomView(view);
      // The custom tab views are stored on the entry so updateTabColors can recolor them without
      // looking them up again.
      languageDetail1.setTxtTab(textTab);
      languageDetail1.setImgTab(imgTab);
      languageDetails.set(i,languageDetail1);
    }

    // Applies the initial colors to the current page and sets the fab's state for it.
    updateTabColors();
  }

  /**
   * The label offers the opposite action: a liked language shows the home_bottom_like_no text, an
   * unliked one shows home_bottom_like_yes.
   */
  private void updateLikeButton(){
    if(isLiked()){
      likeImage.setImageResource(R.drawable.fab_like_yes);
      likeText.setText(getActivity().getResources().getString(R.string.home_bottom_like_no));
    } else {
      likeImage.setImageResource(R.drawable.fab_like_no);
      likeText.setText(getActivity().getResources().getString(R.string.home_bottom_like_yes));
    }
  }

  private void updateBottomBar(){
    // The weight sum follows how many of the four bar items are visible: 4 with the quiz item and
    // 3 without it.
    if(language.hasDocumentations()){
      //show quiz layout
      bottomLayout.setWeightSum(4.0f);
      startQuizLayout.setVisibility(View.VISIBLE);
    } else {
      //hide quiz layout
      bottomLayout.setWeightSum(3.0f);
      startQuizLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Reads the like state from the stored data events, matched by server id, name id and the
   * Languages content type, not from the language model.
   */
  private boolean isLiked(){
    return dataProvider.dataEvents().exists(language.getServerId(), language.getNameId(), ContentType.Languages);
  }

  /**
   * Only the current page gets the selected color at full alpha; every other tab gets the
   * unselected color at half alpha. On page 2 of 4, for example, entries 0, 1 and 3 are dimmed.
   * The method ends with updateFab so the fab follows the page.
   */
  private void updateTabColors(){
    for (int i = 0; i<languageDetails.size(); i++){
      ModelLanguageDetail languageDetail = languageDetails.get(i);
      if(i == viewPager.getCurrentItem()){
        languageDetail.getTxtTab().setTextColor(selectedTabColor);
        languageDetail.getImgTab().setColorFilter(selectedTabColor);
        languageDetail.getImgTab().setAlpha(1.0f);
      } else {
        languageDetail.getTxtTab().setTextColor(unselectedTabColor);
        languageDetail.getImgTab().setColorFilter(unselectedTabColor);
        languageDetail.getImgTab().setAlpha(0.5f);
      }
    }

    updateFab();
  }

  private void handleMenuItem(MenuItem item){
    if(item.getItemId() == android.R.id.home){
      toggleDrawer();
    } else if(item.getItemId() == R.id.action_settings){
      openSettings(false);
    } else if(item.getItemId() == R.id.action_profile){
      openProfile(true);
    } else if(item.getItemId() == R.id.action_list_languages){
      ListOfLanguagesActivity.start(getActivity());
    } else if(item.getItemId() == R.id.action_view_all_results){
      QuizResultsActivity.startForLanguage(getActivity(), language);
    } else if(item.getItemId() == R.id.action_sandbox){
      showSandboxAd(language);
    }
  }

  private void openProfile(boolean askForLogin){
    // The profile opens only when requireLogin returns true. With this fragment as the listener, a
    // later successful login returns through loginOrRegisterSuccess with ProfileDetail.
    if(requireLogin(askForLogin, UserAction.ProfileDetail, this)){
      ProfileDetailActivity.launchProfileDetail(getActivity(), session.getUserId(), true);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int value) {

  }

  @Override
  public void onPageSelected(int value) {
    // Runs for each page change, whether from a swipe or from setCurrentItem in onTabSwitch.
    updateTabColors();
  }

  @Override
  public void onDestroy() {
    // TaskUtils.cancel is given likeTask here, so a like request started on this screen is not
    // left to finish after onDestroy.
    TaskUtils.cancel(likeTask);
    // Detaches the listener so the pager no longer calls back into the fragment as it is torn
    // down.
    viewPager.removeOnPageChangeListener(this);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listener is attached again each time the fragment resumes.
    viewPager.addOnPageChangeListener(this);
  }

  @Override
  public void onClick(View v) {
    // A quiz starts only when the language has documentation and some is stored for it. If none is
    // stored, the pager moves to the Documentations tab and a toast explains why. Without
    // documentation the click does nothing, and updateBottomBar hides this item in that case.
    if(v.getId() == R.id.ltStartQuiz){
      if(language.hasDocumentations()){
        if(dataProvider.documentations().hasAnyForLanguage(language.getNameId())){
          showQuizAd(language);
        } else {
          onTabSwitch(LanguageTab.Documentations);
          showToast(R.string.toast_quiz_nodocumentations);
        }
      }
    } else if(v.getId() == R.id.ltSandbox){
      showSandboxAd(language);
    } else if(v.getId() == R.id.ltQuizResults){
      //View Results
      if(language.hasDocumentations()){
        // Results are limited to this language only when it has documentation; otherwise the
        // results for all languages are shown.
        QuizResultsActivity.startForLanguage(getActivity(), language);
      } else {
        QuizResultsActivity.startForAll(getActivity());
      }
    } else if(v.getId() == R.id.txtWebsite){
      openUrl(language.getWebsite());
    } else if(v.getId() == R.id.ltLike){
      // Requires login. With this fragment as the listener, a successful login resumes the toggle
      // through loginOrRegisterSuccess with ChangeRate.
      if(requireLogin(true, UserAction.ChangeRate, this)){
        toggleLike();
      }
    } else if(v.getId() == R.id.fabBtnLastRead){
      // Asks the fragment behind the current page to refresh; this is the action the fab is shown
      // for.
      if(languageDetails != null){
        ModelLanguageDetail languageDetail = languageDetails.get(viewPager.getCurrentItem());
        languageDetail.getBaseFragment().onRefresh();
      }
    }
  }

  /**
   * Moves the pager, with animation, to the first tab of the given type. An unknown type, or tabs
   * that are not built yet, leave the pager where it is.
   */
  public void onTabSwitch(LanguageTab languageTab){
    if(languageDetails != null){
      int itemPosition = -1;
      for(int i = 0; i<languageDetails.size(); i++){
        if(languageDetails.get(i).getLanguageDetailType() == languageTab){
          itemPosition = i;
          break;
        }
      }

      if(itemPosition != -1){
        viewPager.setCurrentItem(itemPosition,true);
      }
    }

  }

  private void toggleLike(){
    // && binds tighter than ||, so a new request starts when there is no task yet, or when the
    // previous task is neither pending nor running, which means it has finished.
    if(likeTask == null || likeTask.getStatus() != AsyncTask.Status.PENDING && likeTask.getStatus() != AsyncTask.Status.RUNNING){
      if(checkConnection(true)){
        // !isLiked() asks the server for the opposite of the stored state, so each successful call
        // flips the like.
        likeTask = new ChangeLikeTask(getActivity(), session, ContentType.Languages, !isLiked(), language.getServerId(), new GetDataInfoListener() {
          @Override
          public void onDataInfoFinished(ModelDataInfo dataInfo, int postId, ContentType contentType) {
            // A null result leaves all stored state unchanged, but the button is still redrawn
            // below.
            if (dataInfo != null) {
              // Follows the state the server reports rather than the one that was requested. It
              // marks the language liked, adds a like award and stores a Favorite event, the same
              // record isLiked checks, before showing any awards earned.
              if (dataInfo.hasLiked()) {
                dataProvider.languages().setLiked(postId, true);
                session.incrementLikeAward();
                // Add to DB
                ModelDataEvent dataEvent = new ModelDataEvent();

                dataEvent.setServerId(postId);
                dataEvent.setNameId(language.getNameId());
                dataEvent.setDataEventType(FavoriteType.Favorite);
                dataEvent.setDataType(contentType);

                dataProvider.dataEvents().insert(dataEvent);
                AppUtils.showEarnedAwardsForFragment(getActivity(), session);
                FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_LikeLanguage);
              } else {
                dataProvider.languages().setLiked(postId, false);
                session.decrementLikeAward();
                // Deleting the Favorite event is what makes isLiked return false afterwards.
                dataProvider.dataEvents().delete(language.getServerId(), language.getNameId(),FavoriteType.Favorite,ContentType.Languages);
                FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_DislikeLanguage);
              }
            }

            updateLikeButton();
          }
        });
        likeTask.execute();
      }
    }
  }

  @Override
  public void loginOrRegisterSuccess(UserAction whatToDo) {
    // Resumes the action that asked for login. openProfile gets false here so the user is not
    // asked to log in again.
    if(whatToDo == UserAction.ProfileDetail){
      openProfile(false);
    } else if(whatToDo == UserAction.ChangeRate){
      toggleLike();
    }
  }

  @Override
  public void forgotSuccess() {

  }
}
