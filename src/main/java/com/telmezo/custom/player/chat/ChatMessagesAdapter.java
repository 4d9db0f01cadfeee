package com.telmezo.custom.player.chat;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.emojione.Emojione;
import com.telmezo.custom.Application;
import com.telmezo.custom.analytics.GoogleAnalyticsManager;
import com.telmezo.custom.common.adapter.ItemAdapter;
import com.telmezo.custom.common.dialog.DialogBuilder;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.util.FormatUtil;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Adapter for the chat list of one episode. Which side, badges and menu actions a row gets depends
 * on the logged user, the episode author and the message "status" metadata.
 */
public class ChatMessagesAdapter extends ItemAdapter<EpisodeMessage, EpisodeMessageViewHolder> {

    /**
     * Injected dependencies.
     */
    @Inject
    ImageLoader _imageLoader;

    @Inject
    UserManager _userManager;

    @Inject
    EpisodeManager _episodeManager;

    @Inject
    DataManager _dataManager;

    @Inject
    GoogleAnalyticsManager _analyticsManager;

    /**
     * Episode
     */
    private final Episode _episode;

    /**
     * Constructor.
     */
    protected ChatMessagesAdapter(Episode episode) {
        // Fields must be injected before any row is bound, because binding and the menu checks use
        // the managers.
        Application.injector().inject(this);

        _episode = episode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EpisodeMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.chat_messages_item, parent, false);

        return new EpisodeMessageViewHolder(v);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(EpisodeMessageViewHolder holder, int position) {
        // Theme colors are read from the current application settings on every bind.
        _applyTheme(holder);

        EpisodeMessage message = get(position);
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);
        boolean isHost = _isHost(message);
        boolean isYou = _isYou(message);
        boolean hasMenu;

        // Your own messages use the right-hand layout and all others the left. Exactly one side is
        // visible.
        holder.leftUser.setVisibility(!isYou ? View.VISIBLE : View.GONE);
        holder.rightUser.setVisibility(isYou ? View.VISIBLE : View.GONE);

        ImageView imageView = isYou ? holder.rightImage : holder.leftImage;
        // The placeholder is set before the load starts, so a reused holder does not keep showing
        // the previous author's image while the thumbnail loads.
        imageView.setImageResource(R.drawable.ic_user_placeholder);
        _imageLoader.loadThumbnail(getActivity(), message.getAuthorImageOriginalUrl(), imageView);

        // The host badge follows the visible side and stays hidden on non-host messages.
        holder.leftHost.setVisibility(!isYou && isHost ? View.VISIBLE : View.GONE);
        holder.rightHost.setVisibility(isYou && isHost ? View.VISIBLE : View.GONE);

        holder.sender.setText(message.getAuthorFullname());

        // The creation time is parsed as an ISO UTC timestamp and shown relative to now.
        holder.timestamp.setText(
            FormatUtil.formatTimeAgo(
                getActivity(),
                FormatUtil.parseISODateTimeUTC(message.getCreatedAt()).getTime()
            )
        );

        holder.text.setText(Emojione.shortnameToUnicode(message.getText(), true));

        // Enable space in the menu only if there's a menu available
        hasMenu = _canBan(message, false) || _canDelete(message, false) || _canResend(message) ||
                  _canBan(message, true) || _canDelete(message, true) || _canReport(message);

        holder.menuContainer.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
        // Pending rows hide the menu button but keep its space. The whole container is removed
        // only when no action applies.
        holder.menu.setVisibility((status != null && status.isPending()) || ! hasMenu ? View.INVISIBLE : View.VISIBLE);
        // A new listener on each bind ties the menu to this message rather than to whatever the
        // holder showed before.
        holder.menu.setOnClickListener(new MenuClickListener(message, _dataManager));

        // The status indicator only turns invisible so the row keeps its layout. The retry
        // indicator is removed outright.
        holder.status.setVisibility(status != null && status.isPending() ? View.VISIBLE : View.INVISIBLE);
        holder.retry.setVisibility(status != null && status.isFailure() ? View.VISIBLE : View.GONE);
        // Pending messages are drawn at 25% opacity.
        holder.container.setAlpha(status != null && status.isPending() ? 0.25f : 1f);

