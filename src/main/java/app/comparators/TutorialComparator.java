package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelTutorial;

/**
 * Orders tutorials by server id, ascending: the order the server lists them in.
 */
public class TutorialComparator implements Comparator<ModelTutorial> {

    @Override
    public int compare(ModelTutorial o1, ModelTutorial o2) {
        return Integer.compare(o1.getServerId(), o2.getServerId());
    }
}
