/*
 * Callback contract for reporting a finished task's result as an untyped object.
 */
package com.selrinia.oyicabpartner.async_task.async_task;

public interface OnAsyncTaskCompletedCallback {
    public void onTaskCompleted(Object obj);
}
