package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelMyCode;

/**
 * Orders saved codes by the time of their last change, newest first.
 */
public class DateComparator implements Comparator<ModelMyCode> {

    @Override
    public int compare(ModelMyCode c1, ModelMyCode c2) {
        return Long.compare(c2.getChangedAt(), c1.getChangedAt());
    }
}
