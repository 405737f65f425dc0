/*
 * Runs commands off the calling thread and delivers each outcome on the Android main thread.
 * execute wraps a command and its callback in a Task and queues it on one worker thread, so
 * commands run one at a time in submission order. Each task runs its command, passes a status
 * constant to Logger with the result or exception, then posts onSuccess or onError through a
 * main-looper Handler.
 */
package com.synevik.library.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandExecutor {

    public static final String STATUS = CommandExecutor.class.getCanonicalName() + ".STATUS";
    public static final String REASON = CommandExecutor.class.getCanonicalName() + ".REASON";
    public static final String RESULT = CommandExecutor.class.getCanonicalName() + ".RESULT";

    public static final String STATUS_ERROR = CommandExecutor.class.getCanonicalName() + ".STATUS_ERROR";
    public static final String STATUS_SUCCESS = CommandExecutor.class.getCanonicalName() + ".STATUS_SUCCESS";

    public static final String COMMAND_ID = CommandExecutor.class.getCanonicalName() + ".COMMAND_ID";

    private ExecutorService mExecutor;
    private Handler mHandler;

    public CommandExecutor() {
        // One worker thread means a slow command delays every command queued after it.
        mExecutor = Executors.newSingleThreadExecutor();
        // Bound to the main looper whichever thread constructs the executor.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public <T> void execute(AbstractCommand<T> cmd, Callback<T> callback) {
        // Returns at once; exceptions from the command are caught on the worker and never reach
        // this caller.
        mExecutor.submit(new Task<T>(cmd, callback));
    }

    private class Task<T> implements Runnable {

        private AbstractCommand<T> mCmd;
        private Callback<T> mCallback;

        private Task(AbstractCommand<T> cmd, Callback<T> callback) {
            mCmd = cmd;
            mCallback = callback;
        }

        @Override
        public void run() {
            // A null command is dropped and its callback is not invoked.
            if (mCmd != null) {
                executeCommand(mCmd, mCallback);
            }
        }

        private void executeCommand(AbstractCommand<T> command, Callback<T> callback) {
            // Any Exception from execute, checked or unchecked, takes the error path; Errors are
            // not caught here.
            try {
                T result = command.execute();
                Logger.reportDebug(STATUS_SUCCESS, command, result);
                // A null callback is allowed: the outcome is still logged but nothing is posted.
                if (callback != null) {
                    reportSuccess(callback, result);
                }
            }
            catch (Exception e) {
                Logger.reportDebug(STATUS_ERROR, command, e);
                if (callback != null) {
                    reportError(callback, e);
                }
            }
        }

        /**
         * The result is captured as final so the posted Runnable can deliver it later on the main
         * thread.
         */
        private void reportSuccess(final Callback<T> callback, final T result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }

        private void reportError(final Callback<T> callback, final Exception error) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(String.valueOf(error.getMessage()));
                }
            });
        }

    }

}
