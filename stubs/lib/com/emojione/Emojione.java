// Stand-in for com.emojione.Emojione (not served here): hands shortnames on to emoji-java's EmojiParser.
package com.emojione;

import com.vdurmont.emoji.EmojiParser;

public class Emojione {

    /**
     * emoji-java leaves unknown shortnames as they are, so removeIfUnsupported has no effect here.
     */
    public static String shortnameToUnicode(String input, boolean removeIfUnsupported) {
        return EmojiParser.parseToUnicode(input);
    }
}
