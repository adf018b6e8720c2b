package app.callback;

/**
 * Told when a device's known flag changed in a list, so that the scan holding it is saved again.
 */
public interface UpdateCallback {

    void onUpdate();
}
