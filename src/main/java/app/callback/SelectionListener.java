package app.callback;

/**
 * Told of the history list's selection: the selected count as text, and when selection ends.
 */
public interface SelectionListener {

    void onActionSelected(String text);

    void onActionDestroyed();
}
