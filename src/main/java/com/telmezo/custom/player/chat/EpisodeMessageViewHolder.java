/*
 * Caches the views of one chat row once, when the holder is created, so binding the row again
 * needs no further lookups. The holder only stores references; all visibility and content is set
 * by whoever binds it.
 */
package com.telmezo.custom.player.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.custom.prod.app_52685.R;

/**
 * Views of one chat row (R.layout.chat_messages_item). The author's picture and host badge exist
 * on both sides: ChatMessagesAdapter shows the left ones for others' messages and the right ones
 * for the logged user's.
 */
public class EpisodeMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Fields are package-visible so the adapter in this package can read them directly. Each one
     * is whatever findViewById returned, which is null when the inflated layout has no view with
     * that id.
     */
    View leftUser;
    View rightUser;
    ImageView leftImage;
    ImageView rightImage;
    View leftHost;
    View rightHost;
    TextView sender;
    TextView timestamp;
    TextView text;
    View menuContainer;
    View menu;
    View status;
    View retry;
    View container;
    View new_message;

    /**
     * RecyclerView reuses a holder for other messages. So any view the adapter shows, hides or
     * fills here must be set again on every bind, or it keeps the previous message's state.
     */
    public EpisodeMessageViewHolder(View itemView) {
        super(itemView);

        leftUser = itemView.findViewById(R.id.chat_item_left_user);
        rightUser = itemView.findViewById(R.id.chat_item_right_user);
        leftImage = itemView.findViewById(R.id.chat_item_left_image);
        rightImage = itemView.findViewById(R.id.chat_item_right_image);
        leftHost = itemView.findViewById(R.id.chat_item_left_host);
        rightHost = itemView.findViewById(R.id.chat_item_right_host);
        sender = itemView.findViewById(R.id.chat_item_sender);
        timestamp = itemView.findViewById(R.id.chat_item_timestamp);
        text = itemView.findViewById(R.id.chat_item_text);
        menuContainer = itemView.findViewById(R.id.chat_item_menu_container);
        menu = itemView.findViewById(R.id.chat_item_menu);
        status = itemView.findViewById(R.id.chat_item_status);
        retry = itemView.findViewById(R.id.chat_item_retry);
        container = itemView.findViewById(R.id.chat_item_container);
        new_message = itemView.findViewById(R.id.chat_item_new);
    }
}
