/*
 * Checks that a frame built by Protocol.pack parses back field by field, and that frames with a
 * broken head or end, cut short, or null are not accepted.
 */
package cn.com.heaton.blelibrary.packaging.cmd;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProtocolTest {

    private static ArrayList<Byte> list(byte[] bytes) {
        ArrayList<Byte> l = new ArrayList<>();
        for (byte b : bytes) {
            l.add(b);
        }
        return l;
    }

    /**
     * The data holds 0xA5, the value of the head bytes, and the pack fields come back zero-padded
     * to four upper-case hex digits.
     */
    private static byte[] frame() {
        Protocol p = new Protocol();
        p.setVER("0301");
        p.setPACK("2");
        p.setMaxPack("1a");
        p.setDataLong("3");
        p.setData(new byte[]{0x11, (byte) 0xA5, 0x33});
        p.setCRC("BEEF");
        return p.pack("05");
    }

    @Test
    public void packedFramesParseBack() {
        byte[] f = frame();
        // Eighteen bytes for three data bytes means fifteen bytes of framing around the data.
        assertEquals(18, f.length);
        Protocol back = new Protocol(list(f));
        assertTrue(back.isSuccess());
        assertEquals("0301", back.getVER());
        assertEquals("0002", back.getPACK());
        assertEquals("001A", back.getMaxPack());
        assertEquals("05", back.getCMD());
        assertEquals("0003", back.getDataLong());
        assertArrayEquals(new byte[]{0x11, (byte) 0xA5, 0x33}, back.getData());
        assertEquals("BEEF", back.getCRC());
    }

    @Test
    public void damagedFramesAreNotAccepted() {
        byte[] badEnd = frame();
        // With the last byte spoiled, the fields are still read but isSuccess turns false.
        badEnd[17] = 0x00;
        Protocol p = new Protocol(list(badEnd));
        assertFalse(p.isSuccess());
        assertEquals("BEEF", p.getCRC());

        byte[] badStart = frame();
        badStart[1] = 0x00;
        // A spoiled head stops parsing before the command is read.
        assertNull(new Protocol(list(badStart)).getCMD());

        // Cut to 16 bytes, the frame is rejected and no data is read.
        byte[] cut = java.util.Arrays.copyOf(frame(), 16);
        Protocol shortFrame = new Protocol(list(cut));
        assertFalse(shortFrame.isSuccess());
        assertNull(shortFrame.getData());
        // Null input gives a failed parse rather than an exception.
        assertFalse(new Protocol(null).isSuccess());
    }
}
