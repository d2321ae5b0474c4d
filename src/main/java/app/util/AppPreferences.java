/*
 * Wraps a SecurePreferences store and gives typed getters and setters for the user's profile,
 * award flags and counters, coin balances, editor settings, promotion, unlock and rate counters,
 * and time-based throttles. Login state comes from the stored email. Most award keys get a suffix
 * built from the stored user id, so award data stays apart per user while profile keys are shared.
 * saveUser and clearUser move the profile in and out, and saveUser merges offline coins into the
 * account before zeroing them. Every write ends in apply(), so it is committed asynchronously.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import app.model.Award;
import app.model.EditorFont;
import app.model.CodeSortOrder;
import app.model.EditorTheme;

import org.json.JSONArray;

import talravex.jan.nauc.sa.html5.models.ModelUser;

public class AppPreferences {

    private Context context;
    /**
     * Set by the constructor through createPrefs; every read and write in this class goes through
     * this store.
     */
    private SecurePreferences prefs;

    public AppPreferences(Context context) {
        this.context = context;
        // The field is still null at this point, so createPrefs builds a new SecurePreferences
        // bound to the given context and this object keeps it.
        prefs = createPrefs(context);
    }

    public boolean isLoggedIn() {
        // A user counts as logged in when the stored email passes StringUtils.isEmpty, so null,
        // blank or the text "null" all mean logged out.
        return !StringUtils.isEmpty(getUserEmail());
    }

    // Stats and awards are synced with the server for a logged-in user while sync is enabled
    public boolean isSyncEnabled() {
        return isLoggedIn() && AppConfig.syncEnabled;
    }

    // Appplanguage preferences
    public String getAppLanguage(){
        // Returns an empty string, not null, when no language was stored.
        return prefs.getString("appLangInt", "");
    }

    // First login popup preferences
    public boolean getAwardFirstLogin() {
        // Keyed per user through getUserKeySuffix, so the flag read depends on the user id stored
        // at call time; false when never set.
        return prefs.getBoolean("AWARD_FIRST_LOGININ" + getUserKeySuffix(), false);
    }

    public void setAwardFirstLogin(boolean boo) {
            prefs.edit().putBoolean("AWARD_FIRST_LOGININ" + getUserKeySuffix(), boo)
                    .apply();
    }

    // Awards from the server preferences
    public boolean hasAwards() {
        // Uses StringUtils.isEmpty, so a blank string or the text "null" counts as having no
        // awards.
        return !StringUtils.isEmpty(getMyUserAwards());
    }

    public String getMyUserAwards() {
            // Not suffixed per user: one comma-separated id list for whoever is logged in;
            // saveUser overwrites it and clearUser removes it.
            return prefs.getString("MY_USER_AWARDS", null);
    }

    public void setMyUserAwards(String awardList) {
            prefs.edit().putString("MY_USER_AWARDS", awardList)
                    .apply();
    }

    // Returns the awards not stored yet and adds their keys to the stored list
    public ArrayList<Award> filterUnawarded(ArrayList<Award> list)
    {
        // Stored award IDs:  "1,3,5,7"
        HashSet<Integer> awardsSet = null;
        // Starting from an empty set when nothing is stored lets the first call keep and store
        // every incoming key.
        if (hasAwards()){
            awardsSet = getAwardsSet();
        } else {
            awardsSet = new HashSet<>();
        }

        ArrayList<Award> filtered = new ArrayList<Award>();
        // With a null list nothing is saved and an empty list is returned.
        if (awardsSet != null && list != null) {
            for (Award award : list) {
                // The key is added to the set at once, so a second award with the same key in one
                // list is skipped. Example: stored "1,3" and incoming keys 3, 4, 4 return only the
                // first award with key 4, and the set {1,3,4} is stored.
                if (!awardsSet.contains(award.getKey())) {
                    awardsSet.add(award.getKey());
                    filtered.add(award);
                }
            }

            //  Save the list :  1,2,3,4
            String newAwards = TextUtils.join(",", awardsSet);
            setMyUserAwards(newAwards);
        }

        return filtered;
    }

    public int[] getAwardsIds(){
        // AwardParser reads the same stored string that getAwardsSet splits.
        return AwardParser.parseAwardIds(getMyUserAwards());
    }

    public JSONArray getAwardsJson(){
        JSONArray awardsJson = null;

        int[] ids = getAwardsIds();
        // When the parser gives no ids the result is null, not an empty JSONArray.
        if (ids != null){
            awardsJson = new JSONArray();
            for (int i =0;i<ids.length;i++){
                awardsJson.put(ids[i]);
            }
        }

        return awardsJson;
    }

    public HashSet<Integer> getAwardsSet()
    {
        HashSet<Integer> awardSet = null;
        String myUserAwards = getMyUserAwards();
        // Returns null when nothing is stored; otherwise each comma-separated item is parsed as an
        // int, so "1,3,5" gives {1,3,5}.
        if (!StringUtils.isEmpty(myUserAwards)) {
            String[] awardItems = myUserAwards.split(",", -1);
            awardSet = new HashSet<Integer>();

            for (int i = 0; i < awardItems.length; i++) {
                awardSet.add(Integer.parseInt(awardItems[i]));
            }
        }

        return awardSet;
    }

    public String getUserKeySuffix() {
        // Appended to per-user keys: user id 42 gives "_42", and with no stored id the default -1
        // gives "_-1", so logged-out award data sits under its own keys.
        return "_" + prefs.getInt("MY_USER_ID", -1);
    }

    // Awards for rating the app preferences                 --------
    public boolean getAwardRate() {
        // False until setAwardRate(true) is called under the same user suffix; the watch flags
        // below follow the same rule.
        return prefs.getBoolean("AWARD_RATE" + getUserKeySuffix(), false);
    }

    public void setAwardRate(boolean boo) {
        prefs.edit().putBoolean("AWARD_RATE" + getUserKeySuffix(), boo)
                .apply();
    }

    public boolean getAwardWatchApps() {
        return prefs.getBoolean("AWARD_WATCH_APPS" + getUserKeySuffix(), false);
    }

    public void setAwardWatchApps(boolean boo) {
        prefs.edit().putBoolean("AWARD_WATCH_APPS" + getUserKeySuffix(), boo)
                .apply();
    }

    public boolean getAwardWatchGames() {
        return prefs.getBoolean("AWARD_WATCH_GAMES" + getUserKeySuffix(), false);
    }

    public void setAwardWatchGames(boolean boo) {
            prefs.edit().putBoolean("AWARD_WATCH_GAMES" + getUserKeySuffix(), boo)
                    .apply();
    }

    // Comments awards
    public int getCommentAwardCount() {
        // Each counter starts at 0 for a user suffix that was never written.
        return prefs.getInt("AWARD_COUNT_COMMENT" + getUserKeySuffix(), 0);
    }
    
    public void incrementCommentAward() {
        int value = getCommentAwardCount();
        value += 1;
            prefs.edit().putInt("AWARD_COUNT_COMMENT" + getUserKeySuffix(), value)
                    .apply();
    }
    
    public void decrementCommentAward() {
        int value = getCommentAwardCount();
        value -= 1;
        // The floor keeps a decrement at 0 from going negative: 0 minus 1 stores 0.
        if (value < 0) value = 0;
            prefs.edit().putInt("AWARD_COUNT_COMMENT" + getUserKeySuffix(), value)
                    .apply();
    }    
    
    
    // Like awards
    public int getLikeAwardCount() {
        return prefs.getInt("AWARD_COUNT_LIKE" + getUserKeySuffix(), 0);
    }  
    
    public void incrementLikeAward() {
        int value = getLikeAwardCount();
        value += 1;
            prefs.edit().putInt("AWARD_COUNT_LIKE" + getUserKeySuffix(), value)
                    .apply();
    }
    
    public void decrementLikeAward() {
        int value = getLikeAwardCount();
        value -= 1;
        // Same floor at 0 as the comment counter.
        if (value < 0) value = 0;
            prefs.edit().putInt("AWARD_COUNT_LIKE" + getUserKeySuffix(), value)
                    .apply();
    }    
    
    // Share awards
    public int getShareAwardCount() {
        // Share counts only go up; no decrement exists for them here.
        return prefs.getInt("AWARD_COUNT_SHARE" + getUserKeySuffix(), 0);
    }  
    
    public void incrementShareAward() {
        int value = getShareAwardCount();
        value += 1;
            prefs.edit().putInt("AWARD_COUNT_SHARE" + getUserKeySuffix(), value)
                    .apply();
    }    

    // Coins awards
    public int getCoinsAwardCount() {
        // Per-user award coin counter, kept apart from the balances under MY_USER_COINS and
        // coinsInt.
        return prefs.getInt("AWARD_COUNT_COINS" + getUserKeySuffix(), 0);
    }  
    
    public void addAwardCoins(int value) {
        int current = getCoinsAwardCount();
        // Unlike addLocalCoins, no floor is applied, so the value is added as given.
        current += value;
            prefs.edit().putInt("AWARD_COUNT_COINS" + getUserKeySuffix(), current)
                    .apply();
    }

    // Use each day awards
    public int getUseDayAwardCount() {
        return prefs.getInt("AWARD_COUNT_USEDAY" + getUserKeySuffix(), 0);
    }  
    
    /**
     * Counts at most one use per day of the year: a stored day 45 and today 45 does nothing, while
     * today 46 raises the count and stores 46.
     */
    public void incrementUseDayAward() {
        Calendar c = Calendar.getInstance();

        int lastUsedDay = getLastUseDay();
        int currentDay = c.get(Calendar.DAY_OF_YEAR);
        if (lastUsedDay == -1 || lastUsedDay != currentDay) {
            int value = getUseDayAwardCount();
            value += 1;
                // Count and day go through one editor, so both are applied together.
                prefs.edit()
                        .putInt("AWARD_COUNT_USEDAY" + getUserKeySuffix(), value)
                        .putInt("AWARD_LAST_USEDAY" + getUserKeySuffix(), c.get(Calendar.DAY_OF_YEAR))
                        .apply();
        }            
    }    
    
    // Quiz awards
    public int getQuizAwardCount() {
        return prefs.getInt("AWARD_COUNT_QUIZ" + getUserKeySuffix(), 0);
    }    

    public void incrementQuizAward() {
        int value = getQuizAwardCount();
        value += 1;
            prefs.edit().putInt("AWARD_COUNT_QUIZ" + getUserKeySuffix(), value)
                    .apply();
    }

    // Last day of usage - use day awards
    public int getLastUseDay(){
        // -1 means no use day was recorded for this user suffix.
        return prefs.getInt("AWARD_LAST_USEDAY" + getUserKeySuffix(), -1);
    }

    // User personal info preferences         ------
    public int getUserId(){
        return prefs.getInt("MY_USER_ID", -1);
    }
    
    public boolean hasUserId() {
        // -1 is the no-id value; clearUser removes the key, which brings this back to false.
        return prefs.getInt("MY_USER_ID", -1) != -1;
    }
    
    public void setUserId(int value) {
            prefs.edit().putInt("MY_USER_ID", value)
                    .apply();
    }    

    public String getUserName(){
        return prefs.getString("MY_USER_NAME", null);
    }
    
    public void setUserName(String value) {
            prefs.edit().putString("MY_USER_NAME", value)
                    .apply();
    }

    public String getUserEmail(){
        return prefs.getString("MY_USER_EMAIL", null);
    }
    
    public void setUserEmail(String value) {
            prefs.edit().putString("MY_USER_EMAIL", value)
                    .apply();
    }
    
    public String getUserCountryId(){
        return prefs.getString("MY_USER_COUNTRY_ID", null);
    }
    
    public void setUserCountryId(String value) {
            prefs.edit().putString("MY_USER_COUNTRY_ID", value)
                    .apply();
    }
    
    public String getUserLocale(){
        return prefs.getString("MY_USER_LOCALE", null);
    }

    public void setUserLocale(String value) {
            prefs.edit().putString("MY_USER_LOCALE", value)
                    .apply();
    }

    public int getUserExperience(){
        return prefs.getInt("MY_USER_EXPERIENCE", 0);
    }

    public void setUserExperience(int experience) {
            prefs.edit().putInt("MY_USER_EXPERIENCE", experience)
                    .apply();
    }

    public int getCoins(){
        // Logged-in users read the account balance; anyone else reads the offline balance under
        // coinsInt.
        return (isLoggedIn()) ? prefs.getInt("MY_USER_COINS", 0) : getLocalCoins();
    }
    
    public void setUserCoins(int coins) {
        // When logged out, the value is added to the offline balance through addLocalCoins rather
        // than stored as the new total.
        if (isLoggedIn()) {
            prefs.edit().putInt("MY_USER_COINS", coins)
                    .apply();
        } else {
            addLocalCoins(coins);
        }
    }
    

    public String getUserColor(){
        return prefs.getString("MY_USER_COLOR", null);
    }
    
    public void setUserColor(String value) {
            prefs.edit().putString("MY_USER_COLOR", value)
                    .apply();
    }

    // Full user info preferences    -----
    /**
     * Builds the user from the stored values
     */
    public ModelUser createUser(Context context){
        // Fills every field from what is stored now. The level index is derived from experience
        // via AppUtils.getLevelIndex, the device id comes from DeviceInfo with this object, and
        // coins follow getCoins, which gives the offline balance when logged out.
        ModelUser user = new ModelUser();
        user.setEmail(getUserEmail());
        user.setName(getUserName());
        user.setUserId(getUserId());
        user.setCountryId(getUserCountryId());
        user.setLocale(getUserLocale());
        user.setDeviceId(DeviceInfo.getDeviceUuid(this, context));

        int experience = getUserExperience();
        int levelIndex = AppUtils.getLevelIndex(experience);
        user.setLevel(levelIndex);
        user.setExperience(experience);
        user.setColor(getUserColor());
        user.setCoins(getCoins());
        user.setAwards(getMyUserAwards());

        return user;
    }
    
    public void clearUser() {
            // Only the shared profile keys go; per-user award flags and counters under the id
            // suffix, and the offline coins, stay. With MY_USER_ID removed, later suffixes become
            // "_-1" and isLoggedIn turns false with the email gone.
            prefs.edit()
                    .remove("MY_USER_ID")
                    .remove("MY_USER_NAME")
                    .remove("MY_USER_EMAIL")
                    .remove("MY_USER_COUNTRY_ID")
                    .remove("MY_USER_LOCALE")
                    .remove("MY_USER_EXPERIENCE")
                    .remove("MY_USER_COLOR")
                    .remove("MY_USER_COINS")
                    .remove("MY_USER_AWARDS")
                    .apply();
    }

    public void saveUser(ModelUser user) {
        // Coins
        int savedLocalCoins = getLocalCoins();

        // The id has to be stored first: setAwardFirstLogin and every later suffixed key are built
        // from it.
        setUserId(user.getUserId());
        // Logging in earns the first-login award (kept per user id).
        setAwardFirstLogin(true);
        // Stored before the coins, so for a non-empty email isLoggedIn is already true and
        // setUserCoins writes the account balance.
        setUserEmail(user.getEmail());
        setUserName(user.getName());
        setUserCountryId(user.getCountryId());
        setUserLocale(user.getLocale());
        setUserExperience(user.getExperience());
        setUserColor(user.getColor());
        // Merges offline coins into the account: 100 from the server plus 30 offline stores 130.
        setUserCoins(user.getCoins() + savedLocalCoins);
        setMyUserAwards(user.getAwards());

        // The offline balance is zeroed once merged, so it is not counted a second time.
        clearCoins();

    }
    
    // Coins for unregistered / offline user 
    public int getLocalCoins(){
        // Offline balance for a user who is not logged in; 0 when never set.
        return prefs.getInt("coinsInt", 0);
    }
    
    public void setCoinsInt(int value) {
            prefs.edit().putInt("coinsInt", value)
                    .apply();
    }
    
    public void addCoins(int value){
        // Logged in, the new total is floored at 0: 5 coins plus -8 stores 0. Logged out,
        // addLocalCoins applies the same floor.
        if (isLoggedIn()){
            int currentCoins = getCoins();
            int newCoins = currentCoins + value;
            if (newCoins < 0) newCoins = 0;
            setUserCoins(newCoins);
        } else {
            addLocalCoins(value);
        }
    }

    // Adds to the local coins, never going below zero
    public void addLocalCoins(int value) {
        int current = getLocalCoins();
        current += value;
        if (current < 0) current = 0;
        setCoinsInt(current);
    }

    public void clearCoins(){
        setCoinsInt(0);
    }



    // ---------------------- SANDBOX -----------------
    public boolean getSourceCodeTab() {
        return prefs.getBoolean("SOURCE_CODE_TAB", false);
    }

    public void setSourceCodeTab(boolean boo) {
            prefs.edit().putBoolean("SOURCE_CODE_TAB", boo)
                    .apply();
    }

    // ---------------------- MENU ----------------------
    public boolean getFullscreen() {
        return prefs.getBoolean("FULLSCREEN", false);
    }

    public void setFullscreen(boolean boo) {
            prefs.edit().putBoolean("FULLSCREEN", boo)
                    .apply();
    }

    public String getDefaultMenuId() {
            return prefs.getString("DEFAULT_MENU_ID", null);
    }

    public void setDefaultMenuId(String value) {
            prefs.edit().putString("DEFAULT_MENU_ID", value)
                    .apply();
    }

    public CodeSortOrder getMyCodesSortType() {
        // Stored as the constant's name, defaulting to ByLastChanged; CodeSortOrder.getType maps
        // the string back.
        String type = prefs.getString("MY_CODES_SORT_TYPE", CodeSortOrder.ByLastChanged.name());
        return CodeSortOrder.getType(type);
    }

    public void toggleMyCodesSortType() {
        // Each call moves one step from the current order to whatever getNext returns and stores
        // that name.
        CodeSortOrder type = CodeSortOrder.getNext(getMyCodesSortType());
        prefs.edit().putString("MY_CODES_SORT_TYPE", type.name())
                .apply();
    }
    
    
    // ---------------------- APP -----------------------

    public boolean getSandboxFirstDialog() {
        // Defaults to true, so the dialog counts as pending until it is set to false.
        return prefs.getBoolean("SANDBOX_FIRST_DIALOG", true);
    }
    
    public void setSandboxFirstDialog(boolean boo) {
            prefs.edit().putBoolean("SANDBOX_FIRST_DIALOG", boo)
                    .apply();
    }

    /**
     * Running total kept as a float; addDownloadedSize adds to it.
     */
    public float getDownloadedSize() {
        return prefs.getFloat("DOWNLOADED_SIZE", 0);
    }

    public void setDownloadedSize(float size) {
            prefs.edit().putFloat("DOWNLOADED_SIZE", size)
                    .apply();
    }

    public void addDownloadedSize(float size){
        float sizeOld = getDownloadedSize();
        float sizeNew = sizeOld + size;

        setDownloadedSize(sizeNew);
    }
    
    public long getAddedCommentLastTime() {
        return prefs.getLong("ADDED_COMMENT_LAST_TIME", 0);
    }
    
    public void saveCommentTime() {
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        prefs.edit().putLong("ADDED_COMMENT_LAST_TIME", currentTime)
                .apply();
    }

    // True when no comment was added within the last minute
    public boolean canAddComment() {
        Date currentDate = new Date();
        long lastTime = getAddedCommentLastTime();
        // A saved time of 0 means never; the gap must be strictly over 60000 ms, so a gap of
        // exactly one minute still blocks.
        return lastTime == 0L || currentDate.getTime() - lastTime > 60000L;
    }

    // True when the languages were not downloaded within the last day
    public boolean shouldDownloadLanguages() {
        Date currentDate = new Date();
        long lastTime = getDownloadLastTimeLanguages();
        // 86400000 ms is 24 × 60 × 60 × 1000; a gap of exactly one day still returns false, and a
        // saved time of 0 always allows the download.
        return lastTime == 0L || currentDate.getTime() - lastTime > 86400000L;
    }
    
    public long getDownloadLastTimeLanguages() {
        return prefs.getLong("DOWNLOAD_LAST_TIME_LANGUAGES", 0);
    }

    public void saveLanguagesDownloadTime() {
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        prefs.edit().putLong("DOWNLOAD_LAST_TIME_LANGUAGES", currentTime)
                .apply();
    } 
   
    
    //  Experience calculation - for awarding points
    public void addExperience(int maxCount, int currentCount) {
        // Users who are not logged in gain no experience.
        if (isLoggedIn()) {
            int currentUserExperience = getUserExperience();
            // Integer thirds of maxCount: with maxCount 10, q is 3, so a count of 7 or more adds
            // 20, 4 to 6 adds 10, 1 to 3 adds 5, and 0 or less adds 2. With maxCount below 3, q is
            // 0 and any positive count adds 20.
            int q = maxCount / 3;

            if (currentCount > q * 2) {
                currentUserExperience += 20;
            } else if (currentCount > q) {
                currentUserExperience += 10;
            } else if (currentCount > 0) {
                currentUserExperience += 5;
            } else {
                currentUserExperience += 2;
            }
            setUserExperience(currentUserExperience);
        }
    }

    //------------------------------------------------------------ EDITOR -----------------------
    public boolean getEditorSpecialCharacters() {
        // Defaults to true, like line numbers, syntax highlighting, scrollbar and special events;
        // wrap content defaults to false.
        return prefs.getBoolean("EDITOR_ENABLED_SPECIAL_CHARACTERS", true);
    }

    public void setEditorSpecialCharacters(boolean boo) {
            prefs.edit().putBoolean("EDITOR_ENABLED_SPECIAL_CHARACTERS", boo)
                    .apply();
    }

    public boolean getEditorWrapContent() {
        return prefs.getBoolean("EDITOR_ENABLED_WRAP_CONTENT", false);
    }

    public void setEditorWrapContent(boolean boo) {
            prefs.edit().putBoolean("EDITOR_ENABLED_WRAP_CONTENT", boo)
                    .apply();
    }

    public boolean getEditorLineNumbers() {
        return prefs.getBoolean("EDITOR_ENABLED_LINE_NUMBERS", true);
    }

    public void setEditorLineNumbers(boolean boo) {
            prefs.edit().putBoolean("EDITOR_ENABLED_LINE_NUMBERS", boo)
                    .apply();
    }

    public float getEditorTextSize() {
        return prefs.getFloat("EDITOR_TEXT_SIZE", 1);
    }

    public void setEditorTextSize(float size) {
            prefs.edit().putFloat("EDITOR_TEXT_SIZE", size)
                    .apply();
    }

    public EditorTheme getEditorSyntaxStyle() {
        // Stored as the constant's name(), defaulting to Monokai; EditorTheme.getType maps the
        // stored string back to a theme.
        String typeName = prefs.getString("EDITOR_SYNTAX_STYLE", EditorTheme.Monokai.name());
            return EditorTheme.getType(typeName);
    }

    public void setEditorSyntaxStyle(EditorTheme style) {
            prefs.edit().putString("EDITOR_SYNTAX_STYLE", style.name())
                    .apply();
    }

    public boolean getEditorSyntaxHighlighting() {
        return prefs.getBoolean("EDITOR_ENABLED_SYNTAX_HIGHLIGHTING", true);
    }

    public void setEditorSyntaxHighlighting(boolean boo) {
            prefs.edit().putBoolean("EDITOR_ENABLED_SYNTAX_HIGHLIGHTING", boo)
                    .apply();
    }   

    public boolean getEditorScrollbarVisible() {
        return prefs.getBoolean("EDITOR_ENABLED_SCROLLBAR_VISIBLE", true);
    }

    public void setEditorScrollbarVisible(boolean boo) {
            prefs.edit().putBoolean("EDITOR_ENABLED_SCROLLBAR_VISIBLE", boo)
                    .apply();
    }
    
    public boolean getEditorSpecialEvents() {
        return prefs.getBoolean("EDITOR_ENABLED_SPECIAL_EVENTS", true);
    }

    public void setEditorSpecialEvents(boolean boo) {
            prefs.edit().putBoolean("EDITOR_ENABLED_SPECIAL_EVENTS", boo)
                    .apply();
    }   
    
    public EditorFont getEditorTypeface() {
        // Same name-based storage as the theme, defaulting to EditorFont.Default.
        String typeName = prefs.getString("EDITOR_TYPEFACE", EditorFont.Default.name());
            return EditorFont.getType(typeName);        
    }

    public void setEditorTypeface(EditorFont style) {
            prefs.edit().putString("EDITOR_TYPEFACE", style.name())
                    .apply();
    }

    // ---------------------------------------------------- DEVICE
    public String getDeviceId(){
        return prefs.getString("DEVICE_ID", null);
    }

    public void setDeviceId(String deviceId){
        prefs.edit().putString("DEVICE_ID", deviceId)
                .apply();
    }

    // ------------------------------------------------------   PROMOTION
    public int getStartCounter() {
        return prefs.getInt("START_COUNTER_INT", 0);
    }

    public void incrementStartCounter() {
        int startCount = getStartCounter();
        startCount += 1;
            prefs.edit().putInt("START_COUNTER_INT", startCount)
                    .apply();
    }

    public int getPromoCounter() {
        return prefs.getInt("PROMO_COUNTER", 0);
    }

    public void incrementPromoCounter() {
        int startCount = getPromoCounter();
        startCount += 1;
            prefs.edit().putInt("PROMO_COUNTER", startCount)
                    .apply();
    }

    public void resetPromoCounter() {
            // Resets only the promo counter; the start counter and the PROMO_DAYS time stay as
            // they are.
            prefs.edit().putInt("PROMO_COUNTER", 0)
                    .apply();
    }

    public boolean getPromoDownload() {
        return prefs.getBoolean("PROMO_DOWNLOAD", false);
    }

    public void setPromoDownload(boolean boo) {
            prefs.edit().putBoolean("PROMO_DOWNLOAD", boo)
                    .apply();
    }

    // True when the promotion was never shown or was shown at least 14 days ago
    public boolean isPromoExpired() {
        long promoDays = prefs.getLong("PROMO_DAYS", 0);
        // 0 means savePromoDays was never called.
        if (promoDays == 0){ return true; }
        Date now = new Date();
        long nowInt = now.getTime();
        // 1209600000 ms is 14 × 86400000, that is fourteen days.
        if ((nowInt - promoDays) >= 1209600000L){
            return true;
        }
        return false;
    }

    public void savePromoDays() {
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        prefs.edit().putLong("PROMO_DAYS", currentTime)
                .apply();
    }

    // ---------------------------------------------------    BUY APP

    public boolean getUnlockedApp() {
        return prefs.getBoolean("UNLOCKED_APP", false);
    }

    public void setUnlockedApp(boolean boo) {
            prefs.edit().putBoolean("UNLOCKED_APP", boo)
                    .apply();
    }

    public int getUnlockCounter() {
        return prefs.getInt("UNLOCK_COUNTER", 0);
    }

    public void incrementUnlockCounter() {
        int startCount = getUnlockCounter();
        startCount += 1;
        setUnlockCounter(startCount);
    }


    public void setUnlockCounter(int count) {
            prefs.edit().putInt("UNLOCK_COUNTER", count)
                    .apply();
    }

    public boolean getUnlockBoolean() {
        return prefs.getBoolean("UNLOCK_BOOLEAN", false);
    }

    public void setUnlockBoolean(boolean boo) {
            prefs.edit().putBoolean("UNLOCK_BOOLEAN", boo)
                    .apply();
    }
    
    // ----------------------------------------------------    RATE APP
    
    public int getRateCounter() {
        return prefs.getInt("RATE_COUNTER", 0);
    }
    
    public void incrementRateCounter() {
        int rate = getRateCounter();
        rate += 1;
        setRateCounter(rate);
    }
    
    public void setRateCounter(int count) {
            prefs.edit().putInt("RATE_COUNTER", count)
                    .apply();
    }
    
    public boolean getRateBoolean() {
        return prefs.getBoolean("RATE_BOOLEAN", false);
    }

    public void setRateBoolean(boolean boo) {
            prefs.edit().putBoolean("RATE_BOOLEAN", boo)
                    .apply();
    }    
    
    
    
    //----------------------------------------------------  STATIC STUFF ------------
    /**
     * Creates the shared SecurePreferences instance once
     */
    public SecurePreferences createPrefs(Context context) {

        // Builds the store only when this object has none; since each new AppPreferences starts
        // with a null field, each one gets its own SecurePreferences.
        if (prefs == null) {
            prefs = new SecurePreferences(context);
        }
        return prefs;
    }
}
