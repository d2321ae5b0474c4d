package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelDocumentation;

/**
 * Orders documentations by server id, ascending: the order the server lists them in.
 */
public class DocumentationComparator implements Comparator<ModelDocumentation> {

    @Override
    public int compare(ModelDocumentation o1, ModelDocumentation o2) {
        return Integer.compare(o1.getServerId(), o2.getServerId());
    }
}
