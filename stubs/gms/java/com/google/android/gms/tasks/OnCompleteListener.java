package com.google.android.gms.tasks;

/*
 * Stand-in for Google Play services' OnCompleteListener, not the real library.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
