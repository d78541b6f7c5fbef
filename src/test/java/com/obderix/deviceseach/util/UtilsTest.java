package com.obderix.deviceseach.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aFilesMd5IsItsDigest() throws Exception {
        File f = File.createTempFile("md5", ".txt");
        Files.write(f.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMd5String(f.getPath()));
    }

    @Test
    public void theTransferHelpersMd5IsTheDigestToo() throws Exception {
        File f = File.createTempFile("md5", ".txt");
        Files.write(f.toPath(), "abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                com.obderix.jaldetra.tcptransfer.util.Utils.getMd5String(f.getPath()));
    }

    @Test
    public void aMacTurnedIntoBytesReadsBackTheSame() {
        assertEquals("12345678", Utils.byte2mac(Utils.mac2bytes("12345678")));
    }
}
