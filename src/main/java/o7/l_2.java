/*
 * Gathers static string-related helpers under one class. Each method forwards its arguments,
 * unchanged and in the same order, to the same-named static method of u_2, v_2, x_2, m_2, n_2 or
 * t_2 and returns that result. No state is kept, so calls are independent, and all behaviour,
 * exceptions included, comes from the target class.
 */
package o7;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

/**
 * C0 declared here hides the inherited static x_2.C0 and forwards to it, so calling either one
 * gives the same result.
 */
public final class l_2 extends x_2 {
    /**
     * The trailing int and Object parameters that many methods take are passed through as given,
     * and this class reads neither of them.
     */
    public static boolean A(String text, String other, boolean ignoreCase, int mask, Object marker) {
        return u_2.A(text, other, ignoreCase, mask, marker);
    }

    public static String A0(String text, String delimiter, String missingDelimiterValue, int mask, Object marker) {
        return v_2.A0(text, delimiter, missingDelimiterValue, mask, marker);
    }

    public static CharSequence B0(CharSequence text) {
        return v_2.B0(text);
    }

    public static String C0(String text, int count) {
        return x_2.C0(text, count);
    }

    public static boolean E(CharSequence text, char ch, boolean ignoreCase, int mask, Object marker) {
        return v_2.E(text, ch, ignoreCase, mask, marker);
    }

    public static boolean F(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return v_2.F(text, other, ignoreCase, mask, marker);
    }

    public static int P(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return v_2.P(text, ch, startIndex, ignoreCase, mask, marker);
    }

    public static int Q(CharSequence text, String str, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return v_2.Q(text, str, startIndex, ignoreCase, mask, marker);
    }

    public static int U(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return v_2.U(text, ch, startIndex, ignoreCase, mask, marker);
    }

    public static int V(CharSequence text, String str, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return v_2.V(text, str, startIndex, ignoreCase, mask, marker);
    }

    /**
     * This is the only method here that declares IOException. It returns nothing and leaves all
     * work to m_2.a.
     */
    public static void a(Appendable appendable, Object element, g7.l_2 transform) throws IOException {
        m_2.a(appendable, element, transform);
    }

    public static String e(String text, String other, int mask, Object marker) {
        return n_2.e(text, other, mask, marker);
    }

    public static String e0(String text, CharSequence prefix) {
        return v_2.e0(text, prefix);
    }

    public static Integer f(String text) {
        return t_2.f(text);
    }

    public static String f0(String text, CharSequence suffix) {
        return v_2.f0(text, suffix);
    }

    public static String g0(String text, CharSequence delimiter) {
        return v_2.g0(text, delimiter);
    }

    public static Long h(String text) {
        return t_2.h(text);
    }

    public static String j(char[] chars) {
        return u_2.j(chars);
    }

    public static String k(char[] chars, int startIndex, int endIndex) {
        return u_2.k(chars, startIndex, endIndex);
    }

    public static boolean l(String text, String other, boolean ignoreCase) {
        return u_2.l(text, other, ignoreCase);
    }

    public static List l0(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return v_2.l0(text, delimiters, ignoreCase, limit, mask, marker);
    }

    public static boolean m(String text, String other, boolean ignoreCase, int mask, Object marker) {
        return u_2.m(text, other, ignoreCase, mask, marker);
    }

    public static boolean n(String text, String other, boolean ignoreCase) {
        return u_2.n(text, other, ignoreCase);
    }

    /**
     * The argument is handed to u_2.o untouched, and the raw Comparator it returns comes back
     * without a type parameter.
     */
    public static Comparator o(h7.v_2 value) {
        return u_2.o(value);
    }

    public static boolean r(String text, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase, int mask, Object marker) {
        return u_2.r(text, thisOffset, other, otherOffset, length, ignoreCase, mask, marker);
    }

    public static String s(CharSequence text, int count) {
        return u_2.s(text, count);
    }

    public static String t0(String text, char delimiter, String missingDelimiterValue, int mask, Object marker) {
        return v_2.t0(text, delimiter, missingDelimiterValue, mask, marker);
    }

    public static String u0(String text, String delimiter, String missingDelimiterValue, int mask, Object marker) {
        return v_2.u0(text, delimiter, missingDelimiterValue, mask, marker);
    }

    public static String v(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
        return u_2.v(text, oldChar, newChar, ignoreCase, mask, marker);
    }

    public static String w(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return u_2.w(text, oldValue, newValue, ignoreCase, mask, marker);
    }

    public static String w0(String text, char delimiter, String missingDelimiterValue, int mask, Object marker) {
        return v_2.w0(text, delimiter, missingDelimiterValue, mask, marker);
    }

    public static boolean x(String text, String other, int startIndex, boolean ignoreCase) {
        return u_2.x(text, other, startIndex, ignoreCase);
    }

    public static boolean y(String text, String other, boolean ignoreCase) {
        return u_2.y(text, other, ignoreCase);
    }

    public static boolean z(String text, String other, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return u_2.z(text, other, startIndex, ignoreCase, mask, marker);
    }

    public static String z0(String text, char delimiter, String missingDelimiterValue, int mask, Object marker) {
        return v_2.z0(text, delimiter, missingDelimiterValue, mask, marker);
    }
}
