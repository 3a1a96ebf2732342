// Stand-in for Google Play services' Task (the served library needs androidx.fragment to load):
// a task that is already complete, which calls each listener as it is added.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final boolean mSuccessful;
    private final T mResult;

    public Task(boolean successful, T result) {
        mSuccessful = successful;
        mResult = result;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public T getResult() {
        return mResult;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** Runs the continuation on success; a failure, or a continuation that throws, fails the new task. */
    public <R> Task<R> onSuccessTask(SuccessContinuation<T, R> continuation) {
        try {
            return mSuccessful ? continuation.then(mResult) : new Task<R>(false, null);
        } catch (Exception e) {
            return new Task<>(false, null);
        }
    }

    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        if (mSuccessful) {
            listener.onSuccess(mResult);
        }
        return this;
    }
}
