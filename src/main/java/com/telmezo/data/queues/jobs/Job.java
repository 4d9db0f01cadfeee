package com.telmezo.data.queues.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.User;

import io.reactivex.Observable;

import java.io.IOException;

import org.json.JSONObject;

/**
 * A unit of work run by JobQueue, which stores it (getName, getKey, toPayload) until execute()
 * succeeds and runs it again while shouldRetry says so.
 */
public abstract class Job {
    private final User _user;
    private final ApiToken _apiToken;

    /**
     * @param user User the job acts for; null for none
     * @param apiToken Token the job's requests use; null for the client's own
     */
    public Job(User user, ApiToken apiToken) {
        _user = user;
        _apiToken = apiToken;
    }

    public User getUser() {
        return _user;
    }

    public ApiToken getApiToken() {
        return _apiToken;
    }

    /**
     * Does the work when subscribed; completing without error is success.
     */
    public abstract Observable<?> execute();

    /**
     * Reverts what execute() did.
     */
    public abstract Observable<?> undo();

    /**
     * Whether a failed execute() should run again later.
     */
    public abstract boolean shouldRetry(Throwable throwable);

    /**
     * Kind of job, stored to rebuild it.
     */
    public abstract String getName();

    /**
     * Name of the job that cancels this one; null when there is none.
     */
    public abstract String getOppositeName();

    public abstract String getKey();

    /**
     * What is needed to rebuild the job; may be null.
     */
    public abstract JSONObject toPayload();

    /**
     * Errors that may pass by themselves: no connection (IOException) or a server error, timeout
     * or rate limit (HTTP 5xx, 408, 429). Other HTTP errors would fail again the same way.
     *
     * @param throwable
     * @return
     */
    protected boolean _isApiRecoverableError(Throwable throwable) {
        if(throwable instanceof IOException)
            return true;

        if(throwable instanceof HttpError) {
            int statusCode = ((HttpError) throwable).getStatusCode();

            return statusCode >= 500 || statusCode == 408 || statusCode == 429;
        }

        return false;
    }
}
