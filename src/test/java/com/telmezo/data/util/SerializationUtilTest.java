/*
 * Round-trips an Episode, with its Show, through SerializationUtil both as Base64 text and as raw
 * bytes. It checks that the title and show title survive. deserializeBase64 gives null, without
 * throwing, in three cases: text that is not Base64, valid Base64 whose bytes are not a serialized
 * object, and null.
 */
package com.telmezo.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SerializationUtilTest {

    @Test
    public void roundTripsThroughBytesAndBase64() throws Exception {
        Episode episode = new Episode(2006).setTitle("Dawn notes").setShow(new Show(7001).setTitle("Morning Lumen"));

        String encoded = SerializationUtil.serializeBase64(episode);
        Episode decoded = (Episode) SerializationUtil.deserializeBase64(encoded);
        assertEquals("Dawn notes", decoded.getTitle());
        assertEquals("Morning Lumen", decoded.getShow().getTitle());
        assertEquals("Dawn notes", ((Episode) SerializationUtil.deserializeFromBytes(SerializationUtil.serializeToBytes(episode))).getTitle());

        assertNull(SerializationUtil.deserializeBase64("not base64 at all!"));
        assertNull(SerializationUtil.deserializeBase64(Base64Util.encode(new byte[] {1, 2, 3})));
        assertNull(SerializationUtil.deserializeBase64(null));
    }
}
