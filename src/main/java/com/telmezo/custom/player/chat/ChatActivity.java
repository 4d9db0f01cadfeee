package com.telmezo.custom.player.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageReportStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.UserBlockStateChangeEvent;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Chat of one episode (extra "episode"): its messages, newest at the bottom, older pages loaded
 * while scrolling up, and a field to write to it. Rows follow the send, delete, report and block
 * events of their messages; the adapter itself only draws rows and offers their actions.
 */
public class ChatActivity extends BaseActivity {
    public static final String EXTRA_EPISODE = "episode";

    /**
     * How close to the oldest loaded message the list may get before the next page is asked for.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;

    @Inject ApiClient _apiClient;
    @Inject EpisodeManager _episodeManager;

    private RecyclerView _list;
    private View _loading;
    private EditText _messageText;
    private ImageButton _sendButton;

    private Episode _episode;
    private ChatMessagesAdapter _adapter;
    private LinearLayoutManager _layoutManager;
    private ChatMessagesPager _pager;
    private boolean _loadingPage;
    private CompositeDisposable _subscription;

    // ====================================================== Lifecycle events

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Injection must come before the pager is built with the API client.
        Application.injector().inject(this);

        _episode = (Episode) getIntent().getSerializableExtra(EXTRA_EPISODE);

        _list = findViewById(R.id.chat_messages_list);
        _loading = findViewById(R.id.chat_loading);
        _messageText = findViewById(R.id.chat_message_text);
        _sendButton = findViewById(R.id.chat_send_button);

        setSupportActionBar(findViewById(R.id.chat_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(_episode.getTitle());

        _adapter = new ChatMessagesAdapter(_episode);
        // Pages come newest first: a reversed layout puts item 0, the newest, at the bottom, and
        // the older pages grow upwards.
        _layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        _list.setLayoutManager(_layoutManager);
        _list.setAdapter(_adapter);
        _list.addOnScrollListener(new HandleScroll());

        _pager = new ChatMessagesPager(_apiClient, _episode);

        _messageText.addTextChangedListener(new HandleTextChange());
        _sendButton.setOnClickListener(new HandleSendClick());

        _subscription = new CompositeDisposable(
            _bus.queue(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleSendStateChange()),
            _bus.queue(EventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleDeleteStateChange()),
            _bus.queue(EventQueues.EPISODE_MESSAGE_REPORT_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleReportStateChange()),
            _bus.queue(EventQueues.USER_BLOCK_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleBlockStateChange()),
            _bus.queue(EventQueues.LOGGED_USER_UPDATE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleUserChange()),
            _bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleUserChange())
        );

        _loadNextPage();
    }

    @Override
    protected void onStart() {
        super.onStart();

        ViewUtil.applyColor(this, _dataManager.getApplication(), _sendButton);
        _hydrateInput();
    }

    @Override
    protected void onDestroy() {
        // Also drops a page request still out: its rows have nowhere to go.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    // ====================================================== Callbacks

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String _getAnalyticsScreenName() {
        return "/chat";
    }

    // ====================================================== Internals

    /**
     * One page request at a time: the pager knows the next page only once the previous one has
     * arrived.
     */
    private void _loadNextPage() {
        if (_loadingPage || !_pager.hasNextPage()) {
            return;
        }

        _loadingPage = true;
        _loading.setVisibility(_adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        _subscription.add(
            _pager.nextPage()
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new HandlePage())
        );
    }

    /**
     * Messages are written by the logged user: with nobody logged in the field is disabled and
     * tells why.
     */
    private void _hydrateInput() {
        boolean logged = _userManager.isUserLogged();

        _messageText.setEnabled(logged);
        _messageText.setHint(logged ? R.string.chat_message_hint : R.string.chat_login_required);
        ViewUtil.setEnabled(_sendButton, logged && _messageText.getText().toString().trim().length() > 0);
    }

    /**
     * The new message shows at once, as pending, at the bottom; EpisodeManager then moves its
     * status on and the send events redraw its row.
     */
    private void _send() {
        String text = _messageText.getText().toString().trim();
        User user = _userManager.getLoggedUser();

        if (text.isEmpty() || user == null) {
            return;
        }

        EpisodeMessage message = new EpisodeMessage()
            .setEpisodeId(_episode.getEpisodeId())
            .setAuthorId(user.getUserId())
            .setAuthorFullname(user.getFullname())
            .setAuthorImageOriginalUrl(user.getImageOriginalUrl())
            .setText(text)
            .setCreatedAt(_formatISODateTimeUTC(new Date()))
            .setMetadata("status", EpisodeMessage.Status.SENDING);

        _adapter.add(0, message);
        _list.scrollToPosition(0);
        _messageText.setText("");

        _episodeManager.postMessage(message);
    }

