package app.identity;

import java.util.Optional;

/**
 * Object which has an identifier
 */
public interface Identifiable {

    /**
     * @return id
     */
    Optional<String> getId();
}
