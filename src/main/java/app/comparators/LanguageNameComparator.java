/*
 * Compares two languages by name alone, ignoring case; unlike LanguageComparator, category
 * position plays no part.
 */
package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelLanguage;

/**
 * Orders languages by name, ignoring case.
 */
public class LanguageNameComparator implements Comparator<ModelLanguage> {

    @Override
    public int compare(ModelLanguage l1, ModelLanguage l2) {
        return l1.getName().compareToIgnoreCase(l2.getName());
    }
}
