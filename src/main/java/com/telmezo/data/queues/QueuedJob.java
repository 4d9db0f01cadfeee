package com.telmezo.data.queues;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;

import org.json.JSONObject;

/**
 * A job as stored in the QueuedJobs table: what is needed to rebuild the Job after a restart.
 */
public class QueuedJob {
    private long _id;
    private String _queueName;
    private String _name;
    private String _key;
    private String _createdAt;
    private long _delay;
    private JSONObject _payload;
    private User _user;
    private ApiToken _apiToken;

    /**
     * Row id in the table, 0 until stored.
     */
    public long getId() {
        return _id;
    }

    public QueuedJob setId(long id) {
        _id = id;
        return this;
    }

    public String getQueueName() {
        return _queueName;
    }

    public QueuedJob setQueueName(String queueName) {
        _queueName = queueName;
        return this;
    }

    /**
     * The job's getName(), which tells which kind of Job to rebuild.
     */
    public String getName() {
        return _name;
    }

    public QueuedJob setName(String name) {
        _name = name;
        return this;
    }

    public String getKey() {
        return _key;
    }

    public QueuedJob setKey(String key) {
        _key = key;
        return this;
    }

    /**
     * ISO-8601 UTC.
     */
    public String getCreatedAt() {
        return _createdAt;
    }

    public QueuedJob setCreatedAt(String createdAt) {
        _createdAt = createdAt;
        return this;
    }

    /**
     * Wait in ms before the job runs.
     */
    public long getDelay() {
        return _delay;
    }

    public QueuedJob setDelay(long delay) {
        _delay = delay;
        return this;
    }

    public JSONObject getPayload() {
        return _payload;
    }

    public QueuedJob setPayload(JSONObject payload) {
        _payload = payload;
        return this;
    }

    public User getUser() {
        return _user;
    }

    public QueuedJob setUser(User user) {
        _user = user;
        return this;
    }

    public ApiToken getApiToken() {
        return _apiToken;
    }

    public QueuedJob setApiToken(ApiToken apiToken) {
        _apiToken = apiToken;
        return this;
    }
}
