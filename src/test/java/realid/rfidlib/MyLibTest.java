/*
 * Exercises the RFID reader classes with tags taken from the rfid.standin.tags system property.
 * The UM module's single instance must be a MyLib that powers on, inventories and yields rows of
 * an empty string, the EPC and "FFC4". With the property unset, power-on and inventory fail and
 * reads return null. The SLR module in inventory mode 4 yields one row ending in "-60".
 * RMLib.updateFirmwareRm returns false when the download callback reports failure.
 */
package realid.rfidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.rmapi.RmMoudleApi;
import android.rmapi.listener.CallbackListener;

import com.uhf.base.UHFManager;
import com.uhf.base.UHFModuleType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rm.rfidlib.RMLib;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyLibTest {

    @After
    public void unplug() {
        // Clears the tag list after each test, so a test that sets none sees an empty field.
        System.clearProperty("rfid.standin.tags");
    }

    @Test
    public void inventoryOfTheDefaultModuleReadsTheTagsInTheField() throws Exception {
        System.setProperty("rfid.standin.tags", "E229AC5885608D9F6118AC17,300833B2DDD9014000000001");
        UHFManager uhf = UHFManager.getUHFImplSigleInstance(UHFModuleType.UM_MODULE);
        assertTrue(uhf instanceof MyLib);
        assertTrue(uhf.powerOn());
        assertTrue(uhf.startInventoryTag());
        Set<String> epcs = new TreeSet<>();
        // Up to 100 reads, sleeping 20 ms after each empty one, until both EPCs are seen. The
        // TreeSet ignores repeat reads of a tag and makes the comparison independent of read
        // order.
        for (int i = 0; i < 100 && epcs.size() < 2; i++) {
            String[] row = uhf.readTagFromBuffer();
            if (row == null) {
                Thread.sleep(20);
            } else {
                epcs.add(row[1]);
                // Every row has the same layout: an empty first field, the EPC second and "FFC4"
                // third.
                assertEquals("", row[0]);
                assertEquals("FFC4", row[2]);
            }
        }
        uhf.stopInventory();
        uhf.powerOff();
        assertEquals(new TreeSet<>(java.util.Arrays.asList("300833B2DDD9014000000001", "E229AC5885608D9F6118AC17")), epcs);
    }

    @Test
    public void withoutAReaderPowerOnAndInventoryFail() {
        UHFManager uhf = UHFManager.getUHFImplSigleInstance(UHFModuleType.UM_MODULE);
        assertFalse(uhf.powerOn());
        assertFalse(uhf.startInventoryTag());
        assertEquals(null, uhf.readTagFromBuffer());
    }

    @Test
    public void slrInventoryModeFourHandsBackOneTagPerRead() throws Exception {
        System.setProperty("rfid.standin.tags", "E229AC5885608D9F6118AC17,300833B2DDD9014000000001");
        UHFManager uhf = UHFManager.getUHFImplSigleInstance(UHFModuleType.SLR_MODULE);
        assertTrue(uhf.powerOn());
        assertTrue(uhf.slrInventoryModeSet(4));
        assertTrue(uhf.startInventoryTag());
        String[] row = uhf.readTagFromBuffer();
        // Keeps reading until the first non-null row, at most about 2 seconds. Only that first row
        // is checked.
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(20);
            row = uhf.readTagFromBuffer();
        }
        uhf.stopInventory();
        uhf.powerOff();
        assertEquals(java.util.Arrays.asList("", "E229AC5885608D9F6118AC17", "-60"), java.util.Arrays.asList(row));
    }

    @Test
    public void rmFirmwareDownloadThatFailsWithItsOwnMessageReturnsFalse() throws Exception {
        RMLib rm = new RMLib();
        Field api = RMLib.class.getDeclaredField("moduleApi");
        api.setAccessible(true);
        // Swaps the private moduleApi field by reflection for one whose download reports failure
        // at once, with its own message.
        api.set(rm, new RmMoudleApi() {
            @Override
            public void HSURM_Down_LoadFw(String fileName, String dir, CallbackListener cb) {
                cb.callback(false, "no such file");
            }
        });
        // Runs the update on another thread with a 5-second limit. If the call never returns, get
        // throws TimeoutException and the test fails instead of hanging.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<Boolean> updated = pool.submit(() -> rm.updateFirmwareRm("/sdcard/fw", "rm.bin"));
        pool.shutdown();
        assertFalse(updated.get(5, TimeUnit.SECONDS));
    }
}
