/*
 * Runs a local SNTP responder on the loopback address, with a clock an hour ahead, and points
 * NTPTimeProvider at it. The first test checks three things: the provider reports no time until
 * started, it then reports the responder's time, and the stamp reliability checker accepts that
 * time but not the device's. The second test drives SntpClient directly, showing a reply is
 * accepted only when it echoes the request's transmit time. tearDown closes the responder and
 * stops the provider.
 */
package com.renvalor.commonobjects.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvalor.commonobjects.net.SntpClient;
import com.renvalor.hrobjects.HRStampsTimeReliabilityChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

@RunWith(RobolectricTestRunner.class)
public class NTPTimeProviderTest {

    private static final long SERVER_AHEAD_MS = 3_600_000L;
    /**
     * Seconds between the NTP epoch and the Unix epoch, added to convert Java time into NTP
     * seconds.
     */
    private static final long NTP_EPOCH_OFFSET_S = 2208988800L;

    private SntpResponder responder;
    private boolean started;

    /**
     * Closing the socket ends the responder thread. The provider is stopped only when this test
     * started it.
     */
    @After
    public void tearDown() {
        if (responder != null) {
            responder.close();
        }
        if (started) {
            NTPTimeProvider.get().stop();
        }
    }

    @Test
    public void readsTheTimeOfTheConfiguredServer() throws Exception {
        responder = new SntpResponder(true);
        NTPTimeProvider provider = NTPTimeProvider.get();
        // An initial delay of 0 lets the first request go out as soon as start is called.
        provider.init(NTPTimeProvider.Configuration.config()
                .setNtpServer("127.0.0.1:" + responder.getPort())
                .setNetworkTimeout(2000)
                .setInitialDelay(0)
                .setRefreshPeriod(600000), RuntimeEnvironment.getApplication());
        assertEquals(NTPTimeProvider.INVALID_TIMESTAMP_VALUE, provider.readTime());
        // With no network time read yet, even the device's own clock is not accepted.
        assertFalse(new HRStampsTimeReliabilityChecker().isReliable(System.currentTimeMillis()));
        provider.start();
        started = true;

        // The request runs asynchronously, so the test polls for up to five seconds until a valid
        // time appears.
        long deadline = System.currentTimeMillis() + 5000;
        while (provider.readTime() == NTPTimeProvider.INVALID_TIMESTAMP_VALUE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The 2000 ms tolerance covers the gap between the responder's answer and the provider's
        // later read.
        assertEquals(responder.lastAnswer, provider.readTime(), 2000);
        // a device clock an hour behind the network time is not trusted for a stamp
        assertFalse(new HRStampsTimeReliabilityChecker().isReliable(System.currentTimeMillis()));
        assertTrue(new HRStampsTimeReliabilityChecker().isReliable(provider.readTime()));
    }

    @Test
    public void rejectsAnAnswerThatDoesNotEchoTheRequest() throws Exception {
        responder = new SntpResponder(false);
        SntpClient client = new SntpClient();
        // Without the echoed originate field, the client rejects the reply.
        assertFalse(client.requestTime("127.0.0.1:" + responder.getPort(), 2000));

        responder.close();
        // The same client is reused against a new responder that echoes, and now succeeds.
        responder = new SntpResponder(true);
        assertTrue(client.requestTime("127.0.0.1:" + responder.getPort(), 2000));
    }

    /** An SNTP server on 127.0.0.1 whose clock runs SERVER_AHEAD_MS (or the given time) ahead of this machine's. */
    public static class SntpResponder extends Thread {
        private final DatagramSocket socket;
        private final boolean echoOriginate;
        private final long ahead;
        /**
         * Holds the last time sent, in milliseconds. It is written on the responder thread and
         * read by the test thread, hence volatile.
         */
        volatile long lastAnswer;

        SntpResponder(boolean echoOriginate) throws SocketException {
            this(echoOriginate, 0, SERVER_AHEAD_MS);
        }

        /**
         * Port 0 binds an ephemeral port, which getPort reads back. The socket is bound before the
         * thread starts, so the port is known as soon as the constructor returns.
         */
        public SntpResponder(boolean echoOriginate, int port, long ahead) throws SocketException {
            this.socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
            this.echoOriginate = echoOriginate;
            this.ahead = ahead;
            // As a daemon, the thread cannot keep the JVM alive if a test leaves it running.
            setDaemon(true);
            start();
        }

        int getPort() {
            return socket.getLocalPort();
        }

        public void close() {
            socket.close();
        }

        @Override
        public void run() {
            // 48 bytes is the SNTP packet size. Each request lands in this buffer, and its
            // transmit field is copied below.
            byte[] buffer = new byte[48];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                    // Blocks until a request arrives. Closing the socket makes this throw, and the
                    // catch then ends the loop.
                    socket.receive(request);
                    long now = System.currentTimeMillis() + ahead;
                    byte[] reply = new byte[48];
                    // First byte: leap indicator 0, version 3 in bits 3 to 5, and mode 4 for
                    // server. The next byte sets stratum 1.
                    reply[0] = (byte) (3 << 3 | 4);
                    reply[1] = 1;
                    if (echoOriginate) {
                        // Copies the client's transmit timestamp at offset 40 into the reply's
                        // originate field at offset 24, which the client checks against its
                        // request.
                        System.arraycopy(buffer, 40, reply, 24, 8);
                    }
                    // The receive and transmit timestamps, at offsets 32 and 40, both carry the
                    // same shifted time.
                    writeStamp(reply, 32, now);
                    writeStamp(reply, 40, now);
                    lastAnswer = now;
                    socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }

        /**
         * Writes an NTP timestamp big-endian: 32 bits of seconds at offset, then 32 bits of binary
         * fraction at offset + 4.
         */
        private static void writeStamp(byte[] b, int offset, long millis) {
            long seconds = millis / 1000 + NTP_EPOCH_OFFSET_S;
            // Scales the leftover milliseconds into units of 2^-32 s; for example, 500 ms gives
            // 500 * 2^32 / 1000 = 0x80000000.
            long fraction = (millis % 1000) * 0x100000000L / 1000;
            // Each pass stores the low byte at the highest remaining index and then shifts right
            // by 8, so the byte at offset ends up most significant.
            for (int i = 3; i >= 0; i--) {
                b[offset + i] = (byte) seconds;
                seconds >>= 8;
                b[offset + 4 + i] = (byte) fraction;
                fraction >>= 8;
            }
        }
    }
}
