// Stand-in for Google Play services' OnCompleteListener: called when the task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
