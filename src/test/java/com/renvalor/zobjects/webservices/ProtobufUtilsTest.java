/*
 * Checks ProtobufUtils string serialization with a protobuf StringValue. A short message is
 * written with the "rpb:" prefix and no compression. A long one gets the "zpb:" prefix and a
 * shorter text, but only when compression is allowed. pre_deserialize turns either form back into
 * bytes that parse to the original message. Text from raw_serialize has no prefix, and
 * pre_deserialize refuses it.
 */
package com.renvalor.zobjects.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.StringValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtobufUtilsTest {

    @Test
    public void smallMessageTravelsUncompressed() throws Exception {
        StringValue message = StringValue.of("stamp 08:00");
        String wire = ProtobufUtils.serialize(message, true);

        assertTrue(wire.startsWith("rpb:"));
        assertFalse(ProtobufUtils.isPayloadCompressed(wire));
        assertEquals(message, StringValue.parseFrom(ProtobufUtils.pre_deserialize(wire)));
    }

    @Test
    public void largeMessageIsCompressedOnlyWhenAllowed() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Entries such as "row 17;" add up to 25,890 characters of repetitive text, which is long
        // enough to be compressed and to shrink.
        for (int i = 0; i < 3000; i++) {
            sb.append("row ").append(i).append(';');
        }
        StringValue message = StringValue.of(sb.toString());

        String zipped = ProtobufUtils.serialize(message, true);
        assertTrue(zipped.startsWith("zpb:"));
        assertTrue(zipped.length() < sb.length());
        assertEquals(message, StringValue.parseFrom(ProtobufUtils.pre_deserialize(zipped)));

        // With false, the same large message stays uncompressed.
        assertTrue(ProtobufUtils.serialize(message, false).startsWith("rpb:"));
    }

    @Test
    public void textWithoutPrefixIsRefused() throws Exception {
        String raw = ProtobufUtils.raw_serialize(StringValue.of("x"));
        assertEquals(StringValue.of("x"), StringValue.parseFrom(ProtobufUtils.raw_deserialize(raw)));
        try {
            ProtobufUtils.pre_deserialize(raw);
            fail();
        } catch (IllegalStateException expected) {
            // a reply must say whether it is compressed
        }
    }
}
