package org.jsoup.parser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.jsoup.helper.Validate;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.Range;

public abstract class d_2 {
    // the parser in use
    protected Parser a_5;
    // input reader
    CharacterReader b;
    // tokeniser over the reader
    b_2 c;
    // document being built
    protected Document d;
    // stack of open elements
    protected ArrayList<Element> e;
    // base URI
    protected String f;
    // token currently being processed
    protected Token g;
    protected ParseSettings h;
    protected Map<String, Tag> i; // tag name to Tag, to reduce constructing dupe instances
    // whether source positions are tracked
    private boolean l;

    // reusable tokens
    private Token.h_2 j = new Token.h_2();
    private Token.g_2 k = new Token.g_2();

    d_2() {}

    abstract ParseSettings c();

    // Records the source range of a token on a node, when position tracking is on
    private void q(Node node, @Nullable Token token, boolean enter) {
        // When position tracking is off, no range is recorded.
        if (!l)
            return;

        if (token == null)
            return;

        final int startPos = token.q();
        // A start of -1 means the token carries no source position, so nothing is recorded.
        if (startPos == -1)
            return;
        // Line and column come from the reader, which tracks newlines only when e() enabled it for
        // positions or errors.
        final Range.Position startPosition = new Range.Position(startPos,
            b.t(startPos), b.c(startPos));

        final int endPos = token.f();
        final Range.Position endPosition = new Range.Position(endPos,
            b.t(endPos), b.c(endPos));

        Range range = new Range(startPosition, endPosition);
        range.track(node, enter);
    }

    protected void h(Node node, Token token) {
        q(node, token, false);
    }

    protected void i(Node node, @Nullable Token token) {
        q(node, token, true);
    }

    abstract List<Node> k(String fragment, Element context, String baseUri, Parser parser);

    // Prepares the parse state for the given input
    @ParametersAreNonnullByDefault
    protected void e(Reader input, String baseUri, Parser parser) {
        Validate.notNullParam(input, "input");
        Validate.notNullParam(baseUri, "baseUri");
        Validate.notNull(parser);

        // The order matters: the tracking flag and settings must be read from the parser before
        // the reader and tokeniser are built.
        d = new Document(baseUri);
        d.parser(parser);
        this.a_5 = parser;
        h = parser.settings();
        b = new CharacterReader(input);
        l = parser.isTrackPosition();
        b.trackNewlines(parser.isTrackErrors() || l); // newline tracking when tracking errors or positions
        g = null;
        // The tokeniser writes its errors into the parser's own error list.
        c = new b_2(b, parser.getErrors());
        e = new ArrayList<>(32);
        i = new HashMap<>();
        this.f = baseUri;
    }

    @ParametersAreNonnullByDefault
    Document j(Reader input, String baseUri, Parser parser) {
        e(input, baseUri, parser);
        // Releasing the reader, tokeniser, stack and tag cache after parsing keeps them from
        // outliving the parse; only the document is returned.
        o();

        // release the parse state
        b.close();
        b = null;
        c = null;
        e = null;
        i = null;

        return d;
    }

    // Feeds tokens to l() until the end of the input
    protected void o() {
        b_2 tokeniser = this.c;
        Token.TokenType eof = Token.TokenType.EOF;

        while (true) {
            Token token = tokeniser.w();
            l(token);
            // The EOF token is itself passed to l() and reset before the loop stops on it.
            token.o();

            if (token.a == eof)
                break;
        }
    }

    protected abstract boolean l(Token token);

    // Processes a start tag with the given name
    protected boolean n(String name) {
        final Token.h_2 start = j;
        // j is reused for synthetic start tags. If it is the token currently being processed,
        // resetting it would corrupt that token, so a fresh one is built.
        if (g == start) { // don't recycle an in-use token
            return l(new Token.h_2().H(name));
        }
        return l(start.o().H(name));
    }

    public boolean processStartTag(String name, Attributes attrs) {
        final Token.h_2 start = j;
        if (g == start) { // don't recycle an in-use token
            return l(new Token.h_2().N(name, attrs));
        }
        // The token is reset first so that no earlier name or attributes remain before N sets the
        // new ones.
        start.o();
        start.N(name, attrs);
        return l(start);
    }

    // Processes an end tag with the given name
    protected boolean m(String name) {
        final Token.i_2 end = k;
        // Same rule as for start tags: never reset the end-tag token while it is being processed.
        if (g == end) { // don't recycle an in-use token
            return l(new Token.g_2().H(name));
        }
        return l(end.o().H(name));
    }

    // Current element, or the document when the stack is empty
    protected Element a() {
        int size = e.size();
        // When the stack is empty, the document stands in as the current element.
        return size > 0 ? e.get(size-1) : d;
    }

    protected boolean f(String name) {
        return false;
    }

    // Whether the current element has the given normal name
    protected boolean b(String normalName) {
        // The empty check keeps the document from being compared when no element is open.
        if (e.size() == 0)
            return false;
        Element el = a();
        return el != null && el.normalName().equals(normalName);
    }

    // Records a parse error if the error list can take more
    protected void d(String msg, Object... args) {
        ParseErrorList errors = a_5.getErrors();
        // Errors beyond what the list accepts are dropped without notice.
        if (errors.d())
            errors.add(new ParseError(b, msg, args));
    }

    abstract d_2 g();

    // Cached Tag lookup
    protected Tag p(String tagName, ParseSettings settings) {
        // The cache is keyed by name only and rebuilt in e() for each parse. The settings used on
        // the first lookup of a name apply for that whole parse.
        Tag tag = i.get(tagName);
        if (tag == null) {
            tag = Tag.valueOf(tagName, settings);
            i.put(tagName, tag);
        }
        return tag;
    }
}
