/*
 * Checks the preference and utility rules that other screens depend on, calling AppPreferences,
 * AppUtils, the comparators and DeviceInfo directly under Robolectric with no server. logIn
 * switches the current user between logged out and users 1, 2, 3 or 7. Experience, counters and
 * awards are then read for that user. Each test states its numbers, so the expected values can be
 * traced by hand.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idle;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.comparators.DateComparator;
import app.dialogs.AwardsDialogFragment;
import app.comparators.LanguageComparator;
import app.comparators.NameComparator;
import app.model.Award;
import app.model.CategoryType;
import app.model.CodeSortOrder;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DeviceInfo;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.services.UpdateMyAwardsService;

/**
 * The rules of the shared core that the jobs rest on: level from experience, award unlocking, the
 * like and comment counters, the sort orders, and the device UUID.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private App app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(app);
    }

    /**
     * Sets the id and the email together; the tests treat this pair as being logged in.
     */
    private void logIn(int userId) {
        prefs.setUserId(userId);
        prefs.setUserEmail("user" + userId + "@example.com");
    }

    @Test
    public void levelFollowsExperience() {
        // Level 1 covers 0 to 49 and level 2 starts at 50. Experience beyond every range gives the
        // last level, levelRanges.length, so levels count from 1.
        assertEquals(1, AppUtils.getLevelIndex(0));
        assertEquals(1, AppUtils.getLevelIndex(49));
        assertEquals(2, AppUtils.getLevelIndex(50));
        assertEquals(AppConfig.levelRanges.length, AppUtils.getLevelIndex(Integer.MAX_VALUE));
        // At 120 the range text is the experience over the upper bound of its level, 149.
        assertEquals("120/149", AppUtils.getLevelRange(120));

        // A quiz earns experience by its share of right answers, and only when logged in
        prefs.addExperience(15, 15);
        // Full marks while logged out add nothing.
        assertEquals(0, prefs.getUserExperience());
        logIn(7);
        prefs.addExperience(15, 11);
        prefs.addExperience(15, 6);
        prefs.addExperience(15, 1);
        prefs.addExperience(15, 0);
        // Scores of 11, 6, 1 and 0 out of 15 earn 20, 10, 5 and 2, which is 37 in all and still
        // level 1.
        assertEquals(20 + 10 + 5 + 2, prefs.getUserExperience());
        assertEquals(1, prefs.createUser(app).getLevel());
        // Full marks add 20 more. At 57 the user reaches level 2, whose status reads 57/149.
        prefs.addExperience(15, 15);
        assertEquals(2, prefs.createUser(app).getLevel());
        assertEquals("57/149", prefs.createUser(app).getLevelStatus());
    }

    @Test
    public void earnedAwardsAreGrantedOnceAndSynced() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // Quiz counts raised while logged out; the check below grants nothing.
        for (int i = 0; i < 10; i++) {
            prefs.incrementQuizAward();
        }

        // Logged out: nothing is granted
        AppUtils.showEarnedAwards(activity, prefs);
        assertFalse(prefs.hasAwards());

        // After login, ten more quizzes and a rating earn Quiz_1, Quiz_10 and Rate. Granting
        // starts UpdateMyAwardsService and shows AwardsDialogFragment listing those three.
        logIn(3);
        for (int i = 0; i < 10; i++) {
            prefs.incrementQuizAward();
        }
        prefs.setAwardRate(true);
        AppUtils.showEarnedAwards(activity, prefs);
        assertEquals(new HashSet<>(Arrays.asList(Award.Award_Quiz_1.getKey(), Award.Award_Quiz_10.getKey(),
                Award.Award_Rate.getKey())), prefs.getAwardsSet());
        Intent sync = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateMyAwardsService.class.getName(), sync.getComponent().getClassName());
        // The dialog is added by a pending transaction, so the looper runs before the lookup.
        idle();
        AwardsDialogFragment dialog = (AwardsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AwardsDialogFragment");
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        // Already granted awards are not granted or synced again
        AppUtils.showEarnedAwards(activity, prefs);
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(3, prefs.createUser(app).getAwardsCount());
    }

    @Test
    public void likeAndCommentCountersArePerUserAndNeverNegative() {
        // Likes go up twice and down once, leaving 1. Comments: a decrement at 0 stays 0, then up
        // to 1, down to 0, and a further decrement stays 0.
        logIn(1);
        prefs.incrementLikeAward();
        prefs.incrementLikeAward();
        prefs.decrementLikeAward();
        prefs.decrementCommentAward();
        prefs.incrementCommentAward();
        prefs.decrementCommentAward();
        prefs.decrementCommentAward();
        assertEquals(1, prefs.getLikeAwardCount());
        assertEquals(0, prefs.getCommentAwardCount());

        // User 2 starts at 0 likes, so the counts are kept per user id.
        logIn(2);
        assertEquals(0, prefs.getLikeAwardCount());

        // One comment a minute
        assertTrue(prefs.canAddComment());
        // Once a comment time is saved, canAddComment stays false for the minute that follows.
        prefs.saveCommentTime();
        assertFalse(prefs.canAddComment());
    }

    @Test
    public void sortOrders() {
        // My codes: newest change first, or by name; the order toggles and is kept
        List<ModelMyCode> codes = new ArrayList<>(Arrays.asList(code("beta", 1), code("Alpha", 3), code("gamma", 2)));
        assertEquals(CodeSortOrder.ByLastChanged, prefs.getMyCodesSortType());
        Collections.sort(codes, new DateComparator());
        assertEquals(Arrays.asList("Alpha", "gamma", "beta"), names(codes));
        prefs.toggleMyCodesSortType();
        // Read through AppConfig.getPreferences to show the toggled order is stored, not just held
        // in this object.
        assertEquals(CodeSortOrder.ByName, AppConfig.getPreferences(app).getMyCodesSortType());
        Collections.sort(codes, new NameComparator());
        assertEquals(Arrays.asList("Alpha", "beta", "gamma"), names(codes));
        prefs.toggleMyCodesSortType();
        assertEquals(CodeSortOrder.ByLastChanged, prefs.getMyCodesSortType());

        // Languages: by category, then by name
        List<ModelLanguage> languages = new ArrayList<>(Arrays.asList(language("sql", "database"),
                language("html", "language"), language("css", "language")));
        Collections.sort(languages, new LanguageComparator());
        assertEquals("css", languages.get(0).getName());
        assertEquals("html", languages.get(1).getName());
        assertEquals("sql", languages.get(2).getName());
    }

    @Test
    public void deviceUuidIsKeptAcrossStarts() {
        // 36 characters, the length of a UUID string with hyphens.
        String uuid = DeviceInfo.getDeviceUuid(prefs, app);
        assertEquals(36, uuid.length());
        // A fresh AppPreferences returns the same value, so the UUID is stored rather than made
        // anew on each call.
        assertEquals(uuid, DeviceInfo.getDeviceUuid(new AppPreferences(app), app));
        // Clearing the stored id makes the next call produce a different UUID.
        prefs.setDeviceId(null);
        assertNotEquals(uuid, DeviceInfo.getDeviceUuid(prefs, app));
    }

    private static ModelMyCode code(String name, long changedAt) {
        ModelMyCode code = new ModelMyCode();
        code.setName(name);
        code.setChangedAt(changedAt);
        return code;
    }

    private static List<String> names(List<ModelMyCode> codes) {
        List<String> names = new ArrayList<>();
        for (ModelMyCode code : codes) {
            names.add(code.getName());
        }
        return names;
    }

    private static ModelLanguage language(String name, String category) {
        ModelLanguage language = new ModelLanguage();
        language.setName(name);
        // The category enum comes from its string name through CategoryType.getType.
        language.setCategoryTypeEnum(CategoryType.getType(category));
        return language;
    }
}
