/*
 * Exercises the chat screen of episode 2006 against the ApiServer. _login stores a user and an
 * optional token and restores UserManager; _open builds ChatActivity for a given episode author
 * and waits for the first rows. The row, menu, pick and confirm helpers stand in for a user's
 * taps. _activity, _list and _adapter are set by _open and read by those helpers, so _open must
 * run before any of them. Outages are made by stopping the server and restarting it on the same
 * port, which lets failed loads, sends, deletes and blocks be retried; one test drives
 * ChatMessagesPager directly, without an activity.
 */
package com.telmezo.custom.player.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.telmezo.custom.AppTestCase;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.stubs.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends AppTestCase {
    /**
     * Set by each _open call; a second _open replaces all three fields.
     */
    private ChatActivity _activity;
    private RecyclerView _list;
    private ChatMessagesAdapter _adapter;

    @Test
    public void showsFirstPageThenNextOnScrollRetryingAFailedOne() {
        _login(1002, ApiServer.getAccessToken());
        // Posts 30 messages as user 1002 and waits until the server holds all of them, so the chat
        // has 35 messages with the five it already held.
        for (int i = 0; i < 30; i++) {
            singleton(EpisodeManager.class).postMessage(new EpisodeMessage().setEpisodeId(2006).setText("m" + i));
        }
        idleUntil(() -> ApiServer.getPostedMessages().size() == 30);

        _open(1001);
        // The first page holds 30 rows, newest first, led by 9036.
        assertEquals(30, _adapter.getItemCount());
        assertEquals(9036, _adapter.get(0).getMessageId());

        // With the server down, scrolling to the last row asks for the next page; the request
        // fails with a toast and the 30 rows stay.
        int port = _stopServer();
        _list.scrollToPosition(29);
        idleUntil(() -> _activity.getString(R.string.chat_load_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, _adapter.getItemCount());
        ApiServer.start(port);
        // Scrolls back to the top, so the second scroll to row 29 loads the five older messages,
        // down to 9001 at index 34.
        _rowAt(0);
        _list.scrollToPosition(29);
        idleUntil(() -> _adapter.getItemCount() == 35);
        assertEquals(9001, _adapter.get(34).getMessageId());

        EpisodeMessageViewHolder row = _row(9001);
        // The escaped character is how the emoji in the message text is shown.
        assertEquals("Good morning everybody \uD83D\uDC4B", row.text.getText().toString());
        // The timestamp is FormatUtil's time-ago text of the creation time, computed here the same
        // way.
        assertEquals(FormatUtil.formatTimeAgo(_activity, FormatUtil.parseISODateTimeUTC("2026-10-31T08:01:00Z").getTime()).toString(),
            row.timestamp.getText().toString());
        // 9001 is by the host and is laid out on the left; 9002 is by a listener and shows as a
        // user row on the right.
        assertEquals(View.VISIBLE, row.leftHost.getVisibility());
        assertEquals(View.VISIBLE, _row(9002).rightUser.getVisibility());
    }

    @Test
    public void sendShowsPendingThenSentAndRetryAfterRefusal() {
        _login(1002, ApiServer.getAccessToken());
        _open(1001);

        // With the server down, both sends fail and show retry; the newest message sits at row 0.
        int port = _stopServer();
        _send("First");
        _send("Second");
        idleUntil(() -> _rowAt(0).retry.getVisibility() == View.VISIBLE && _rowAt(1).retry.getVisibility() == View.VISIBLE);
        // A failed row is drawn fully opaque, unlike a pending one.
        assertEquals(1f, _rowAt(0).container.getAlpha(), 0f);
        // A failed send offers only retry and delete.
        assertEquals(_ids(R.id.action_retry_send, R.id.action_delete), _menu(_rowAt(1)));
        ApiServer.start(port);
        // Deletes First, the older failed row, so Second moves to row 0 and 9005 to row 1.
        _pick(R.id.action_delete);
        _confirm();
        assertEquals("Second", _adapter.get(0).getText());
        assertEquals(9005, _adapter.get(1).getMessageId());

        // The stub answers nothing while its state is locked, so the new row stays pending.
        synchronized (ApiServer.class) {
            _send("Hello :wave:");
            EpisodeMessageViewHolder row = _rowAt(0);
            // Pending state: status shown, menu hidden, and the row faded to 0.25 alpha.
            assertEquals(View.VISIBLE, row.status.getVisibility());
            assertEquals(View.INVISIBLE, row.menu.getVisibility());
            assertEquals(0.25f, row.container.getAlpha(), 0f);
        }
        // Once the lock is released the send completes: the status hides, the :wave: shortcode
        // shows as the emoji, and the row is opaque again.
        idleUntil(() -> _rowAt(0).status.getVisibility() == View.INVISIBLE);
        assertEquals("Hello \uD83D\uDC4B", _rowAt(0).text.getText().toString());
        assertEquals(1f, _rowAt(0).container.getAlpha(), 0f);

        // Opens Second's menu so that _pick acts on that popup.
        _menu(_rowAt(1));
        _pick(R.id.action_retry_send);
        idleUntil(() -> _rowAt(1).retry.getVisibility() == View.GONE && _rowAt(1).status.getVisibility() == View.INVISIBLE);
        List<JSONObject> posted = ApiServer.getPostedMessages();
        // Only two posts reached the server, since the failed attempts never arrived; the retried
        // Second comes after Hello.
        assertEquals(2, posted.size());
        assertEquals("Hello :wave:", posted.get(0).optString("text"));
        assertEquals("Second", posted.get(1).optString("text"));
        // The retried row takes the message_id the server assigned to it.
        assertEquals(posted.get(1).optInt("message_id"), _adapter.get(1).getMessageId());
    }

    @Test
    public void menuOffersActionsByRoleAndReports() {
        _login(1002, ApiServer.getAccessToken());
        _open(1001);
        // A message given no status yet (as initial items may be) is bound as a sent one.
        _adapter.add(0, new EpisodeMessage().setMessageId(9100).setEpisodeId(2006).setAuthorId(1001).setText("Hi").setCreatedAt("2026-12-01T10:00:00Z"));
        // As listener 1002: the host's 9100 and 9005 offer only report, and 1002's own 9004 offers
        // only delete.
        assertEquals(_ids(R.id.action_report), _menu(_rowAt(0)));
        assertEquals(_ids(R.id.action_delete), _menu(_row(9004)));
        assertEquals(_ids(R.id.action_report), _menu(_row(9005)));

        // _pick acts on the latest popup, which is 9005's menu.
        _pick(R.id.action_report);
        _confirm();
        // A confirmed report removes the row, records the reporter on the server, and sends an
        // analytics hit labelled with the message text.
        idleUntil(() -> _indexOf(9005) < 0);
        assertEquals(1, ApiServer.getReports().size());
        assertEquals(9005, ApiServer.getReports().get(0).messageId);
        assertEquals(1002, ApiServer.getReports().get(0).userId);
        Map<String, String> hit = _lastHit();
        assertEquals("ReportMessage", hit.get("&ea"));
        assertEquals("Thanks! Next week more of it", hit.get("&el"));

        // After logout, menus are hidden and the input is disabled.
        singleton(UserManager.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, _row(9004).menuContainer.getVisibility());
        assertFalse(((EditText) _activity.findViewById(R.id.chat_message_text)).isEnabled());

        // As host 1001 with no token, the host's own 9005 sits on the right and offers delete,
        // while a listener's 9004 also offers block.
        _login(1001, null);
        _open(1001);
        assertEquals(_ids(R.id.action_delete), _menu(_row(9005)));
        assertEquals(_ids(R.id.action_block, R.id.action_delete), _menu(_row(9004)));
        assertEquals(View.VISIBLE, _row(9005).rightHost.getVisibility());
    }

    @Test
    public void hostBlocksAndDeletesWithRetryAfterRefusal() {
        // The stub's one token is listener 1002's, so here it is the episode's author.
        _login(1002, ApiServer.getAccessToken());
        _open(1002);

        // With the server down, blocking the author of 9005 and deleting 9004 both fail.
        int port = _stopServer();
        _menu(_row(9005));
        _pick(R.id.action_block);
        _confirm();
        _menu(_row(9004));
        _pick(R.id.action_delete);
        _confirm();
        idleUntil(() -> _row(9001).retry.getVisibility() == View.VISIBLE && _row(9004).retry.getVisibility() == View.VISIBLE);
        // The failed block marks the author's other messages too, such as 9001 and 9003, with
        // retry block; 9004's failed delete offers only retry delete.
        assertEquals(_ids(R.id.action_retry_block, R.id.action_delete), _menu(_row(9003)));
        assertEquals(_ids(R.id.action_retry_delete), _menu(_row(9004)));
        ApiServer.start(port);

        _pick(R.id.action_retry_delete);
        _confirm();
        _menu(_row(9003));
        _pick(R.id.action_retry_block);
        _confirm();
        // After both retries only 9002 is left: 9004 is deleted and the three messages of 1001 are
        // hidden.
        idleUntil(() -> _adapter.getItemCount() == 1);
        assertEquals(9002, _adapter.get(0).getMessageId());
        assertEquals(1, ApiServer.getBlocks().size());
        assertEquals(1002, ApiServer.getBlocks().get(0).userId);
        assertEquals(1001, ApiServer.getBlocks().get(0).blockedId);
        // The server still holds four messages without 9004, so the block hides 1001's messages
        // only in this list.
        List<EpisodeMessage> left = singleton(EpisodeRepository.class).getEpisodeMessages(new Episode(2006), 30).blockingFirst().getItems();
        assertEquals(4, left.size());
        assertFalse(left.contains(new EpisodeMessage().setMessageId(9004)));
    }

    @Test
    public void initialItemsComeBeforeFirstPage() {
        ChatMessagesPager pager = new ChatMessagesPager(singleton(ApiClient.class), new Episode(2006).setAuthorId(1001));
        pager.setInitialItems(Arrays.asList(new EpisodeMessage().setMessageId(9005), new EpisodeMessage().setMessageId(9004)));

        List<Integer> ids = new ArrayList<>();
        // nextPage emits the initial items first and then the server's older ones, and toList
        // gathers every page; each id appears once, so 9005 and 9004 are not repeated.
        for (List<EpisodeMessage> page : pager.nextPage().toList().blockingGet()) {
            for (EpisodeMessage message : page) {
                ids.add(message.getMessageId());
            }
        }
        assertEquals(Arrays.asList(9005, 9004, 9003, 9002, 9001), ids);
        // Nothing is older than 9001, so no page is left.
        assertFalse(pager.hasNextPage());

        // Thirty items, 9036 down to 9007, fill a whole page.
        List<EpisodeMessage> full = new ArrayList<>();
        for (int id = 9036; id > 9006; id--) {
            full.add(new EpisodeMessage().setMessageId(id));
        }
        pager.setInitialItems(full);
        // Only the initial page is emitted; the next call fetches the five older messages,
        // starting at 9005.
        assertEquals(Arrays.asList(full), pager.nextPage().toList().blockingGet());
        List<EpisodeMessage> older = pager.nextPage().blockingFirst();
        assertEquals(5, older.size());
        assertEquals(9005, older.get(0).getMessageId());
    }

    private void _login(int userId, String token) {
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication(), singleton(EventBus.class));
        preferences.setLoggedUser(new User(userId));
        // A null token clears the stored one, leaving a user who is logged in but has no token.
        preferences.setApiToken(token != null ? new ApiToken(token) : null);
        singleton(UserManager.class).restore();
    }

    private void _open(int authorId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
            .putExtra(ChatActivity.EXTRA_EPISODE, new Episode(2006).setAuthorId(authorId));
        _activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        _list = _activity.findViewById(R.id.chat_messages_list);
        _adapter = (ChatMessagesAdapter) _list.getAdapter();
        // Waits for the first rows, so the helpers that follow find an adapter with items.
        idleUntil(() -> _adapter.getItemCount() > 0);
    }

    private void _send(String text) {
        ((EditText) _activity.findViewById(R.id.chat_message_text)).setText(text);
        View send = _activity.findViewById(R.id.chat_send_button);
        // Sending needs text and a logged-in user with a token, so the button must be enabled
        // first.
        assertTrue(send.isEnabled());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int _stopServer() {
        String url = ApiServer.getBaseUrl();
        ApiServer.stop();
        // Takes the port after the last colon, so a base URL ending in :8080 gives 8080.
        return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
    }

    private int _indexOf(int messageId) {
        for (int i = 0; i < _adapter.getItemCount(); i++) {
            if (_adapter.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    private EpisodeMessageViewHolder _row(int messageId) {
        return _rowAt(_indexOf(messageId));
    }

    private EpisodeMessageViewHolder _rowAt(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list scrolls to it and idles first.
        _list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (EpisodeMessageViewHolder) _list.findViewHolderForAdapterPosition(position);
    }

    private static Set<Integer> _menu(EpisodeMessageViewHolder row) {
        // Only visible items are counted, since the menu hides actions by role and by message
        // status.
        row.menu.performClick();
        Set<Integer> visible = new HashSet<>();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).isVisible()) {
                visible.add(popup.getMenu().getItem(i).getItemId());
            }
        }
        return visible;
    }

    private static void _pick(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        // Calls the popup's listener directly with the item, as a tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    private static void _confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<Integer> _ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static Map<String, String> _lastHit() {
        // The last hit of the first tracker is the most recent event.
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getTrackers().get(0).getHits();
        return hits.get(hits.size() - 1);
    }
}
