/*
 * Wraps a message-thread API response and exposes its threads as a list, filling it from a single
 * "message_thread" object or from a "message_threads" array, as the constructor flag selects.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerMessageThreadModel;

import java.util.ArrayList;

public class APIMessageModel extends APIBaseModel {
    private final boolean isSingleMessageThread;
    public ArrayList<ServerMessageThreadModel> messageThreads;

    public APIMessageModel(String response, boolean isSingleMessageThread) {
        super(response, false);
        // The flag must be stored before parse() runs, because parse() reads it to choose the JSON
        // key.
        this.isSingleMessageThread = isSingleMessageThread;
        this.parse();
    }

    @Override
    void parse() {
        if(this.isSingleMessageThread) {
            this.messageThreads = new ArrayList<>(1);
            ServerMessageThreadModel messageThread = ServerMessageThreadModel.parse(this.jResult,"message_thread");
            this.messageThreads.add(messageThread);
        } else this.messageThreads = ServerMessageThreadModel.parses(this.jResult,"message_threads");
    }
}
