/*
 * Checks that Utils.isInteger accepts a 19-digit string but refuses one with spaces and the empty
 * string.
 */
package newx.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void isIntegerTakesLongCardNumbersAndRefusesSpaces() {
        assertTrue(Utils.isInteger("6222021234567890123"));
        assertFalse(Utils.isInteger("6222 0212 3456 7890"));
        assertFalse(Utils.isInteger(""));
    }
}
