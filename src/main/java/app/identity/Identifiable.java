package app.identity;

import app.common.Optional;

/**
 * Object which has an identifier
 */
public interface Identifiable {

    /**
     * @return id
     */
    Optional<String> getId();
}
