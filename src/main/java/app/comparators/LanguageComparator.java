package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelLanguage;

/**
 * Orders languages by the position of their category first, then by name ignoring case, so the
 * languages of one category stay together under its header.
 */
public class LanguageComparator implements Comparator<ModelLanguage> {

    @Override
    public int compare(ModelLanguage l1, ModelLanguage l2) {
        int byCategory = l1.getCategoryTypeEnum().getPosition() - l2.getCategoryTypeEnum().getPosition();
        if (byCategory != 0) {
            return byCategory;
        }
        return l1.getName().compareToIgnoreCase(l2.getName());
    }
}
