package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelMyCode;

/**
 * Orders saved codes by name, ignoring case. A code without a name sorts as an empty name.
 */
public class NameComparator implements Comparator<ModelMyCode> {

    @Override
    public int compare(ModelMyCode c1, ModelMyCode c2) {
        String n1 = c1.hasName() ? c1.getName() : "";
        String n2 = c2.hasName() ? c2.getName() : "";
        return n1.compareToIgnoreCase(n2);
    }
}