    private static String _formatISODateTimeUTC(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private boolean _isOfThisEpisode(EpisodeMessage message) {
        return message.getEpisodeId() == _episode.getEpisodeId();
    }

    /**
     * Redraws the row of a message whose status changed (the events carry the listed object).
     */
    private void _refresh(EpisodeMessage message) {
        int position = _adapter.indexOf(message);
        if (position >= 0) {
            _adapter.notifyItemChanged(position);
        }
    }

    /**
     * Rows of a user being blocked take the block's status; UserManager knows nothing of them.
     */
    private void _setAuthorStatus(int authorId, EpisodeMessage.Status status) {
        for (EpisodeMessage message : _adapter.getItemsByAuthorId(authorId)) {
            message.setMetadata("status", status);
            _refresh(message);
        }
    }

    // ====================================================== Events

    private class HandlePage extends DefaultObserver<List<EpisodeMessage>> {
        @Override
        protected void _onNext(List<EpisodeMessage> messages) {
            // Each page is older than what is listed, so it goes after it (above, on screen).
            _adapter.add(messages);
        }

        @Override
        protected void _onCompleted() {
            _loadingPage = false;
            _loading.setVisibility(View.GONE);
        }

        @Override
        protected void _onError(Throwable e) {
            super._onError(e);

            // The pager stays on the failed page, so the next scroll retries it.
            _loadingPage = false;
            _loading.setVisibility(View.GONE);
            Toast.makeText(ChatActivity.this, R.string.chat_load_error, Toast.LENGTH_SHORT).show();
        }
    }

    private class HandleScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (_layoutManager.findLastVisibleItemPosition() >= _adapter.getItemCount() - LOAD_MORE_THRESHOLD) {
                _loadNextPage();
            }
        }
    }

    private class HandleTextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            _hydrateInput();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class HandleSendClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            _send();
        }
    }

    private class HandleSendStateChange extends DefaultConsumer<EpisodeMessageSendStateChangeEvent> {
        @Override
        protected void _accept(EpisodeMessageSendStateChangeEvent event) {
            if (_isOfThisEpisode(event.getMessage())) {
                _refresh(event.getMessage());
            }
        }
    }

    private class HandleDeleteStateChange extends DefaultConsumer<EpisodeMessageDeleteStateChangeEvent> {
        @Override
        protected void _accept(EpisodeMessageDeleteStateChangeEvent event) {
            if (!_isOfThisEpisode(event.getMessage())) {
                return;
            }

            if (event.getState() == EpisodeMessageDeleteStateChangeEvent.State.DELETE_SUCCESS) {
                _adapter.remove(event.getMessage());
            } else {
                _refresh(event.getMessage());
            }
        }
    }

    /**
     * A message reported as abuse leaves the reporter's list.
     */
    private class HandleReportStateChange extends DefaultConsumer<EpisodeMessageReportStateChangeEvent> {
        @Override
        protected void _accept(EpisodeMessageReportStateChangeEvent event) {
            if (_isOfThisEpisode(event.getMessage())
                && event.getState() == EpisodeMessageReportStateChangeEvent.State.REPORT_SUCCESS) {
                _adapter.remove(event.getMessage());
            }
        }
    }

    private class HandleBlockStateChange extends DefaultConsumer<UserBlockStateChangeEvent> {
        @Override
        protected void _accept(UserBlockStateChangeEvent event) {
            int authorId = event.getUser().getUserId();

            switch (event.getState()) {
                case BLOCKING:
                    _setAuthorStatus(authorId, EpisodeMessage.Status.BANNING);
                    break;

                case BLOCK_SUCCESS:
                    _adapter.removeByAuthorId(authorId);
                    break;

                case BLOCK_FAILURE:
                    _setAuthorStatus(authorId, EpisodeMessage.Status.BAN_FAILURE);
                    break;
            }
        }
    }

    /**
     * Who is logged in decides the rows' sides and actions and whether the field is enabled.
     */
    private class HandleUserChange extends DefaultConsumer<Object> {
        @Override
        protected void _accept(Object event) {
            _hydrateInput();
            _adapter.notifyDataSetChanged();
        }
    }
}
