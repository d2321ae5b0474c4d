package app.comparators;

import java.util.Comparator;

import talravex.jan.nauc.sa.html5.models.ModelInterview;

/**
 * Orders interviews by server id, ascending: the order the server lists them in.
 */
public class InterviewComparator implements Comparator<ModelInterview> {

    @Override
    public int compare(ModelInterview o1, ModelInterview o2) {
        return Integer.compare(o1.getServerId(), o2.getServerId());
    }
}
