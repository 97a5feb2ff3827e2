// Stand-in for CoCo's CoCoAdapter (library not served): result callback with overridable success/failure.
package com.qw.photo.callback;

public abstract class CoCoAdapter<T> {
    public void onSuccess(T data) {
    }

    public void onFailed(Exception exception) {
    }
}