        // Messages without "new" metadata are treated as not new.
        boolean isNew = message.getMetadata("new", boolean.class, false);
        holder.new_message.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }



    /**
     * Check if the input item is mine.
     *
     * @param     message     Message to check
     *
     * @return    True if the message has been sent by the logged user, false otherwise
     */
    protected boolean _isYou(EpisodeMessage message) {
        User user = _userManager.getLoggedUser();

        // With no logged user, no message counts as yours.
        return user != null && message.getAuthorId() == user.getUserId();
    }

    /**
     * Check if the input item is the host.
     *
     * @param     message     Message to check
     *
     * @return    True if the message has been sent from the episode author, false otherwise
     */
    protected boolean _isHost(EpisodeMessage message) {
        // Host means the episode author, whoever is logged in.
        return _episode.getAuthorId() == message.getAuthorId();
    }

    /**
     * Check if the logged user is the episode author.
     *
     * @return    True if the logged user is the author of the episode.
     */
    protected boolean _canModify() {
        User user = _userManager.getLoggedUser();

        // Returns false when nobody is logged in.
        return user != null && _episode.getAuthorId() == user.getUserId();
    }

    /**
     * Check if the "report abuse" feature should be enabled for the input message.
     *
     * @param     message     EpisodeMessage to check
     *
     * @return    True if reporting the message is allowed.
     */
    protected boolean _canReport(EpisodeMessage message) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        // Not allowed on pending messages
        if (status != null && status.isPending()) return false;

        // You can report only:
        // - if you're logged in
        // - if you're not the author
        // - if the message was not sent by you
        return _userManager.isUserLogged() && !_canModify() && !_isYou(message);
    }

    /**
     * Check if the ban feature should be enabled for the input message.
     *
     * @param     message        EpisodeMessage to check
     * @param     failed         Check for the retry action after a failed ban
     *
     * @return    True if banning is allowed.
     */
    protected boolean _canBan(EpisodeMessage message, boolean failed) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        // Not allowed on pending messages
        if (status != null && status.isPending()) return false;

        User user = _userManager.getLoggedUser();

        return (
            // The episode author can ban other users
            _canModify() && user != null && user.getUserId() != message.getAuthorId() &&
            // The retry action is shown only if banning failed, the normal one otherwise
            failed == (status == EpisodeMessage.Status.BAN_FAILURE)
        );
    }

    /**
     * Check if the delete feature should be enabled for the input message.
     *
     * @param     message        EpisodeMessage to check
     * @param     failed         Check for the retry action after a failed deletion
     *
     * @return    True if deletion is allowed.
     */
    protected boolean _canDelete(EpisodeMessage message, boolean failed) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        // Not allowed on pending messages
        if (status != null && status.isPending()) return false;

        User user = _userManager.getLoggedUser();

        return (
            // You can delete messages if you're the episode author or you sent the message
            (_canModify() || (user != null && user.getUserId() == message.getAuthorId())) &&
            // The retry action is shown only if deletion failed, the normal one otherwise
            failed == (status == EpisodeMessage.Status.DELETE_FAILURE)
        );
    }

    /**
     * Check if the resend feature should be enabled for the input message.
     *
     * @param     message        EpisodeMessage to check
     *
     * @return    True if resending the message is allowed.
     */
    protected boolean _canResend(EpisodeMessage message) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        // Only a failed send can be resent. A null status gives false.
        return (status == EpisodeMessage.Status.SEND_FAILURE);
    }

    /**
     * Get all items created by an author.
     *
     * @param   authorId  Author's id.
     *
     * @return  List of EpisodeMessages
     */
    public List<EpisodeMessage> getItemsByAuthorId(int authorId) {
        // A fresh list that the caller may change or iterate while removing items from the
        // adapter.
        List<EpisodeMessage> messages = new LinkedList<>();

        for(int i = 0; i < getItemCount(); i ++) {
            EpisodeMessage message = get(i);

            if (message.getAuthorId() == authorId) {
                messages.add(message);
            }
        }

        return messages;
    }

    /**
     * Remove all items created by an author.
     *
     * @param     authorId     Author's id.
     */
    public void removeByAuthorId(int authorId) {
        // Matches are collected into a separate list first, so removing them does not shift the
        // positions that getItemsByAuthorId walks by index.
        for(EpisodeMessage message : getItemsByAuthorId(authorId)) {
            remove(message);
        }
    }

    /**
     * Menu click listener.
     */
    private class MenuClickListener implements View.OnClickListener {
        private final EpisodeMessage _message;
        private final DataManager _manager;

        public MenuClickListener(EpisodeMessage message, DataManager manager) {
            _message = message;
            _manager = manager;
        }

        @Override
        public void onClick(View v) {
            final UserApplication application = _manager.getApplication();

            PopupMenu popup = new PopupMenu(getActivity(), v);

            popup.getMenuInflater().inflate(R.menu.popup_menu_chat, popup.getMenu());
            // Visibility is recomputed from the same checks when the menu opens, so it reflects
            // status changes since the row was bound.
            popup.getMenu().findItem(R.id.action_block).setVisible(_canBan(_message, false));
            popup.getMenu().findItem(R.id.action_delete).setVisible(_canDelete(_message, false));
            popup.getMenu().findItem(R.id.action_retry_send).setVisible(_canResend(_message));
            popup.getMenu().findItem(R.id.action_retry_block).setVisible(_canBan(_message, true));
            popup.getMenu().findItem(R.id.action_retry_delete).setVisible(_canDelete(_message, true));
            popup.getMenu().findItem(R.id.action_report).setVisible(_canReport(_message));
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Status is read when the item is picked and captured by the dialog callbacks
                    // below.
                    final EpisodeMessage.Status status = _message.getMetadata("status", EpisodeMessage.Status.class);

                    switch(item.getItemId()) {
                        case R.id.action_block:
                        case R.id.action_retry_block: // Action is the same of normal block

                            DialogBuilder.confirmation(
                                getActivity(), application,
                                getResources().getString(R.string.chat_block_user_confirm_title),
                                getResources().getString(R.string.chat_block_user_confirm_yes),
                                new DialogBuilder.ConfirmationDialogListener() {
                                    @Override
                                    public void onYes() {
                                        // The user to block is built only from the author fields
                                        // carried by the message.
                                        _userManager.blockUser(
                                            new User(_message.getAuthorId())
                                                .setFullname(_message.getAuthorFullname())
                                                .setImageOriginalUrl(_message.getAuthorImageOriginalUrl())
                                        );
                                    }
                                }
                            );

                            return true;

                        case R.id.action_delete:
                        case R.id.action_retry_delete: // Action is the same of normal deletion

                            DialogBuilder.confirmation(
                                getActivity(), application,
                                getResources().getString(R.string.chat_delete_message_confirm_title),
                                getResources().getString(R.string.chat_delete_message_confirm_yes),
                                new DialogBuilder.ConfirmationDialogListener() {
                                    @Override
                                    public void onYes() {
                                        // A message whose send failed is only dropped from the
                                        // list. Any other status goes through the episode manager.
                                        if (status == EpisodeMessage.Status.SEND_FAILURE) {
                                            remove(_message);
                                        } else {
                                            _episodeManager.deleteMessage(_message);
                                        }
                                    }
                                }
                            );

                            return true;

                        case R.id.action_retry_send:

                            // Retry posts the same message object again.
                            _episodeManager.postMessage(_message);

                            return true;

                        case R.id.action_report:

                            DialogBuilder.confirmation(
                                getActivity(), application,
                                getResources().getString(R.string.chat_report_abuse_confirm_title),
                                getResources().getString(R.string.action_report),
                                new DialogBuilder.ConfirmationDialogListener() {
                                    @Override
                                    public void onYes() {
                                        _episodeManager.reportMessage(_message);
                                        // The event label is the message text and the value is
                                        // always 1.
                                        _analyticsManager.trackUserAction(
                                                "UserActions",
                                                "ReportMessage",
                                                _message.getText(),
                                                1L
                                        );
                                    }
                                }
                            );

                            return true;
                    }

                    // Item ids not handled above are still reported as consumed.
                    return true;
                }
            });

            popup.show();
        }
    }

    /**
     * Apply theme.
     */
    private void _applyTheme(EpisodeMessageViewHolder holder) {
        UserApplication application = _dataManager.getApplication();

        ViewUtil.applyColor(getActivity(), application, holder.leftImage);
        ViewUtil.applyColor(getActivity(), application, holder.leftHost);
        ViewUtil.applyColor(getActivity(), application, holder.rightImage);
        ViewUtil.applyColor(getActivity(), application, holder.rightHost);
        ViewUtil.applyColor(getActivity(), application, holder.status);
        ViewUtil.applyLinksColor(getActivity(), application, holder.text);
    }
}
