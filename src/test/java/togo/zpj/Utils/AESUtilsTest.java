/*
 * Pins AESUtils.md5 to fixed lower-case hex digests for empty, ASCII and non-ASCII input; the last
 * case fixes the text encoding used.
 */
package togo.zpj.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AESUtilsTest {
    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AESUtils.md5(""));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", AESUtils.md5("The quick brown fox jumps over the lazy dog"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", AESUtils.md5("中文"));
    }
}
