package token;

/**
 * One coloured span of a source text: where it starts, how long it is and the style that names its
 * colour in the editor theme (pln, kwd, str, com, typ, lit, pun, ...).
 */
public class TokenSpan {

    private final int start;
    private final int length;
    private final String styleName;

    public TokenSpan(int start, int length, String styleName) {
        this.start = start;
        this.length = length;
        this.styleName = styleName;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public String getStyleName() {
        return styleName;
    }
}
