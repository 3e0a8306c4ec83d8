package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for Google Play services' Task, not the real library: a task that is already complete
 * with its result; listeners are called on the main thread, as the real one calls them.
 */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public TResult getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
