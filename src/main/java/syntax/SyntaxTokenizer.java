/*
 * tokenize picks one regex from the syntax and walks the text with find(); each match becomes a
 * span whose style comes from the first capture group that is non-null. Markup skips that loop and
 * goes to tokenizeMarkup, which adds nested attribute scanning. Spans come out in text order,
 * never overlap, and carry start offsets into content.
 */
package syntax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import token.TokenSpan;

/**
 * Splits source text into coloured spans for the editor. The syntax is a file extension: "css"
 * reads style sheets, "html", "htm", "xml" and "svg" read markup (tags, attribute names and values,
 * comments; the editor hands markup over with every '<' written as '^'), and anything else reads
 * C-like code (JavaScript, Java, C#, PHP, ...). Plain text between the spans takes the editor's
 * "pln" colour.
 */
public class SyntaxTokenizer {

    /**
     * Matched case-sensitively against whole words, so "String" is not found here and instead
     * takes the "typ" style in code.
     */
    private static final HashSet<String> CODE_KEYWORDS = new HashSet<>(Arrays.asList(
            "abstract", "as", "async", "await", "base", "bool", "boolean", "break", "byte", "case",
            "catch", "char", "class", "const", "continue", "debugger", "def", "default", "delete",
            "do", "double", "echo", "elif", "else", "enum", "except", "export", "extends", "false",
            "final", "finally", "float", "for", "foreach", "from", "function", "if", "implements",
            "import", "in", "instanceof", "int", "interface", "lambda", "let", "long", "namespace",
            "new", "null", "override", "package", "private", "protected", "public", "return",
            "short", "static", "string", "struct", "super", "switch", "this", "throw", "throws",
            "true", "try", "typeof", "undefined", "using", "var", "virtual", "void", "while",
            "with", "yield"));

    private static final HashSet<String> CSS_KEYWORDS = new HashSet<>(Arrays.asList(
            "charset", "font-face", "import", "important", "keyframes", "media", "page", "supports"));

    // Groups: 1 comment, 2 string, 3 number, 4 word, 5 punctuation.
    private static final String COMMENT = "(//[^\\n]*|/\\*[\\s\\S]*?(?:\\*/|$))";
    /**
     * The closing quote is optional: an unclosed '"' or '\'' string runs to the end of its line,
     * and an unclosed backtick string, which may span lines, runs to the end of the text.
     */
    private static final String STRING = "(\"[^\"\\\\\\n]*(?:\\\\.[^\"\\\\\\n]*)*\"?"
            + "|'[^'\\\\\\n]*(?:\\\\.[^'\\\\\\n]*)*'?"
            + "|`[^`\\\\]*(?:\\\\[\\s\\S][^`\\\\]*)*`?)";
    /**
     * One character per match, so "===" gives three "pun" spans.
     */
    private static final String PUNCTUATION = "([^\\w\\s])";

    /**
     * The alternatives are tried in order, so "//" is read as a comment before either '/' can
     * become punctuation. A number keeps its letter suffix: "3.5f" is one "lit" span.
     */
    private static final Pattern CODE = Pattern.compile(COMMENT + "|" + STRING
            + "|(\\b\\d+(?:\\.\\d+)?[a-zA-Z]*)|([A-Za-z_$][\\w$]*)|" + PUNCTUATION);

    /**
     * Hex colours and numbers with units or '%' are literals ("#fff", "-12.5%"), and words may
     * contain hyphens, so "font-size" is one word.
     */
    private static final Pattern CSS = Pattern.compile(COMMENT + "|" + STRING
            + "|(#[0-9a-fA-F]{3,8}\\b|-?\\b\\d+(?:\\.\\d+)?[a-zA-Z%]*)|([A-Za-z_][\\w-]*)|" + PUNCTUATION);

    // Groups: 1 comment, 2 tag name with its opening '^' ('<'), 3 attributes, 4 closing '>'.
    private static final Pattern MARKUP = Pattern.compile(
            "(\\^!--[\\s\\S]*?(?:-->|$))|(\\^[/!?]?[A-Za-z][\\w:.-]*)([^>^]*)(/?>)?");

    // Groups: 1 attribute name, 2 attribute value.
    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([A-Za-z_:][\\w:.-]*)|(\"[^\"]*\"?|'[^']*'?)");

    public List<TokenSpan> tokenize(String syntax, String content) {
        // A null syntax becomes "" and falls through to the C-like rules.
        String extension = (syntax != null) ? syntax.toLowerCase() : "";
        Pattern pattern = CODE;
        HashSet<String> keywords = CODE_KEYWORDS;

        if (extension.equals("css")) {
            pattern = CSS;
            keywords = CSS_KEYWORDS;
        } else if (extension.equals("html") || extension.equals("htm") || extension.equals("xml") || extension.equals("svg")) {
            return tokenizeMarkup(content);
        }

        List<TokenSpan> tokens = new ArrayList<>();
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String style;

            if (matcher.group(1) != null) {
                style = "com";
            } else if (matcher.group(2) != null) {
                style = "str";
            } else if (matcher.group(3) != null) {
                style = "lit";
            } else if (matcher.group(4) != null) {
                String word = matcher.group(4);
                // Words that are neither keywords nor, in code only, capitalised produce no span
                // and keep the plain colour.
                if (keywords.contains(word)) {
                    style = "kwd";
                } else if (pattern == CODE && Character.isUpperCase(word.charAt(0))) {
                    style = "typ";
                } else {
                    continue;
                }
            } else {
                style = "pun";
            }

            // For example, "if" found at offset 4 gives the span (4, 2, "kwd").
            tokens.add(new TokenSpan(matcher.start(), matcher.end() - matcher.start(), style));
        }

        return tokens;
    }

    /**
     * Text outside tags and comments is never matched and stays plain. A tag match spans from '^'
     * up to '>' or the next '^'.
     */
    private List<TokenSpan> tokenizeMarkup(String content) {
        List<TokenSpan> tokens = new ArrayList<>();
        Matcher matcher = MARKUP.matcher(content);

        while (matcher.find()) {
            if (matcher.group(1) != null) {
                tokens.add(new TokenSpan(matcher.start(1), matcher.end(1) - matcher.start(1), "com"));
                continue;
            }
            tokens.add(new TokenSpan(matcher.start(2), matcher.end(2) - matcher.start(2), "tag"));

            // Attribute offsets are relative to group 3, hence the added start. For "^a
            // href='x'>", the tag is (0,2), group 3 starts at 2, "href" is (3,4,"atn"), "'x'" is
            // (8,3,"atv") and '>' is (11,1).
            Matcher attribute = ATTRIBUTE.matcher(matcher.group(3));
            while (attribute.find()) {
                tokens.add(new TokenSpan(matcher.start(3) + attribute.start(),
                        attribute.end() - attribute.start(), attribute.group(1) != null ? "atn" : "atv"));
            }
            // Group 4 is absent when another '^' or the end of the text cuts the tag short.
            if (matcher.group(4) != null) {
                tokens.add(new TokenSpan(matcher.start(4), matcher.end(4) - matcher.start(4), "tag"));
            }
        }

        return tokens;
    }
}
