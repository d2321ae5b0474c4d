package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelSourceCode;

/**
 * Orders source codes by server id, ascending: the order the server lists them in.
 */
public class SourceCodeComparator implements Comparator<ModelSourceCode> {

    @Override
    public int compare(ModelSourceCode o1, ModelSourceCode o2) {
        return Integer.compare(o1.getServerId(), o2.getServerId());
    }
}
