/*
 * Small string helpers: an emptiness test used across the app, first-letter capitalization, and a
 * case-insensitive search highlight that styles the first match with a SearchHighlightSpan.
 */
package app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.text.SearchHighlightSpan;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		// True for null, zero length, whitespace only, or the exact text "null"; "Null" is not
		// empty because equals is case-sensitive.
		return str == null || str.length() == 0 || str.toString().trim().length() == 0 || str.toString().equals("null");
	}

	/**
	 * Makes capital first letter for the string
	 */
	public static String capitalize(String s){
	    if (!isEmpty(s)) {
	    	// Only the first character changes: "hello" becomes "Hello".
	    	return s.substring(0, 1).toUpperCase() + s.substring(1);
	    }
	    
	    return s;
	}
    
    /**
     * Highlights the first occurrence of the filter in the string, ignoring case
     * 
     * @param s
     * @param filter
     */
    public static SpannableString highlightMatch(Context context, String s, String filter){
    	if (!isEmpty(s)){
        	SpannableString spannedSource = new SpannableString(s);
        	
        	// Quoting makes regex characters in the filter literal, and both sides are
        	// lower-cased, so the filter "WOR" in "Hello World" marks characters 6 to 9.
        	Pattern highlighted = Pattern.compile(Pattern.quote(filter.toLowerCase()));
            Matcher matcher = highlighted.matcher(s.toLowerCase());

            // Highlight only the first occurrence
            if (matcher.find()) {
                spannedSource.setSpan(
                    new SearchHighlightSpan(FontUtils.getTypeface(context)), 
                    matcher.start(), 
                    matcher.end(), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            
            return spannedSource;
    	} else {
    		// A null or blank source gives an empty span string.
    		return new SpannableString("");
    	}
    }    
}
