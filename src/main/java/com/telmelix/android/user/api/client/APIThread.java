/*
 * Runs REST requests either on a worker thread chosen by THREAD_TYPE or directly on the caller's
 * thread. One shared instance builds a WorkerThread for each type that asks for one. The OnThread
 * methods wrap a read or write in a Runnable queued under THREAD_WHAT_API, and the wrapped method
 * reports through the callback: STARTED first, then onApiSuccess with the raw bytes, or FAILED
 * followed by onApiFail for any exception.
 */
package com.telmelix.android.user.api.client;

import android.content.Context;

import com.telmelix.android.user.api.restclient.RestClient;
import com.telmelix.android.user.misc.exception.NoInternetException;
import com.telmelix.android.user.misc.thread.WorkerThread;
import com.telmelix.android.user.misc.util.WifiUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * Runs API requests on a worker thread per thread type; types without a worker thread run on the caller's thread.
 *
 */
public class APIThread {

    /**
     * Filled once in the constructor and not changed afterwards, so runOnThread only reads it;
     * NONE has no entry.
     */
    private HashMap<THREAD_TYPE, WorkerThread> mapThread;
    private APIThread(){
        mapThread = new HashMap<>();
        THREAD_TYPE[] threads = THREAD_TYPE.values();
        if(threads != null && threads.length > 0) {
            for(THREAD_TYPE thread : threads) {
                if(thread.hasWorkerThread) {
                    mapThread.put(thread, WorkerThread.newInstance(thread.threadPriority));
                }
            }
        }
    }

    /**
     * The no-argument constructor gives a worker thread with priority 5, so only FOREGROUND_THREAD
     * (10) and NONE differ; NONE's priority is not used because it gets no worker.
     */
    public static enum THREAD_TYPE{
        BACKGROUND_THREAD, MEDIA_DOWNLOAD_THREAD, FOREGROUND_THREAD(true, 10), SYNC_THREAD,
        REGISTER_THREAD,
        NONE(false, 1);

        public boolean hasWorkerThread;
        public int threadPriority;

        private THREAD_TYPE(){
            this(true, 5);
        }
        private THREAD_TYPE(boolean hasWorkerThread, int threadPriority){
            this.hasWorkerThread = hasWorkerThread;
            this.threadPriority = threadPriority;
        }
    }

    private static APIThread instance;
    /**
     * Builds the instance, and with it every worker thread, on first use; later calls return that
     * same object.
     */
    public static APIThread getInstance(){
        if(instance == null) instance = new APIThread();
        return instance;
    }

    public void runReadRequestOnThread(final Context context, final APIBaseCallBack apiCallBack, final APITag tag, final String uriRequest, THREAD_TYPE thread_type) {
        APIThread.this.runOnThread(new Runnable() {
            @Override
            public void run() {
                runReadRequest(context, apiCallBack, tag, uriRequest);
            }
        }, APIConstant.THREAD_WHAT_API, thread_type);
    }
    public void runReadRequest(Context context, APIBaseCallBack apiCallBack, APITag tag, String uriRequest) {
        try {
            apiCallBack.apiStatusCallback(APIStatus.STARTED, tag);
            // STARTED is sent before this check, so a missing connection still produces STARTED
            // and then FAILED with a NoInternetException.
            if (!WifiUtils.isInternetAccess(context)) {
                throw new NoInternetException();
            }
            byte[] contentData = RestClient.getInstance().get(uriRequest);
            // This call sits inside the try, so an exception thrown by the callback's own success
            // handling also ends in FAILED and onApiFail; with APICallBack that can come after a
            // DOWNLOADED status.
            apiCallBack.onApiSuccess(contentData, tag);
        } catch (Exception e) {
            apiCallBack.apiStatusCallback(APIStatus.FAILED, tag);
            apiCallBack.onApiFail(e, tag);
        }
    }

    public void runWriteRequestOnThread(final Context context, final RestClient.RequestMethod requestMethod, final APIBaseCallBack apiCallBack, final APITag tag, final String uriRequest, final String payload, THREAD_TYPE thread_type) {
        APIThread.this.runOnThread(new Runnable() {
            @Override
            public void run() {
                runWriteRequest(context, requestMethod, apiCallBack, tag, uriRequest, payload);
            }
        }, APIConstant.THREAD_WHAT_API, thread_type);
    }

    public void runWriteRequest(Context context, RestClient.RequestMethod requestMethod, APIBaseCallBack apiCallBack, APITag tag, String uriRequest, String payload) {
        // Checked before the try, so a null or GET method throws to the caller, or on the worker
        // thread, with no status callback at all.
        if (requestMethod == null || requestMethod == RestClient.RequestMethod.GET)
            throw new IllegalArgumentException("wrong request method.");
        try {
            apiCallBack.apiStatusCallback(APIStatus.STARTED, tag);
            RestClient restClient = RestClient.getInstance();

            // Stays null if requestMethod matches none of the four cases below, and is then passed
            // to onApiSuccess.
            byte[] byteResponse = null;
            if (!WifiUtils.isInternetAccess(context)) {
                throw new NoInternetException();
            }
            switch (requestMethod) {
                case POST:
                    byteResponse = restClient.post(uriRequest, payload);
                    break;
                case PUT:
                    byteResponse = restClient.put(uriRequest, payload);
                    break;
                case PATCH:
                    byteResponse = restClient.patch(uriRequest, payload);
                    break;
                case DELETE:
                    byteResponse = restClient.delete(uriRequest, payload);
                    break;
            }
            apiCallBack.onApiSuccess(byteResponse, tag);
        } catch (Exception e) {
            apiCallBack.apiStatusCallback(APIStatus.FAILED, tag);
            apiCallBack.onApiFail(e, tag);
        }
    }


    public void runOnThread(Runnable runnable, int what, THREAD_TYPE type){
        WorkerThread thread = mapThread.get(type);
        // With no worker for the type, as for NONE, the request runs synchronously and blocks the
        // caller until the callbacks have returned.
        if(thread == null) runnable.run();
        else thread.postFifo(runnable, what);
    }
    /**
     * Calls clear with the same what code on every worker thread, whichever type it serves.
     */
    public void quitAllDownloadingBlock(int what) {
        Set<THREAD_TYPE> set = mapThread.keySet();
        for(THREAD_TYPE type : set){
            clearThread(mapThread.get(type), what);
        }
    }
    private void clearThread(WorkerThread workerThread, int what) {
        if (workerThread != null) {
            workerThread.clear(what);
        }
    }

}
