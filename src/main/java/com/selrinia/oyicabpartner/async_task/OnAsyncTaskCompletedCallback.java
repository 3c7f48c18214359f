/*
 * Single-method callback that receives a task's result as a plain Object.
 */
package com.selrinia.oyicabpartner.async_task;

public interface OnAsyncTaskCompletedCallback {
    void onTaskCompleted(Object object);
}
