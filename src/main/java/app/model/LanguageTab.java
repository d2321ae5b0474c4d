/*
 * Seven tabs of a language's detail screen, each pairing a string resource for its title with a
 * drawable resource for its icon. Declaration order fixes values() order, which getType walks
 * through and which puts Home first.
 */
package app.model;

import talravex.jan.nauc.sa.html5.R;

public enum LanguageTab {
    Home(R.string.languagedetailtype_home, R.drawable.tab_home),
    Info(R.string.languagedetailtype_info, R.drawable.tab_info),
    Tutorials(R.string.languagedetailtype_tutorials, R.drawable.tab_tutorials),
    Documentations(R.string.languagedetailtype_documentations, R.drawable.tab_documentations),
    SourceCodes(R.string.languagedetailtype_sourcecodes, R.drawable.tab_sourcecodes),
    Interviews(R.string.languagedetailtype_interviews, R.drawable.tab_interviews),
    Comments(R.string.languagedetailtype_comments, R.drawable.tab_comments);

    private final int textId;
    private final int imgId;

    LanguageTab(int textId, int imgId) {
        this.textId = textId;
        this.imgId = imgId;
    }

    /**
     * Resolves a tab from its constant name ignoring case, so "sourcecodes" gives SourceCodes;
     * unknown or null keys fall back to Home. The resource ids play no part in the match.
     */
    public static LanguageTab getType(String key) {
        for (LanguageTab t : values()) {
            if (t.name().equalsIgnoreCase(key)) {
                return t;
            }
        }
        return Home;
    }

    public int getTextId() {
        return this.textId;
    }

    public int getImgId() {
        return this.imgId;
    }
}
