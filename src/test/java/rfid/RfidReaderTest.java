/*
 * Tests RfidReader's handling of reply frames. The first test relies on the tag from
 * rfid.standin.tags arriving after open. The others replace the private inputStream with a pipe
 * and write frames built by reply, then poll with awaitCount for the "ok:info" strings the
 * callbacks record. Together they cover an inventory round ending in an empty success, a throwing
 * callback that does not stop later replies, two frames for one command both being delivered, and
 * data lengths above 127.
 */
package rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class RfidReaderTest {

    @After
    public void unplug() {
        System.clearProperty("rfid.standin.tags");
    }

    @Test
    public void inventoryFramesFromThePortGiveTheTagsThenTheEnd() throws Exception {
        System.setProperty("rfid.standin.tags", "E28011700000020A1B2C3D4E");
        RfidReader reader = new RfidReader();
        reader.setDevicePath("/dev/ttyS4");
        reader.setBaudRate(115200);
        reader.open();
        List<String> got = new CopyOnWriteArrayList<>();
        // Expects exactly two callbacks, the tag and then the end of the round, polled for up to
        // about 2 seconds.
        reader.setRfidMode(0, 1, (ok, info) -> got.add(ok + ":" + info));
        for (int i = 0; i < 100 && got.size() < 2; i++) {
            Thread.sleep(20);
        }
        reader.close();
        assertEquals(2, got.size());
        // EPC, then the PC word and the antenna; the end of the round comes as success with no text
        assertTrue(got.get(0), got.get(0).startsWith("true:E28011700000020A1B2C3D4E"));
        assertEquals("true:", got.get(1));
    }

    @Test
    public void aReplyThatFailsToBeHandledLeavesTheReaderReceiving() throws Exception {
        RfidReader reader = openOnPort();
        PipedOutputStream port = portReplies(reader);
        List<String> got = new CopyOnWriteArrayList<>();
        // This first callback throws. The reader must keep reading, so a new callback set
        // afterwards still gets the next frame.
        reader.setProtocol(1, (ok, info) -> {
            got.add("failed");
            throw new IllegalStateException();
        });
        port.write(reply(0x83, 0x00, 0x00));
        awaitCount(got, 1);
        got.clear();
        reader.setProtocol(1, (ok, info) -> got.add(ok + ":" + info));
        port.write(reply(0x83, 0x00, 0x00));
        awaitCount(got, 1);
        reader.close();
        assertEquals(Arrays.asList("true:"), got);
    }

    @Test
    public void eachReplyFrameToOneCommandReachesTheCallback() throws Exception {
        RfidReader reader = openOnPort();
        PipedOutputStream port = portReplies(reader);
        List<String> got = new CopyOnWriteArrayList<>();
        reader.setProtocol(1, (ok, info) -> got.add(ok + ":" + info));
        // Both frames answer the same command, and each must produce its own callback.
        port.write(reply(0xDD, 0xFF));
        port.write(reply(0xDD, 0x01));
        awaitCount(got, 2);
        reader.close();
        assertEquals(Arrays.asList("true:", "true:"), got);
    }

    @Test
    public void repliesWithMoreThan127DataBytesReachTheCallbacks() throws Exception {
        RfidReader reader = openOnPort();
        PipedOutputStream port = portReplies(reader);
        List<String> got = new CopyOnWriteArrayList<>();
        reader.setProtocol(1, (ok, info) -> got.add(ok + ":" + info));
        // status 0, then 128 data bytes 00 to 7F
        port.write(reply(0xDD, IntStream.concat(IntStream.of(0x00, 0x80), IntStream.range(0, 128)).toArray()));
        awaitCount(got, 1);
        // Asks for 64 words, which is 128 bytes, so the reply data below is 9 header bytes plus
        // 128, giving a length byte of 0x89.
        reader.readData("", 1, 0, 64, (ok, data) -> got.add(ok + ":" + data));
        // read of 64 words: status 0 and FF, five bytes, PC length 0, word count 64, 128 data bytes
        port.write(reply(0x5E, IntStream.concat(IntStream.of(0, 0xFF, 0, 0, 0, 0, 0, 0, 0x40), IntStream.range(0, 128)).toArray()));
        awaitCount(got, 2);
        reader.close();
        // Uppercase hex of the bytes 00 to 7F, 256 characters, expected from both the protocol
        // reply and the read.
        String data = IntStream.range(0, 128).mapToObj(i -> String.format("%02X", i)).collect(Collectors.joining());
        assertEquals(Arrays.asList("true:" + data, "true:" + data), got);
    }

    private static RfidReader openOnPort() {
        System.setProperty("rfid.standin.tags", "E28011700000020A1B2C3D4E");
        RfidReader reader = new RfidReader();
        reader.setDevicePath("/dev/ttyS4");
        reader.setBaudRate(115200);
        reader.open();
        return reader;
    }

    /** From now on the reader receives what the test writes to the returned stream. */
    private static PipedOutputStream portReplies(RfidReader reader) throws Exception {
        PipedOutputStream port = new PipedOutputStream();
        // The reader's private inputStream field is replaced with a PipedInputStream connected to
        // port, so bytes written to port are what the reader reads.
        Field in = RfidReader.class.getDeclaredField("inputStream");
        in.setAccessible(true);
        in.set(reader, new PipedInputStream(port));
        return port;
    }

    /** A reply frame: BD 00, the command, the data's length, the data, then the XOR of all. */
    private static byte[] reply(int command, int... data) {
        // Byte 1 stays 0 and the last byte starts at 0 before the XOR. For reply(0x83, 0x00, 0x00)
        // the frame is BD 00 83 02 00 00 followed by BD^83^02 = 3C.
        byte[] f = new byte[data.length + 5];
        f[0] = (byte) 0xBD;
        f[2] = (byte) command;
        // The length is cast to one byte, so 130 bytes are written as 0x82.
        f[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            f[4 + i] = (byte) data[i];
        }
        for (int i = 0; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        return f;
    }

    /**
     * Waits up to about 2 seconds and never fails on its own; the assertions that follow detect a
     * short count.
     */
    private static void awaitCount(List<String> got, int count) throws InterruptedException {
        for (int i = 0; i < 100 && got.size() < count; i++) {
            Thread.sleep(20);
        }
    }
}
