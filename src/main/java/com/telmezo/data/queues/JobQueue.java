package com.telmezo.data.queues;

import com.telmezo.data.database.tables.QueuedJobs;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs jobs on the io scheduler, keeping each in the QueuedJobs table until it succeeds. A job
 * failing with an error its shouldRetry accepts runs again a few times, each after a longer wait;
 * if it still fails its row stays, and restore() runs it at the next start. Any other failure
 * drops the row, since running the job again would fail the same way.
 */
public class JobQueue {
    private static final Logger LOGGER = LoggerFactory.getLogger(JobQueue.class);

    /**
     * Queue name of the rows; one queue serves the whole app.
     */
    private static final String QUEUE_NAME = "default";

    /**
     * Runs of a job within one app start, the first included.
     */
    private static final int MAX_ATTEMPTS = 3;

    /**
     * Wait before the second run; the n-th retry waits n times this.
     */
    private static final long RETRY_DELAY_MS = 5000;

    private final QueuedJobs _table;

    /**
     * Builds a job back from its stored row.
     */
    public interface Factory {
        /**
         * @return null for rows of jobs this factory does not know
         */
        Job create(QueuedJob row);
    }


    public JobQueue(QueuedJobs table) {
        _table = table;
    }

    /**
     * Store the job and run it.
     *
     * @param job
     */
    public void add(final Job job) {
        RxSchedulers.io().scheduleDirect(new DefaultRunnable() {
            @Override
            protected void _run() {
                QueuedJob row = new QueuedJob()
                        .setQueueName(QUEUE_NAME)
                        .setName(job.getName())
                        .setKey(job.getKey())
                        .setCreatedAt(_now())
                        .setDelay(0)
                        .setPayload(job.toPayload())
                        .setUser(job.getUser())
                        .setApiToken(job.getApiToken());

                // A job that cannot be stored still runs; it is only lost if the app stops first.
                try {
                    _table.insert(row);
                }
                catch(Exception e) {
                    LOGGER.error("Error while storing job " + job.getKey() + ": " + e.getMessage());
                }

                _execute(job, row.getId(), 1);
            }
        });
    }

    /**
     * Run the jobs stored by earlier runs of the app that the factory rebuilds. Called once at
     * start, before any add(), so no job of this run is picked up twice.
     *
     * @param factory
     */
    public void restore(Factory factory) {
        for(QueuedJob row : _table.getJobs(QUEUE_NAME)) {
            Job job = factory.create(row);

            if(job != null)
                _schedule(job, row.getId(), 1, row.getDelay());
        }
    }


    private void _schedule(final Job job, final long rowId, final int attempt, long delay) {
        RxSchedulers.io().scheduleDirect(new DefaultRunnable() {
            @Override
            protected void _run() {
                _execute(job, rowId, attempt);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Run the job on the current (io) thread: execute() does its work when subscribed.
     */
    private void _execute(final Job job, final long rowId, final int attempt) {
        job.execute().subscribe(new DefaultObserver<Object>() {
            @Override
            protected void _onCompleted() {
                _delete(rowId);
            }

            @Override
            protected void _onError(Throwable e) {
                if(!job.shouldRetry(e)) {
                    LOGGER.warn("Job " + job.getKey() + " failed for good: " + e.getMessage());
                    _delete(rowId);
                    return;
                }

                if(attempt >= MAX_ATTEMPTS) {
                    LOGGER.warn("Job " + job.getKey() + " failed " + attempt + " times, kept for the next start: " + e.getMessage());
                    return;
                }

                _schedule(job, rowId, attempt + 1, RETRY_DELAY_MS * attempt);
            }
        });
    }

    private void _delete(long rowId) {
        // 0: the job was never stored.
        if(rowId > 0)
            _table.delete(rowId);
    }

    private static String _now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.format(new Date());
    }
}
