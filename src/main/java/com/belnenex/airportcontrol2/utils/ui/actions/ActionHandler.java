package com.belnenex.airportcontrol2.utils.ui.actions;

/**
 * Callback for the delayed actions in this package: it runs a numbered step or switches whether
 * clicks are accepted.
 */
public interface ActionHandler {
    void processAction(int action);

    void setClickable(boolean clickable);
}
