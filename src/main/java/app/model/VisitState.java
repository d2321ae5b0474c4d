/*
 * Holds a single visit state with int key 1.
 */
package app.model;

public enum VisitState {
    Visited(1);

    private final int key;

    VisitState(int key) {
        this.key = key;
    }

    /**
     * Every branch returns Visited, so any key maps to Visited, whether it is 1 or not.
     */
    public static VisitState getType(int key) {
        for (VisitState visitState : values()) {
            if (visitState.getKey() == key) {
                return visitState;
            }
        }
        return Visited;
    }

    public int getKey() {
        return key;
    }
}
