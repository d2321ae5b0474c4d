/*
 * Runs a timed quiz of four-answer questions, whose correct answer carries a "!!!" marker.
 * Questions and answers sit in parallel lists, and mOrdering sets the order, with mCount as the
 * position. recordAnswer stops the timer and stores the question for the results, and
 * highlightAnswer colours the rows. After 1.5 seconds processAnswer updates coins and counters and
 * fills the result panel, whose button leads to the next question (prepareAnswerFlags, then
 * showQuestion) or, after the last one, to the results list. Coins and answer totals are kept in
 * SharedPreferences and written after each answer, and finishQuiz adds a bonus and may grant a
 * trophy level. Hints are icons whose visibility is also their used state.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.a.ResultListAdapter;
import talravex.jan.nauc.sa.html5.database.DatabaseHelper;
import talravex.jan.nauc.sa.html5.h.AdClosedListener;
import talravex.jan.nauc.sa.html5.models.ModelDocumentation;
import talravex.jan.nauc.sa.html5.models.ModelQuizQuestion;
import talravex.jan.nauc.sa.html5.utils.AdManager;
import talravex.jan.nauc.sa.html5.utils.Analytics;

public class QuizActivity extends BaseActivity {

	/**
	 * Countdown for the open question; showQuestion replaces it with a new QuizTimer each time,
	 * and recordAnswer, the freeze hint and the back key cancel it.
	 */
	QuizTimer mTimer;
	/**
	 * Visibility is state here: VISIBLE means the hint is available and INVISIBLE means it is used
	 * (for mHintBuy, not affordable); finishQuiz also adds these visibility values into its error
	 * score.
	 */
	ImageView mHint50, mHintAndroid, mHintFreeze, mHintBuy;
	private ImageView mImgResult;
	private TextView mQuestion;
	private TextView mLevel;
	private TextView mCorrect;
	private TextView mWrong;
	private TextView mMsg;
	TextView mTime;
	TextView mAnswer1, mAnswer2, mAnswer3, mAnswer4, mCoins, mAnswer1Left,
			mAnswer2Left, mAnswer3Left, mAnswer4Left;
	private TextView mNextQuestion;
	/**
	 * Maps a position in the round (mCount) to an index into mQuestionTexts and the four answer
	 * lists; every lookup of the current question goes through it.
	 */
	LinkedList<Integer> mOrdering;
	LinearLayout mAnswer2Layout, mAnswer3Layout, mAnswer4Layout;
	/**
	 * Question texts, parallel by index with mAnswer1List to mAnswer4List, all filled by
	 * loadQuestions.
	 */
	ArrayList<String> mQuestionTexts;
	private ArrayList<String> mAnswer1List, mAnswer2List, mAnswer3List, mAnswer4List;
	/**
	 * Position of the open question; processAnswer increments it first, so afterwards the question
	 * just answered is at mCount - 1.
	 */
	private int mCount;
	private int mCorrectAnswers;
	private int mWrongAnswers;
	/**
	 * Which answers of the open question carry the marker, set by prepareAnswerFlags; code needing
	 * one correct answer checks 1 to 3 in order and falls back to 4.
	 */
	boolean mAnswer1Correct, mAnswer2Correct, mAnswer3Correct, mAnswer4Correct;
	/**
	 * Number of questions in the round; processAnswer treats mCount reaching this value as the
	 * last answer.
	 */
	int mQuestionCount;
	LinearLayout mResultsLayout;
	private Animation mFadeIn;
	Animation mFadeOut;
	/**
	 * The open question's four answer texts with the marker removed, set in showQuestion and
	 * copied into the results by recordAnswer.
	 */
	private String A1, A2, A3, A4;
	/**
	 * Answered questions collected by recordAnswer and listed by the results dialog.
	 */
	private ArrayList<ModelQuizQuestion> mQuiz;
	LinearLayout mAnswer1Layout;
	/**
	 * True while the open question still takes an answer; every hint checks it, and recordAnswer
	 * clears it until the next question is on screen.
	 */
	boolean mIsOpen = true;

	/**
	 * Coins a player needs before the hints can be bought back.
	 */
	private final int mMaxHintValue = 50;
	/**
	 * Spinner position from the settings dialog: 0 selects the app-language question database, any
	 * other value a table of the multi-language database.
	 */
	int mSettingsLanguage = 0;
	boolean mIsFinished = false;
	int coins;
	boolean restartRequested;
	SharedPreferences.Editor editor;
	boolean suppressDialogs;
	/**
	 * Running totals loaded in loadCounters and written back to preferences on every answer.
	 */
	int answeredCount, correctCount, wrongCount;

	/**
	 * The fade-out listener is set here on every call, whichever animation is passed in.
	 */
	private void animateResultPanel(Animation animation) {
		mResultsLayout.startAnimation(animation);
		mResultsLayout.setVisibility(View.VISIBLE);
		mFadeOut.setAnimationListener(new QuizResultPanelFadeOutListener(this));
	}

	/**
	 * Colours the chosen row green if correct and red if not; when wrong, it also marks the
	 * correct row green. Processing waits 1500 ms so the colours stay visible before the result
	 * panel.
	 */
	private void highlightAnswer(TextView t1, TextView t2, LinearLayout answerLayout,
			boolean flag) {
		if (!flag) {
			// nespravna odpoved
			answerLayout.setBackgroundColor(0xffcc0000);
			t1.setTextColor(Color.WHITE);
			t2.setTextColor(Color.WHITE);

			// When none of answers 1 to 3 is marked, answer 4 is treated as the correct one.
			if (mAnswer1Correct) {
				mAnswer1Layout.setBackgroundColor(0xff669900);
				mAnswer1.setTextColor(Color.WHITE);
				mAnswer1Left.setTextColor(Color.WHITE);

			} else if (mAnswer2Correct) {
				mAnswer2Layout.setBackgroundColor(0xff669900);
				mAnswer2.setTextColor(Color.WHITE);
				mAnswer2Left.setTextColor(Color.WHITE);

			} else if (mAnswer3Correct) {
				mAnswer3Layout.setBackgroundColor(0xff669900);
				mAnswer3.setTextColor(Color.WHITE);
				mAnswer3Left.setTextColor(Color.WHITE);

			} else {
				mAnswer4Layout.setBackgroundColor(0xff669900);
				mAnswer4.setTextColor(Color.WHITE);
				mAnswer4Left.setTextColor(Color.WHITE);
			}

		} else {
			// spravna odpoved
			answerLayout.setBackgroundColor(0xff669900);
			t1.setTextColor(Color.WHITE);
			t2.setTextColor(Color.WHITE);
		}

		// The Handler is bound to the calling thread's looper, so processAnswer runs on that
		// thread 1.5 s later.
		new Handler().postDelayed(new ProcessAnswerRunnable(this, flag), 1500);

	}

	/**
	 * Shows the panel with an image chosen by correctness and a message made of the question text
	 * followed by the correct answer passed through Html.fromHtml; button tells
	 * NextQuestionClickListener whether another question follows.
	 */
	private void showAnswerResult(String txt, boolean correct, int button) {
		animateResultPanel(mFadeIn);
		mImgResult
		.setImageResource(correct ? R.drawable.correct_answer : R.drawable.wrong_answer);
		if (mAnswer1Correct)
			mMsg.setText(txt + "\n\n"
					+ Html.fromHtml("<![CDATA[" + A1 + "]]>") + "\n");

		else if (mAnswer2Correct)
			mMsg.setText(txt + "\n\n"
					+ Html.fromHtml("<![CDATA[" + A2 + "]]>") + "\n");

		else if (mAnswer3Correct)
			mMsg.setText(txt + "\n\n"
					+ Html.fromHtml("<![CDATA[" + A3 + "]]>") + "\n");

		else if (mAnswer4Correct)
			mMsg.setText(txt + "\n\n"
					+ Html.fromHtml("<![CDATA[" + A4 + "]]>") + "\n");

		mNextQuestion.setOnClickListener(new NextQuestionClickListener(this, button));
	}

	/**
	 * Counts the answer and advances mCount, then passes a code: 1 correct and last, 2 wrong and
	 * last, 3 correct with more to come, 4 wrong with more to come. Example: with mQuestionCount
	 * 20, the twentieth answer makes mCount 20 and picks 1 or 2.
	 */
	void processAnswer(boolean bool) {
		mCount++;

		if (mCount == mQuestionCount && bool) {

			mCorrectAnswers++;
			onCorrectAnswer();
			showAnswerResult(mQuestionTexts.get(mOrdering.get(mCount - 1)), true, 1);

		} else if (mCount == mQuestionCount) {
			mWrongAnswers++;
			onWrongAnswer();
			showAnswerResult(mQuestionTexts.get(mOrdering.get(mCount - 1)), false, 2);

		} else {

			if (bool) {
				mCorrectAnswers++;
				onCorrectAnswer();
				showAnswerResult(mQuestionTexts.get(mOrdering.get(mCount - 1)), true, 3);
				// onCorrectAnswer has just added 2 coins, so 48 coins become 50 and a hidden buy
				// icon reappears.
				if (coins >= mMaxHintValue  && mHintBuy.getVisibility() == View.INVISIBLE)
					mHintBuy.setVisibility(View.VISIBLE);
			} else {
				mWrongAnswers++;
				onWrongAnswer();
				showAnswerResult(mQuestionTexts.get(mOrdering.get(mCount - 1)), false, 4);
				// Coins have just dropped by 5, so the icon only returns if at least 50 are still
				// left.
				if (coins >= mMaxHintValue  && mHintBuy.getVisibility() == View.INVISIBLE)
					mHintBuy.setVisibility(View.VISIBLE);
			}
		}

		mCorrect.setText(mCorrectAnswers + "");
		mWrong.setText(mWrongAnswers + "");
		mLevel.setText(mCount + "");
	}

	/**
	 * Runs before each round. The dialog ignores back and outside taps, so only its own buttons
	 * close it, and Cancel also closes the screen.
	 */
	private void showSettingsDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_test, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setView(view);
		Button btnOK = (Button) view.findViewById(R.id.btnOk);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		EditText editTxt = (EditText) view.findViewById(R.id.edittxtInput);
		final Spinner langSpinner = (Spinner) view
				.findViewById(R.id.spinnerDatabase);
		adb.setCancelable(false);
		final AlertDialog dialog = adb.create();
		dialog.show();

		Context context = getApplicationContext();
		Resources res = context.getResources();
		final String[] database_array = res
				.getStringArray(R.array.test_lang_array);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.test_lang_array,
				android.R.layout.simple_spinner_dropdown_item);

		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		langSpinner.setAdapter(adapter);
		// Preselects the previously chosen source; later choices reach the item-selected listener.
		langSpinner.setSelection(mSettingsLanguage);
		langSpinner.setOnItemSelectedListener(new QuizDatabaseSelectedListener(this));

		// The OK listener receives the source names, the text input and the dialog it has to
		// close.
		btnOK.setOnClickListener(new QuizSettingsOkClickListener(this, database_array, editTxt, dialog));
		btnCancel.setOnClickListener(new QuizSettingsCancelClickListener(this, dialog));

	}

	/**
	 * Reads the markers for the question at mCount; it must run before showQuestion, which strips
	 * them from the texts. It also makes texts hidden by the 50/50 hint visible again.
	 */
	final void prepareAnswerFlags() {
		// the correct answer is marked with "!!!"
		mAnswer1Correct = mAnswer1List.get(mOrdering.get(mCount)).contains("!!!");
		mAnswer2Correct = mAnswer2List.get(mOrdering.get(mCount)).contains("!!!");
		mAnswer3Correct = mAnswer3List.get(mOrdering.get(mCount)).contains("!!!");
		mAnswer4Correct = mAnswer4List.get(mOrdering.get(mCount)).contains("!!!");
		mAnswer1.setVisibility(View.VISIBLE);
		mAnswer2.setVisibility(View.VISIBLE);
		mAnswer3.setVisibility(View.VISIBLE);
		mAnswer4.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-shows and re-enables all four rows changed by the hints, displays the question at mCount,
	 * then starts a fresh 31-second timer ticking every second.
	 */
	final void showQuestion() {
		mAnswer1Layout.setVisibility(View.VISIBLE);
		mAnswer2Layout.setVisibility(View.VISIBLE);
		mAnswer3Layout.setVisibility(View.VISIBLE);
		mAnswer4Layout.setVisibility(View.VISIBLE);
		mAnswer1Layout.setEnabled(true);
		mAnswer2Layout.setEnabled(true);
		mAnswer3Layout.setEnabled(true);
		mAnswer4Layout.setEnabled(true);

		A1 = mAnswer1List.get(mOrdering.get(mCount));
		A2 = mAnswer2List.get(mOrdering.get(mCount));
		A3 = mAnswer3List.get(mOrdering.get(mCount));
		A4 = mAnswer4List.get(mOrdering.get(mCount));

		// Removes the marker so it never reaches the screen or the results; correctness is already
		// held in the flags.
		A1 = A1.replace("!!!", "");
		A2 = A2.replace("!!!", "");
		A3 = A3.replace("!!!", "");
		A4 = A4.replace("!!!", "");

		mQuestion.setText(mQuestionTexts.get(mOrdering.get(mCount)));

		mAnswer1.setText(A1);
		mAnswer2.setText(A2);
		mAnswer3.setText(A3);
		mAnswer4.setText(A4);

		mTimer = new QuizTimer(QuizActivity.this, 31000, 1000);
		mTimer.start();

	}

	/**
	 * The buy icon starts hidden when coins are under 50, so loadCounters must have run before
	 * this.
	 */
	private void setClickListeners() {
		mHint50.setOnClickListener(new Hint50ClickListener(this));
		mHintAndroid.setOnClickListener(new HintAndroidClickListener(this));
		mHintFreeze.setOnClickListener(new HintFreezeClickListener(this));
		mHintBuy.setOnClickListener(new HintBuyClickListener(this));
		mAnswer1Layout.setOnClickListener(new QuizAnswer1ClickListener(this));
		mAnswer2Layout.setOnClickListener(new QuizAnswer2ClickListener(this));
		mAnswer3Layout.setOnClickListener(new QuizAnswer3ClickListener(this));
		mAnswer4Layout.setOnClickListener(new QuizAnswer4ClickListener(this));

		if (coins < mMaxHintValue )
			mHintBuy.setVisibility(View.INVISIBLE);
	}

	/**
	 * Marks the quiz finished and lists every recorded question in a dialog that, unlike the
	 * settings dialog, can be dismissed.
	 */
	final void showQuizResults() {
		mIsFinished = true;
		LayoutInflater inflater = LayoutInflater.from(QuizActivity.this);
		View view = inflater.inflate(R.layout.dialog_quiz_result, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(QuizActivity.this);
		builder.setView(view);
		final ListView lv = (ListView) view.findViewById(R.id.listview);
		Button btnAgain = (Button) view.findViewById(R.id.btnAgain);
		Button btnBack = (Button) view.findViewById(R.id.btnOk);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		lv.setAdapter(new ResultListAdapter(QuizActivity.this,
				R.layout.list_quiz_result, mQuiz));
		lv.setFastScrollEnabled(true);
		btnBack.setOnClickListener(new QuizResultsBackClickListener(this, dialog));
		btnAgain.setOnClickListener(new QuizResultsAgainClickListener(this, dialog));
	}

	/**
	 * Does anything only when restartRequested is set. It empties every list and reopens the settings dialog
	 * to start a new round.
	 */
	final void resetQuiz() {
		if (restartRequested) {

			mCount = 0;
			mCorrectAnswers = 0;
			mWrongAnswers = 0;

			// The results and all parallel lists are emptied so that a new load starts again at
			// index 0.
			mQuiz.clear();

			mQuestionTexts.clear();
			mAnswer1List.clear();
			mAnswer2List.clear();
			mAnswer3List.clear();
			mAnswer4List.clear();

			mOrdering.clear();

			showSettingsDialog();

		}
	}

	/**
	 * Ends a round: adds bonus coins based on an error score, then finds the level reached and, if
	 * that level was never awarded, stores its trophy and shows it.
	 */
	final void finishQuiz() {
		// level
		int levels[] = getResources().getIntArray(R.array.levels_coins);
		String[] levelsDesc = getResources().getStringArray(R.array.levels_desc);
		// Error score: the hint visibilities (VISIBLE 0, INVISIBLE 4 per used hint), minus correct
		// answers, plus wrong ones. Example: three hints used, 8 correct, 12 wrong gives 12 - 8 +
		// 12 = 16, so only 10 coins; no hints, 15 correct, 5 wrong gives -10, so 50.
		int chybky = (mHint50.getVisibility() + mHintAndroid.getVisibility() +
				mHintFreeze.getVisibility()) - mCorrectAnswers + mWrongAnswers;

		if (chybky <= 0) {
			coins += 50;
		} else if (chybky > 0 && chybky < 6) {
			coins += 35;
		} else if (chybky >= 6 && chybky <= 10) {
			coins += 20;
		} else if (chybky > 10) {
			coins += 10;
		}

		editor = preferences.edit();
		editor.putInt("coinsInt", coins);

		int containedLevel = 0;
		boolean hasAward = false;

		// Checks every threshold and keeps one more than the last index that coins reach, with 0
		// meaning none. Example: thresholds 100, 300, 600 and 350 coins give level 2.
		for (int i = 0; i < levels.length; i++) {
			if (coins >= levels[i]) {
				containedLevel = i + 1;

			}

		}

		// Each level's trophy flag is written once; if it is already set, hasAward skips the
		// dialog.
		if (preferences.getBoolean("trophy_" + containedLevel, false)) {
			hasAward = true;
		} else {
			editor.putBoolean("trophy_" + containedLevel, true);
			editor.putInt("awardsInt", containedLevel);

		}

		// Coins and any new trophy flag are saved together before either the dialog or finish.
		editor.apply();

		if (!hasAward) {

			if (containedLevel != 0) {

				// Without the dialog the screen closes at once; with it, closing is left to the
				// dialog's OK listener.
				if (!suppressDialogs) {

					LayoutInflater inflater = LayoutInflater.from(QuizActivity.this);
					View view = inflater.inflate(R.layout.dialog_award, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(QuizActivity.this);
					builder.setView(view);
					ImageView imgView = (ImageView) view.findViewById(R.id.img);
					TextView levelTxt = (TextView) view.findViewById(R.id.txtLevel);
					TextView coinsTxt = (TextView) view.findViewById(R.id.txtCoins);
					TextView descTxt = (TextView) view.findViewById(R.id.txtDesc);
					Button btnOk = (Button) view.findViewById(R.id.btnOk);

					// The drawable is found by its name, trophy_<level>; levelsDesc starts at
					// index 0, so level 1 uses entry 0.
					int resID = getResources().getIdentifier("trophy_" + containedLevel,
							"drawable", getPackageName());
					imgView.setImageResource(resID);
					imgView.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
					levelTxt.setText(getResources().getString(R.string.coins_level_2) + " " + containedLevel);
					coinsTxt.setText(coins + " " + getResources().getString(R.string.coins_title_1));
					descTxt.setText(levelsDesc[containedLevel - 1]);
					builder.setCancelable(true);
					final AlertDialog dialog = builder.create();
					dialog.show();
					btnOk.setOnClickListener(new QuizAwardOkClickListener(QuizActivity.this, dialog));

				} else {
					finish();
				}

			} else {
				finish();
			}

		} else {
			finish();
		}

	}

	/**
	 * Loads the panel animations, increments the absolvovanychTestov count each time the screen is
	 * created, and creates the empty lists that loadQuestions fills.
	 */
	private void initQuizState() {
		mFadeIn = AnimationUtils.loadAnimation(QuizActivity.this,
				R.anim.fade_in);

		mFadeOut = AnimationUtils.loadAnimation(QuizActivity.this,
				R.anim.fade_out);

		// Number Of Taken Tests
		int num = preferences.getInt("absolvovanychTestov", 0);
		num++;
		editor = preferences.edit();
		editor.putInt("absolvovanychTestov", num);
		editor.apply();

		mQuiz = new ArrayList<ModelQuizQuestion>();

		mQuestionTexts = new ArrayList<>();
		mAnswer1List = new ArrayList<>();
		mAnswer2List = new ArrayList<>();
		mAnswer3List = new ArrayList<>();
		mAnswer4List = new ArrayList<>();

		mOrdering = new LinkedList<Integer>();

		mQuiz.clear();

		mQuestionTexts.clear();
		mAnswer1List.clear();
		mAnswer2List.clear();
		mAnswer3List.clear();
		mAnswer4List.clear();

		mOrdering.clear();
	}

	private void findViews() {
		mResultsLayout = (LinearLayout) findViewById(R.id.ltResult);
		mHint50 = (ImageView) findViewById(R.id.imgHint50);
		mHintAndroid = (ImageView) findViewById(R.id.imgHintAndroid);
		mHintFreeze = (ImageView) findViewById(R.id.imgHintFreeze);
		mHintBuy = (ImageView) findViewById(R.id.imgHintBuy);
		mImgResult = (ImageView) findViewById(R.id.imgResult);
		mQuestion = (TextView) findViewById(R.id.txtQuestion);
		mCoins = (TextView) findViewById(R.id.txtCoins);
		mLevel = (TextView) findViewById(R.id.txtLevel);
		mCorrect = (TextView) findViewById(R.id.txtCorrect);
		mWrong = (TextView) findViewById(R.id.txtWrong);
		mMsg = (TextView) findViewById(R.id.txtResult);
		mTime = (TextView) findViewById(R.id.txtTime);
		mAnswer1 = (TextView) findViewById(R.id.txtAnswer1);
		mAnswer2 = (TextView) findViewById(R.id.txtAnswer2);
		mAnswer3 = (TextView) findViewById(R.id.txtAnswer3);
		mAnswer4 = (TextView) findViewById(R.id.txtAnswer4);
		mAnswer1Left = (TextView) findViewById(R.id.txtAnswer1Left);
		mAnswer2Left = (TextView) findViewById(R.id.txtAnswer2Left);
		mAnswer3Left = (TextView) findViewById(R.id.txtAnswer3Left);
		mAnswer4Left = (TextView) findViewById(R.id.txtAnswer4Left);
		mAnswer1Layout = (LinearLayout) findViewById(R.id.ltAnswer1);
		mAnswer2Layout = (LinearLayout) findViewById(R.id.ltAnswer2);
		mAnswer3Layout = (LinearLayout) findViewById(R.id.ltAnswer3);
		mAnswer4Layout = (LinearLayout) findViewById(R.id.ltAnswer4);
		mNextQuestion = (TextView) findViewById(R.id.txtNextQuestion);
		mResultsLayout.setVisibility(View.GONE);
		mResultsLayout.setOnClickListener(new QuizResultPanelClickListener(this));

		mCoins.setText(coins + "");
	}

	/**
	 * Fills the parallel lists from one of two SQLite sources chosen by mSettingsLanguage.
	 * DatabaseHelper reads its file and table from static fields, so both are set before the
	 * helper is built and opened.
	 */
	final void loadQuestions() {
		if (mSettingsLanguage == 0) {
			DatabaseHelper.databaseName = getResources().getString(
					R.string.nazov_databazy)
					+ preferences.getString("appLangInt", "en") + ".sqlite";
			DatabaseHelper.tableName = getResources().getString(
					R.string.databaza_otazky);
			// Step 1: Created and Open Database
			DatabaseHelper mDatabase = new DatabaseHelper(getApplicationContext());

			mDatabase.createDatabase();
			mDatabase.openDatabase();

			// DATABAZA OTAZOK
			Cursor questionsCursor = mDatabase.getAll();

			// Each row is read before the cursor moves on, adding one entry to each of the five
			// lists at the same index.
			while (!questionsCursor.isAfterLast()) {
				mQuestionTexts.add(questionsCursor.getString(questionsCursor
						.getColumnIndex("otazka")));
				mAnswer1List.add(questionsCursor.getString(questionsCursor
						.getColumnIndex("odpoved_prva")));
				mAnswer2List.add(questionsCursor.getString(questionsCursor
						.getColumnIndex("odpoved_druha")));
				mAnswer3List.add(questionsCursor.getString(questionsCursor
						.getColumnIndex("odpoved_tretia")));
				mAnswer4List.add(questionsCursor.getString(questionsCursor
						.getColumnIndex("odpoved_stvrta")));

				questionsCursor.moveToNext();

			}

			mDatabase.close();
		} else {

			DatabaseHelper.databaseName = "all_languages_7.sqlite";
			final String[] database_array = getResources()
					.getStringArray(R.array.test_lang_database_list);
			// Spinner entry 0 is the app-language database, so position n maps to table n - 1.
			DatabaseHelper.tableName = database_array[mSettingsLanguage - 1];

			// Step 1: Created and Open Database
			DatabaseHelper mDatabase = new DatabaseHelper(getApplicationContext());

			mDatabase.createDatabase();
			mDatabase.openDatabase();

			Cursor questionCursor = mDatabase.getAll();

			ArrayList<ModelDocumentation> list = new ArrayList<>();
			list.clear();

			while (!questionCursor.isAfterLast()) {

				ModelDocumentation question = new ModelDocumentation();
				question.setServerId(questionCursor.getString(questionCursor
						.getColumnIndex("_id")));

				String Name = questionCursor.getString(questionCursor
						.getColumnIndex("Name")).trim();
				String Desc = questionCursor.getString(questionCursor
						.getColumnIndex("Desc")).trim();
				// Unescapes backslash-quote, repeating until none remain. Example: two backslashes
				// and a quote become a backslash and a quote after one pass, and a single quote
				// after the next.
				Name = Name.replace("\\'", "'");
				Desc = Desc.replace("\\'", "'");

				boolean Check = Name.contains("\\'") || Desc.contains("\\'");

				while (Check) {

					Name = Name.replace("\\'", "'");
					Desc = Desc.replace("\\'", "'");

					Check = Name.contains("\\'") || Desc.contains("\\'");
				}

				question.setName(Name);
				question.setDescription(Desc);

				Name = question.getName();

				// A name containing both < and > is wrapped in a CDATA section.
				if (Name.contains("<") && Name.contains(">")) {
					question.setName("<![CDATA[" + Name + "]]>");

				} else {
					question.setName(Name);
				}

				questionCursor.moveToNext();
				list.add(question);

			}

			mDatabase.close();

			// The shuffle is reseeded on every load, so each round draws a different question set.
			final long seed = System.nanoTime();
			Collections.shuffle(list, new Random(seed));
			Random qRandom = new Random();

			// The first 20 shuffled rows become the questions, so the table needs at least 20
			// rows; a row's description is its correct answer.
			for (int i = 0; i < 20; i++) {

				String questionText = list.get(i).getName();
				// the correct answer is marked with "!!!"
				String realAnswer = list.get(i).getDescription();
				realAnswer = realAnswer + "!!!";

				int fRandom = i;
				int sRandom = i;
				int tRandom = i;

				// The wrong answers are descriptions from random rows; the draw is repeated only
				// while all three land on row i.
				while (fRandom == i && sRandom == i && tRandom == i) {

					fRandom = qRandom.nextInt(list.size());
					sRandom = qRandom.nextInt(list.size());
					tRandom = qRandom.nextInt(list.size());
				}

				mQuestionTexts.add(questionText);

				// Two coin flips place the correct answer: true,true puts it at 1; true,false at
				// 4; false,true at 2; false,false at 3.
				if (qRandom.nextBoolean()) {
					if (qRandom.nextBoolean()) {
						String firstAnswer = list.get(fRandom).getDescription();
						String secondAnswer = list.get(sRandom).getDescription();
						String thirdAnswer = list.get(tRandom).getDescription();
						mAnswer1List.add(realAnswer);
						mAnswer2List.add(firstAnswer);
						mAnswer3List.add(secondAnswer);
						mAnswer4List.add(thirdAnswer);

					} else {
						String firstAnswer = list.get(fRandom).getDescription();
						String secondAnswer = list.get(sRandom).getDescription();
						String thirdAnswer = list.get(tRandom).getDescription();
						mAnswer1List.add(thirdAnswer);
						mAnswer2List.add(secondAnswer);
						mAnswer3List.add(firstAnswer);
						mAnswer4List.add(realAnswer);

					}

				} else {
					if (qRandom.nextBoolean()) {
						String firstAnswer = list.get(fRandom).getDescription();
						String secondAnswer = list.get(sRandom).getDescription();
						String thirdAnswer = list.get(tRandom).getDescription();
						mAnswer1List.add(thirdAnswer);
						mAnswer2List.add(realAnswer);
						mAnswer3List.add(firstAnswer);
						mAnswer4List.add(secondAnswer);

					} else {
						String firstAnswer = list.get(fRandom).getDescription();
						String secondAnswer = list.get(sRandom).getDescription();
						String thirdAnswer = list.get(tRandom).getDescription();
						mAnswer1List.add(firstAnswer);
						mAnswer2List.add(thirdAnswer);
						mAnswer3List.add(realAnswer);
						mAnswer4List.add(secondAnswer);

					}
				}
			}
		}
	}

	/**
	 * Stops the timer and closes the question to hints, then saves the question, the correct and
	 * chosen positions, and the four shown texts into mQuiz before highlighting.
	 */
	protected void recordAnswer(TextView t1, TextView t2, LinearLayout answerLayout,
			boolean correct, int selectedAnswer) {
		mTimer.cancel();
		mIsOpen = false;
		// Adding the question and its answers to the result list

		try {
			ModelQuizQuestion q = new ModelQuizQuestion();
			q.setQuestion(mQuestionTexts.get(mOrdering.get(mCount)));
			// as in highlightAnswer: answer 4 when none of answers 1 to 3 is marked
			q.setPosAnswer(mAnswer1Correct ? 1 : mAnswer2Correct ? 2 : mAnswer3Correct ? 3 : 4);
			q.setPosSelected(selectedAnswer);
			q.setOption1(A1);
			q.setOption2(A2);
			q.setOption3(A3);
			q.setOption4(A4);
			mQuiz.add(q);

		} catch (Exception ex) {
		}

		highlightAnswer(t1, t2, answerLayout, correct);
	}

	/**
	 * Costs 5 coins but never goes below 0 (3 coins become 0), and counts the answer as answered
	 * and wrong.
	 */
	protected void onWrongAnswer() {
		coins -= 5;
		if (coins < 0)
			coins = 0;
		editor = preferences.edit();
		editor.putInt("zodpovedanychOtazok", ++answeredCount);
		editor.putInt("neuspesnychOtazok", ++wrongCount);
		editor.putInt("coinsInt", coins);
		editor.apply();
		mCoins.setText(coins + "");
	}

	/**
	 * Adds 2 coins; the counters are pre-incremented, so the stored values are the new totals.
	 */
	protected void onCorrectAnswer() {
		coins += 2;
		editor = preferences.edit();
		editor.putInt("zodpovedanychOtazok", ++answeredCount);
		editor.putInt("uspesnychOtazok", ++correctCount);
		editor.putInt("coinsInt", coins);
		editor.apply();
		mCoins.setText(coins + "");
	}

	/**
	 * Loads the stored coins and answer counters that this screen adds to and writes back.
	 */
	private void loadCounters() {
		coins = preferences.getInt("coinsInt", 0);
		answeredCount = preferences.getInt("zodpovedanychOtazok", 0);
		correctCount = preferences.getInt("uspesnychOtazok", 0);
		wrongCount = preferences.getInt("neuspesnychOtazok", 0);
	}

	/**
	 * Order matters: counters come first because findViews shows coins and setClickListeners
	 * checks them, and the lists and views exist before the settings dialog opens. Closing the ad
	 * calls resetQuiz, which acts only when a restart was requested.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		Analytics.trackScreen(Analytics.SCREEN_QUIZ);
		loadCounters();
		initQuizState();
		findViews();
		setClickListeners();
		showSettingsDialog();
		AdManager.load(this, new RestartOnAdClosedListener(this));
	}

	/**
	 * Back cancels the timer before the default handling and reports the key as handled, as does
	 * menu; other keys return the default result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mTimer.cancel();
			super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_MENU:
			try {
				mTimer.wait();
			} catch (Exception ex) {
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Routes the ad's close event to resetQuiz.
	 */
	static class RestartOnAdClosedListener implements AdClosedListener {
		final QuizActivity activity;

		@Override
		public void onAdClosed() {
			activity.resetQuiz();
		}

		RestartOnAdClosedListener(QuizActivity quizactivity) {
			activity = quizactivity;
		}
	}

	/**
	 * Runs after the answer colours have been on screen: counts the answer and shows the result.
	 */
	static class ProcessAnswerRunnable implements Runnable {
		final QuizActivity activity;
		final boolean flag;

		@Override
		public void run() {
			activity.processAnswer(flag);
		}

		ProcessAnswerRunnable(QuizActivity quizactivity, boolean flag) {
			activity = quizactivity;
			this.flag = flag;
		}
	}

	/**
	 * "Next question" on the result panel. Codes 1 and 2 follow the last question and show the
	 * results; codes 3 and 4 hide the panel and show the next question.
	 */
	static class NextQuestionClickListener implements android.view.View.OnClickListener {
		final QuizActivity activity;
		final int button;

		@Override
		public void onClick(View view) {
			if (button == 1 || button == 2) {
				activity.showQuizResults();
			} else {
				// prepareAnswerFlags reads the new question's markers before showQuestion displays
				// it and starts its timer; mIsOpen turns true last.
				activity.animateResultPanel(activity.mFadeOut);
				// White rows with black text undo the colours set by highlightAnswer.
				resetColors(activity.mAnswer1Layout, activity.mAnswer1, activity.mAnswer1Left);
				resetColors(activity.mAnswer2Layout, activity.mAnswer2, activity.mAnswer2Left);
				resetColors(activity.mAnswer3Layout, activity.mAnswer3, activity.mAnswer3Left);
				resetColors(activity.mAnswer4Layout, activity.mAnswer4, activity.mAnswer4Left);
				activity.prepareAnswerFlags();
				activity.showQuestion();
				activity.mIsOpen = true;
			}
		}

		private void resetColors(LinearLayout layout, TextView answer, TextView left) {
			layout.setBackgroundColor(Color.WHITE);
			answer.setTextColor(Color.BLACK);
			left.setTextColor(Color.BLACK);
		}

		NextQuestionClickListener(QuizActivity quizactivity, int button) {
			activity = quizactivity;
			this.button = button;
		}
	}

	/**
	 * 50/50 hint: hides two wrong answers of the open question. The hint is used up until bought
	 * again.
	 */
	static class Hint50ClickListener implements android.view.View.OnClickListener {
		final QuizActivity activity;

		@Override
		public void onClick(View view) {
			if (activity.mIsOpen) {
				// at most one of answers 1 to 3 is right, so two of them are always wrong
				int hidden = 0;
				if (!activity.mAnswer1Correct) {
					hidden += hide(activity.mAnswer1Layout, activity.mAnswer1);
				}
				if (!activity.mAnswer2Correct) {
					hidden += hide(activity.mAnswer2Layout, activity.mAnswer2);
				}
				// Example: if answer 2 is marked, 1 is hidden, and then 3 because only one is
				// hidden so far; if answer 4 is marked, 1 and 2 are hidden and 3 stays.
				if (!activity.mAnswer3Correct && hidden < 2) {
					hide(activity.mAnswer3Layout, activity.mAnswer3);
				}
				activity.mHint50.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Hides only the text and disables the row, so the row keeps its place; always counts as
		 * one.
		 */
		private int hide(LinearLayout layout, TextView answer) {
			answer.setVisibility(View.INVISIBLE);
			layout.setEnabled(false);
			return 1;
		}

		Hint50ClickListener(QuizActivity quizactivity) {
			activity = quizactivity;
		}
	}

	/**
	 * Android hint: leaves only the correct answer of the open question on screen. The hint is used
	 * up until bought again.
	 */
	static class HintAndroidClickListener implements android.view.View.OnClickListener {
		final QuizActivity activity;

		@Override
		public void onClick(View view) {
			if (activity.mIsOpen) {
				// With none of 1 to 3 marked, answer 4 counts as correct and stays visible.
				boolean marked = activity.mAnswer1Correct || activity.mAnswer2Correct || activity.mAnswer3Correct;
				if (!activity.mAnswer1Correct) {
					activity.mAnswer1Layout.setVisibility(View.INVISIBLE);
				}
				if (!activity.mAnswer2Correct) {
					activity.mAnswer2Layout.setVisibility(View.INVISIBLE);
				}
				if (!activity.mAnswer3Correct) {
					activity.mAnswer3Layout.setVisibility(View.INVISIBLE);
				}
				if (marked) {
					activity.mAnswer4Layout.setVisibility(View.INVISIBLE);
				}
				activity.mHintAndroid.setVisibility(View.INVISIBLE);
			}
		}

		HintAndroidClickListener(QuizActivity quizactivity) {
			activity = quizactivity;
		}
	}

	/**
	 * Freeze hint: stops the clock of the open question. The hint is used up until bought again.
	 */
	static class HintFreezeClickListener implements android.view.View.OnClickListener {
		final QuizActivity activity;

		@Override
		public void onClick(View view) {
			if (activity.mIsOpen) {
				// Only cancels this timer; the next showQuestion starts a new one.
				activity.mTimer.cancel();
				activity.mHintFreeze.setVisibility(View.INVISIBLE);
			}
		}

		HintFreezeClickListener(QuizActivity quizactivity) {
			activity = quizactivity;
		}
	}

	/**
	 * Buy hint: for 50 coins the three hints are back.
	 */
	static class HintBuyClickListener implements android.view.View.OnClickListener {
		final QuizActivity activity;

		@Override
		public void onClick(View view) {
			// The deduction is saved at once; restored hints also stop adding 4 each to
			// finishQuiz's error score.
			if (activity.coins >= activity.mMaxHintValue) {
				activity.coins -= 50;
				activity.editor = activity.preferences.edit();
				activity.editor.putInt("coinsInt", activity.coins);
				activity.editor.apply();
				activity.mCoins.setText(activity.coins + "");
				activity.mHint50.setVisibility(View.VISIBLE);
				activity.mHintAndroid.setVisibility(View.VISIBLE);
				activity.mHintFreeze.setVisibility(View.VISIBLE);
				activity.mHintBuy.setVisibility(View.INVISIBLE);
			}
		}

		HintBuyClickListener(QuizActivity quizactivity) {
			activity = quizactivity;
		}
	}
}
