/*
 * Robolectric tests of the media helpers: Ogg packets read by OggPageReader over a
 * DefaultMediaInput, futures joined by FutureCombiner, BundleUtils, and AudioSpatializer's state
 * listener. page() builds page bytes in the RFC 3533 layout with zeroed granule, serial, sequence
 * and checksum fields. packets() drains a reader until readPacket returns false.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.media.Spatializer;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    // An Ogg page, as RFC 3533 lays it out, whose body is the given segments.
    private static byte[] page(int headerType, byte[]... segments) {
        // write(int) keeps only the low byte, so each segment must be 255 bytes or fewer; a
        // 256-byte segment would be written with a lacing value of 0.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'O', 'g', 'g', 'S', 0, (byte) headerType}, 0, 6);
        // 20 bytes cover granule 8, serial 4, sequence 4 and checksum 4.
        out.write(new byte[20], 0, 20);
        out.write(segments.length);
        for (byte[] segment : segments) {
            // Each lacing value is the segment's length. Under RFC 3533, a value of 255 means the
            // packet goes on into the next segment.
            out.write(segment.length);
        }
        for (byte[] segment : segments) {
            out.write(segment, 0, segment.length);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(int length, int value) {
        byte[] data = new byte[length];
        Arrays.fill(data, (byte) value);
        return data;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static List<byte[]> packets(byte[] data) throws Exception {
        // Arrays.copyOf keeps only the first limit bytes and gives each packet its own array.
        DefaultMediaInput input = new DefaultMediaInput(data);
        OggPageReader reader = new OggPageReader();
        List<byte[]> packets = new ArrayList<>();
        while (reader.readPacket(input)) {
            packets.add(Arrays.copyOf(reader.packet.data, reader.packet.limit));
        }
        return packets;
    }

    @Test
    public void readsPacketsOfOnePageAndAcrossPages() throws Exception {
        // Lacing values 3 and 2 are each below 255, so each ends a packet. The 255-byte segment
        // leaves its packet open, and the next page has header type 1, marking it as a
        // continuation, so its 10 bytes join: 255 + 10 = 265.
        List<byte[]> packets = packets(join(page(0, bytes(3, 1), bytes(2, 2)),
                page(0, bytes(255, 3)), page(1, bytes(10, 3))));
        assertEquals(3, packets.size());
        assertArrayEquals(bytes(3, 1), packets.get(0));
        assertArrayEquals(bytes(2, 2), packets.get(1));
        assertArrayEquals(bytes(265, 3), packets.get(2));
    }

    @Test
    public void skipsBytesBeforeThePageAndAContinuedPacketThatWasNotRead() throws Exception {
        // The stray "Og" is not a full capture pattern and is skipped. The page has type 1, so its
        // first 5-byte segment continues a packet that was never read and is dropped, leaving only
        // the 4-byte packet.
        List<byte[]> packets = packets(join(new byte[] {1, 2, 'O', 'g'}, page(1, bytes(5, 1), bytes(4, 2))));
        assertEquals(1, packets.size());
        assertArrayEquals(bytes(4, 2), packets.get(0));
    }

    @Test
    public void inputEndingInsideAPacketGivesFalse() throws Exception {
        // The page is 27 + 1 + 8 = 36 bytes; cutting 3 ends the input inside the packet, which
        // gives false instead of an exception.
        byte[] data = page(0, bytes(8, 1));
        OggPageReader reader = new OggPageReader();
        assertFalse(reader.readPacket(new DefaultMediaInput(Arrays.copyOf(data, data.length - 3))));
    }

    @Test
    public void combinedFuturesCompleteWithTheirResultAndFailWithAnInput() throws Exception {
        FutureCombiner combiner = new FutureCombiner(null, null, null) {
        };
        ResultFuture first = new ResultFuture();
        // The join waits for first even though the other input is already complete. Completing
        // first with null still yields the fixed result "all".
        AllOfFuture all = combiner.allOf("all", FutureCombiner.COMPLETED_FUTURE, first);
        SingleFuture single = combiner.single("one", first);
        assertFalse(all.isDone());
        first.complete(null);
        assertEquals("all", all.get());
        assertEquals("one", single.get());

        ResultFuture failing = new ResultFuture();
        // The failing input fails both joins at once, even though the other input never completes.
        AllOfFuture failed = combiner.allOf("all", failing, new ResultFuture());
        SingleFuture singleFailed = combiner.single("one", failing);
        failing.completeExceptionally(new IllegalStateException("input failed"));
        assertTrue(failed.isCompletedExceptionally());
        assertTrue(singleFailed.isCompletedExceptionally());
    }

    @Test
    public void bundleHelpersAndTheirAbsentCases() {
        Bundle bundle = new Bundle();
        Bundle inner = new Bundle();
        bundle.putBundle("inner", inner);
        // A bundle that is present comes back as the same instance; a missing key gives an empty
        // bundle.
        assertSame(inner, BundleUtils.getBundleOrEmpty(bundle, "inner"));
        assertTrue(BundleUtils.getBundleOrEmpty(bundle, "absent").isEmpty());

        List<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // The stored list is a copy, so adding "c" afterward does not show up. A null list leaves
        // the key absent.
        BundleUtils.putStringList(bundle, "list", list);
        list.add("c");
        assertEquals(Arrays.asList("a", "b"), bundle.getStringArrayList("list"));
        BundleUtils.putStringList(bundle, "none", null);
        assertFalse(bundle.containsKey("none"));

        // A value is stored only when the flag is true and the value is not null.
        BundleUtils.putStringIfNeeded(bundle, "kept", "value", true);
        BundleUtils.putStringIfNeeded(bundle, "unwanted", "value", false);
        BundleUtils.putStringIfNeeded(bundle, "null", null, true);
        assertEquals("value", bundle.getString("kept"));
        assertFalse(bundle.containsKey("unwanted"));
        assertFalse(bundle.containsKey("null"));
    }

    // A spatializer whose state the test sets, and that keeps the listener it is given.
    static final class TestSpatializer extends Spatializer {
        /**
         * on drives both isAvailable and isEnabled, and listener keeps whatever AudioSpatializer
         * registers so the test can fire it.
         */
        boolean on;
        OnSpatializerStateChangedListener listener;

        TestSpatializer() {
            // Spatializer's constructor needs an AudioManager, taken from the Robolectric
            // application.
            super((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
        }

        @Override
        public boolean isAvailable() {
            return on;
        }

        @Override
        public boolean isEnabled() {
            return on;
        }

        @Override
        public void addOnSpatializerStateChangedListener(Executor executor, OnSpatializerStateChangedListener listener) {
            this.listener = listener;
        }
    }

    @Test
    public void spatializerChangeReachesRefresh() {
        TestSpatializer system = new TestSpatializer();
        AudioSpatializer spatializer = new AudioSpatializer(system);
        // The constructor's refresh ran while on was false. After on is set and the listener
        // fires, both fields read true.
        assertFalse(spatializer.available);
        system.on = true;
        system.listener.onSpatializerEnabledChanged(system, true);
        assertTrue(spatializer.available);
        assertTrue(spatializer.enabled);
    }
}
