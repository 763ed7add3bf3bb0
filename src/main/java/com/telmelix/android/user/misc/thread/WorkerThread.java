/*
 * Runs posted Runnables on two dedicated looper threads. On the command thread the newest message
 * of a type runs first and older pending ones of that type are discarded. The task thread runs
 * everything in posting order. The constructor blocks on a semaphore until both threads have
 * created their handlers, so posting right after construction has a handler to target. clear drops
 * pending work of one type from both queues.
 */
package com.telmelix.android.user.misc.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telmelix.android.user.misc.util.ThreadUtils;

import java.util.concurrent.Semaphore;

public class WorkerThread {

    /**
     * One permit. The constructor takes it, and each looper thread releases one once its handler
     * exists, so the later acquire of two waits for both.
     */
    private Semaphore mQueueLock = new Semaphore(1);
    private volatile Handler m_commandHandlerThread;
    private Thread m_commandThread;
    private volatile Handler m_taskHandlerThread;
    private Thread m_taskThread;
    private boolean mTheadsCreated = false;

    public WorkerThread() {
        // Priority 5 equals Thread.NORM_PRIORITY.
        this(5);
    }

    public WorkerThread(int priority) {
        try {
            mQueueLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        m_commandThread = new Thread() {

            @Override
            public void run() {
                try {
                    Looper.prepare();
                    m_commandHandlerThread = new Handler() {
                        // Drops pending messages of the same type so only the latest one runs
                        @Override
                        public void dispatchMessage(Message msg) {
                            removeMessages(msg.what);
                            super.dispatchMessage(msg);
                        }
                    };
                    mQueueLock.release();
                    Looper.loop();

                } catch (Throwable t) {
                    Log.e("", "halted due to an error", t);
                }
            }
        };
        // Only the command thread gets the requested priority; the task thread keeps the priority
        // it inherits from the creating thread.
        m_commandThread.setPriority(priority);
        m_commandThread.start();

        m_taskThread = new Thread() {

            @Override
            public void run() {
                try {
                    Looper.prepare();
                    m_taskHandlerThread = new Handler() {
                        @Override
                        public void dispatchMessage(Message msg) {
                            super.dispatchMessage(msg);
                        }
                    };

                    // Both handlers are waited for before the constructor returns; isReady
                    // checks both.
                    mTheadsCreated = true;
                    mQueueLock.release();
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("", "halted due to an error", t);
                }
            }
        };
        m_taskThread.start();
        try {
            mQueueLock.acquire(2);
            mQueueLock.release(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        return m_commandHandlerThread != null && m_taskHandlerThread != null;
    }

    public void postLifo(Runnable r, int msgType) {
        if (r == null)
            return;
        Message message = Message.obtain(m_commandHandlerThread, r);
        message.what = msgType;
        // Front-of-queue placement makes the latest post of a type run next, and its dispatch then
        // removes the older pending ones.
        m_commandHandlerThread.sendMessageAtFrontOfQueue(message);
    }

    public void postFifo(Runnable r, int msgType) {
        if (r == null)
            return;
        Message message = Message.obtain(m_taskHandlerThread, r);
        message.what = msgType;
        // A zero delay appends the message behind those already queued, so task messages run in
        // posting order and are not de-duplicated.
        m_taskHandlerThread.sendMessageDelayed(message, 0);
    }

    public void clear(int type) {
        // Only pending messages are removed; a runnable that is already running still finishes.
        this.m_taskHandlerThread.removeMessages(type);
        this.m_commandHandlerThread.removeMessages(type);
    }

    public static WorkerThread newInstance(int threadPriority) {
        WorkerThread handler = new WorkerThread(threadPriority);
        // The constructor already waits for both handlers, so this usually passes on the first
        // check; it keeps polling every 100 ms if that wait was cut short by an interrupt.
        while (true) {
            if (handler.isReady())
                break;
            ThreadUtils.sleep(100);
        }
        return handler;
    }
}
