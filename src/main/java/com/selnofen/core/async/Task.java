package com.selnofen.core.async;

import com.selnofen.core.util.IContext;
import com.selnofen.core.util.Status;

/**
 * A callback with a life cycle: it carries a token, a status and timing
 * information.
 * 
 * This is an Abstract class and the clients are expected to overload the
 * callback function {@link Task#execute()}. The call back function should
 * return the method's return value.
 * 
 * @param <R>
 *            the return type.
 */
public abstract class Task<R> extends ICallback<R> {
	
    
    /**
     * Callback to run; returns the task's result.
     */
    public abstract R execute();
    
    private Status taskStatus;
    private final int token;
    private long startTime;
    private long totalTime;
    private long runningStartTime;
    private long runTime;
    private IContext contextSdk;
    
    public IContext getContextSdk() {
        return contextSdk;
    }
    
    public Status getTaskStatus() {
        return taskStatus;
    }
    
    public int getToken() {
        return token;
    }
    
    public Task(int token) {
        this(token, null);
    }
    
    public Task(int token, IContext contextSdk) {
        this.token = token;
        this.contextSdk = contextSdk;
        taskStatus = Status.Initialize;
        // startTime is set here and set again when the task becomes Pending.
        startTime = System.currentTimeMillis();
    }
    
    public void setContext(IContext ctx) {
        contextSdk = ctx;
    }
    
    final long getRunTime() {
        return runTime;
    }
    
    final long getTotalTime() {
        return totalTime;
    }
    
    /**
     * Pending restarts the total clock, Running starts the run clock, and either finished status
     * computes totalTime and runTime from them. Other statuses only change taskStatus.
     */
    final void updateStatus(Status taskStatus) {
        this.taskStatus = taskStatus;
        long ctm = System.currentTimeMillis();
        if (taskStatus == Status.FinishedSuccessfully || taskStatus == Status.FinishedWithError) {
            totalTime = ctm - startTime;
            // runningStartTime stays 0 until Running is set, so runTime is an elapsed time only
            // after a Running transition.
            runTime = ctm - runningStartTime;
            return;
        }
        if (taskStatus == Status.Pending) {
            startTime = ctm;
            return;
        }
        if (taskStatus == Status.Running) { 
            runningStartTime = ctm;
            return;
        }
    }
}
