package com.telmezo.custom.player.chapters;

import android.content.Context;
import android.view.View;

import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.data.DataManager;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.util.StringUtil;

/**
 * Opens the external link of the chapter shown. Set on the chapter text for every chapter, also
 * for none (null) or one without a link: then a tap does nothing.
 */
public class ChapterLinkOnClickListener implements View.OnClickListener {
    private final Context _context;
    private final EpisodeChapter _chapter;

    public ChapterLinkOnClickListener(Context context, DataManager dataManager, EpisodeChapter chapter) {
        _context = context;
        _chapter = chapter;
    }

    @Override
    public void onClick(View v) {
        if (_chapter == null || StringUtil.isEmpty(_chapter.getExternalUrl())) {
            return;
        }

        NavigationHelper.openUrl(_context, _chapter.getExternalUrl());
    }
}
