package com.telmezo.data.managers;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.collections.likes.events.LikedEpisodeStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageReportStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Actions on episodes: chat messages (send, delete, report) and likes. Each action runs on the io
 * scheduler and reports its progress on the bus.
 */
public class EpisodeManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EpisodeManager.class);

    private final ApiClient _client;
    private final UserManager _users;
    private final EventBus _bus;

    /**
     * Liked state changed in this session, by episode id. Episodes not in here are liked as their
     * liked_at says.
     */
    private final Map<Integer, Boolean> _likes = new ConcurrentHashMap<>();

    public EpisodeManager(ApiClient client, UserManager users, EventBus bus) {
        _client = client;
        _users = users;
        _bus = bus;
    }

    /**
     * Posts the message (route `episode_messages`). Its "status" metadata goes SENDING, then SENT
     * or SEND_FAILURE; the same message object travels in every event, so a retry can post it
     * again.
     */
    public void postMessage(EpisodeMessage message) {
        message.setMetadata("status", EpisodeMessage.Status.SENDING);
        _bus.publish(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sending(message));

        _client.request(new ApiClient.RequestBuilder<EpisodeMessage>()
                .post()
                .route("episode_messages")
                .urlParams(ObjectUtil.mapStrings("episode_id", message.getEpisodeId()))
                .bodyParams(ObjectUtil.mapStrings("text", message.getText()))
                .parser(new ApiResponseEntityParser<EpisodeMessage>(EpisodeMessageJsonParser.PARSER, "message")))
            .subscribeOn(RxSchedulers.io())
            .subscribe(new HandleMessageSendResult(message));
    }

    /**
     * Deletes the message (route `episode_message`). Its "status" metadata goes DELETING, then
     * DELETE_FAILURE on failure; a deleted message keeps DELETING, as it leaves the list.
     */
    public void deleteMessage(EpisodeMessage message) {
        message.setMetadata("status", EpisodeMessage.Status.DELETING);
        _bus.publish(EventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleting(message));

        _client.request(new ApiClient.RequestBuilder<Object>()
                .delete()
                .route("episode_message")
                .urlParams(ObjectUtil.mapStrings(
                    "episode_id", message.getEpisodeId(),
                    "message_id", message.getMessageId()
                )))
            .subscribeOn(RxSchedulers.io())
            .subscribe(new HandleMessageDeleteResult(message));
    }

    /**
     * Reports the message as abuse (route `report_episode_message`). The message status is left
     * as it is; only the report events tell the progress.
     */
    public void reportMessage(EpisodeMessage message) {
        _bus.publish(EventQueues.EPISODE_MESSAGE_REPORT_STATE_CHANGE, EpisodeMessageReportStateChangeEvent.reporting(message));

        _client.request(new ApiClient.RequestBuilder<Object>()
                .post()
                .route("report_episode_message")
                .urlParams(ObjectUtil.mapStrings(
                    "episode_id", message.getEpisodeId(),
                    "message_id", message.getMessageId()
                )))
            .subscribeOn(RxSchedulers.io())
            .subscribe(new HandleMessageReportResult(message));
    }

    public boolean isEpisodeLiked(Episode episode) {
        Boolean liked = _likes.get(episode.getEpisodeId());

        if (liked != null) {
            return liked;
        }

        return !StringUtil.isEmpty(episode.getLikedAt());
    }

    /**
     * Likes the episode for the logged user (route `like_episode`, PUT). The new state and its
     * event follow the API's answer, so a refused like changes nothing.
     */
    public void likeEpisode(Episode episode) {
        _setLiked(episode, true);
    }

    /**
     * Removes the like (route `like_episode`, DELETE); see likeEpisode.
     */
    public void unlikeEpisode(Episode episode) {
        _setLiked(episode, false);
    }

    private void _setLiked(Episode episode, boolean liked) {
        User user = _users.getLoggedUser();

        // Likes belong to a user, and the route is addressed by it.
        if (user == null) {
            LOGGER.warn("Unable to change the like of episode {}: no logged user", episode.getEpisodeId());
            return;
        }

        ApiClient.RequestBuilder<Object> builder = new ApiClient.RequestBuilder<Object>()
            .route("like_episode")
            .urlParams(ObjectUtil.mapStrings(
                "user_id", user.getUserId(),
                "episode_id", episode.getEpisodeId()
            ));

        _client.request(liked ? builder.put() : builder.delete())
            .subscribeOn(RxSchedulers.io())
            .subscribe(new HandleLikeResult(episode, liked));
    }

    private class HandleMessageSendResult extends DefaultObserver<EpisodeMessage> {
        private final EpisodeMessage _message;

        HandleMessageSendResult(EpisodeMessage message) {
            _message = message;
        }

        @Override
        protected void _onNext(EpisodeMessage sent) {
            // The posted object stays the one the list shows; it takes the id and time the API
            // gave the message.
            _message.setMessageId(sent.getMessageId());
            _message.setCreatedAt(sent.getCreatedAt());
            _message.setMetadata("status", EpisodeMessage.Status.SENT);

            _bus.publish(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sent(_message));
        }

        @Override
        protected void _onError(Throwable error) {
            LOGGER.warn("Unable to send message, message: " + error.getMessage());

            _message.setMetadata("status", EpisodeMessage.Status.SEND_FAILURE);

            _bus.publish(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE, EpisodeMessageSendStateChangeEvent.sendFailure(_message, error));
        }
    }

    private class HandleMessageDeleteResult extends DefaultObserver<Object> {
        private final EpisodeMessage _message;

        HandleMessageDeleteResult(EpisodeMessage message) {
            _message = message;
        }

        @Override
        protected void _onCompleted() {
            _bus.publish(EventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleted(_message));
        }

        @Override
        protected void _onError(Throwable error) {
            LOGGER.warn("Unable to delete message " + _message.getMessageId() + ", message: " + error.getMessage());

            _message.setMetadata("status", EpisodeMessage.Status.DELETE_FAILURE);

            _bus.publish(EventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE, EpisodeMessageDeleteStateChangeEvent.deleteFailure(_message));
        }
    }

    private class HandleMessageReportResult extends DefaultObserver<Object> {
        private final EpisodeMessage _message;

        HandleMessageReportResult(EpisodeMessage message) {
            _message = message;
        }

        @Override
        protected void _onCompleted() {
            _bus.publish(EventQueues.EPISODE_MESSAGE_REPORT_STATE_CHANGE, EpisodeMessageReportStateChangeEvent.reported(_message));
        }

        @Override
        protected void _onError(Throwable error) {
            LOGGER.warn("Unable to report message " + _message.getMessageId() + ", message: " + error.getMessage());

            _bus.publish(EventQueues.EPISODE_MESSAGE_REPORT_STATE_CHANGE, EpisodeMessageReportStateChangeEvent.reportFailure(_message));
        }
    }

    private class HandleLikeResult extends DefaultObserver<Object> {
        private final Episode _episode;
        private final boolean _liked;

        HandleLikeResult(Episode episode, boolean liked) {
            _episode = episode;
            _liked = liked;
        }

        @Override
        protected void _onCompleted() {
            _likes.put(_episode.getEpisodeId(), _liked);

            _bus.publish(
                EventQueues.LIKED_EPISODE_STATE_CHANGE,
                _liked
                    ? LikedEpisodeStateChangeEvent.added(_episode)
                    : LikedEpisodeStateChangeEvent.removed(_episode)
            );
        }

        @Override
        protected void _onError(Throwable error) {
            LOGGER.warn("Unable to change the like of episode " + _episode.getEpisodeId() + ", message: " + error.getMessage());
        }
    }
}
