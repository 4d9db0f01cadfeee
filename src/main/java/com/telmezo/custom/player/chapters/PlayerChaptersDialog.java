/*
 * Shows an episode's chapters as a plain one-line list dialog. The constructor formats each
 * chapter into a string from its start time and title, and backs a ListView with those strings. A
 * nested item listener maps a tapped row position back into the chapter list kept in _chapters.
 */
package com.telmezo.custom.player.chapters;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telmezo.custom.common.dialog.BaseDialog;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists an episode's chapters with their start times. Picking one closes the dialog and hands the
 * chapter to the listener.
 */
public class PlayerChaptersDialog extends BaseDialog {
    private final List<EpisodeChapter> _chapters;
    private final OnChapterSelectedListener _listener;

    public PlayerChaptersDialog(Context context, List<EpisodeChapter> chapters, OnChapterSelectedListener listener) {
        super(context);

        _chapters = chapters;
        _listener = listener;

        setContentView(R.layout.dialog_player_chapters);

        // Rows are built in the same order as the chapters. That way a row's position is also the
        // index of its chapter in _chapters, which the click listener relies on.
        List<String> rows = new ArrayList<>(chapters.size());
        for (EpisodeChapter chapter : chapters) {
            rows.add(context.getString(R.string.player_chapters_item, FormatUtil.formatTime(chapter.getStartsAt()), chapter.getTitle()));
        }

        ListView list = findViewById(R.id.player_chapters_list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new ChapterClickListener());
    }

    public interface OnChapterSelectedListener {
        void onChapterSelected(EpisodeChapter chapter);
    }

    private class ChapterClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            dismiss();
            // The position indexes _chapters directly. This stays correct only while the rows list
            // from the constructor mirrors the chapter list one to one.
            _listener.onChapterSelected(_chapters.get(position));
        }
    }
}
