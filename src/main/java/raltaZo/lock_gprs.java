package raltaZo;

/**
 * Owner of an HttpPoller; it must also be a MIDlet, since the poller reads its "Device"
 * application property.
 */
public interface lock_gprs {

    void onResponse(String response);

    void onConnectionError();
}
