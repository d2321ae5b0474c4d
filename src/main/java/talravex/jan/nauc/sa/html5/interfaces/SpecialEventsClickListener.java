/*
 * One-method callback that hands a SpecialEvent value to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import app.model.SpecialEvent;

public interface SpecialEventsClickListener {
    void onEventClick(SpecialEvent event);
}
