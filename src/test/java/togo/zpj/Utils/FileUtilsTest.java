/*
 * Builds sized files in a temporary cache tree to check that FileUtils.getCacheSize sums every
 * nested file and formats it in B, KB or MB, and that delete removes the tree so the size reads
 * 0B.
 */
package togo.zpj.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void sized(File file, long length) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
    }

    @Test
    public void cacheSizeAddsUpTheTreeAndClearingEmptiesIt() throws IOException {
        File cache = tmp.newFolder("cache");
        sized(new File(cache, "a"), 512);
        assertEquals("512B", FileUtils.getCacheSize(cache));
        sized(new File(cache, "sub/deeper/b"), 1024);
        assertEquals("1.50KB", FileUtils.getCacheSize(cache));
        // Worked sum: 512 + 1024 = 1536 B shows as 1.50KB; this file tops the total up to exactly
        // 2.25 × 1024 × 1024 B, shown as 2.25MB.
        sized(new File(cache, "sub/c"), (long) (2.25 * 1024 * 1024) - 1536);
        assertEquals("2.25MB", FileUtils.getCacheSize(cache));

        assertTrue(FileUtils.delete(cache.getAbsolutePath()));
        assertFalse(cache.exists());
        assertEquals("0B", FileUtils.getCacheSize(cache));
    }
}
