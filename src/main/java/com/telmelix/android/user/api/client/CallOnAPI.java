package com.telmelix.android.user.api.client;

/**
 * One call object that {@link APIClient} starts by calling run().
 */
public interface CallOnAPI {

    void run();
}
