/*
 * Opens RfidReader on a serial device path with one tag named in rfid.standin.tags, starts
 * inventory through setRfidMode and records each callback as "ok:info" until two have come. The
 * reader is then closed and the property cleared.
 */
package rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // CopyOnWriteArrayList, because the callback may be called on the reader's own thread
        // while this loop reads size().
        List<String> got = new CopyOnWriteArrayList<>();
        reader.setRfidMode(0, 1, (ok, info) -> got.add(ok + ":" + info));
        // Waits up to about 2 s (100 × 20 ms). close runs even if fewer callbacks came, and the
        // size check then reports the shortfall.
        for (int i = 0; i < 100 && got.size() < 2; i++) {
            Thread.sleep(20);
        }
        reader.close();
        assertEquals(2, got.size());
        // EPC, then the PC word and the antenna; the end of the round comes as success with no text
        assertTrue(got.get(0), got.get(0).startsWith("true:E28011700000020A1B2C3D4E"));
        assertEquals("true:", got.get(1));
    }
}
