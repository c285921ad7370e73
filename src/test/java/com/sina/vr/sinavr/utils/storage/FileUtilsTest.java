package com.sina.vr.sinavr.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /** Storage counts as full only when almost no space is free (blocks of 4096 bytes). */
    @Test
    public void storageIsFullOnlyWhenAlmostNothingIsFree() {
        File plenty = new File("/plenty");
        File none = new File("/none");
        ShadowStatFs.registerStats(plenty, 262144, 131072, 131072);   // 512 MB free
        ShadowStatFs.registerStats(none, 262144, 0, 0);
        assertFalse(FileUtils.isFileFull(plenty));
        assertTrue(FileUtils.isFileFull(none));
    }

    /** The first call makes and keeps a UUID; later calls read the same one. */
    @Test
    public void uuidIsMadeOnceAndKept() {
        FileUtils.getUUIDPath().getFile().delete();
        String uuid = FileUtils.getUUID();
        assertEquals(36, uuid.length());
        assertEquals(uuid, FileUtils.getUUID());
    }
}
