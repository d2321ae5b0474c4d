/*
 * Static sequence entry points, each forwarding its arguments unchanged: builder blocks go to
 * SequenceBuilder, iterators to SequenceSources, and the rest to LevelTable2 methods of the same
 * name. Because the class also extends LevelTable2, those inherited statics are reachable through
 * it as well.
 */
package sequences;

import functions.BuilderBlock;
import functions.ElementTransform;

import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends LevelTable2 {
    public static final Sequence sequenceFrom(BuilderBlock block) {
        return SequenceBuilder.build(block);
    }

    public static final Sequence asSequence(Iterator it) {
        return SequenceSources.fromIterator(it);
    }

    public static final Iterable asIterable(Sequence sequence) {
        return LevelTable2.asIterable(sequence);
    }

    public static final Sequence drop(Sequence sequence, int i) {
        return LevelTable2.drop(sequence, i);
    }

    /**
     * The trailing int and Object arguments are passed through as given; this method does no
     * defaulting of its own.
     */
    public static String joinToString$default(Sequence sequence, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, ElementTransform elementTransform, int i2, Object obj) {
        return LevelTable2.joinToString$default(sequence, charSequence, charSequence2, charSequence3, i, charSequence4, elementTransform, i2, obj);
    }

    public static final Sequence filter(Sequence sequence, ElementTransform elementTransform) {
        return LevelTable2.filter(sequence, elementTransform);
    }

    public static List toList(Sequence sequence) {
        return LevelTable2.toList(sequence);
    }
}
