/*
 * Checks DataFormatter's field rules one type at a time: Strings, numbers scaled by decimal,
 * dates, and a rejected type. Each case is built from a Param of type, length and decimal.
 */
package com.lorsanex.util.xml.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorsanex.util.xml.data.Param;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DataFormatterTest {

    private static Param param(String type, int length, int decimal) {
        Param param = new Param();
        param.setType(type);
        param.setLength(length);
        param.setDecimal(decimal);
        return param;
    }

    /**
     * Expects parse to reject the value with FormatException, using decimal 0.
     */
    private static void assertFails(String type, int length, String value) {
        try {
            DataFormatter.parse(value, param(type, length, 0));
            fail(type + " " + length);
        } catch (FormatException expected) {
        }
    }

    @Test
    public void stringsArePaddedAndCut() throws Exception {
        // Strings are space-padded on the right or cut to length, and the type may be short or
        // fully qualified; toString with length 0 leaves the value as is.
        assertEquals("abc  ", DataFormatter.format("abc", param("String", 5, 0)));
        assertEquals("ab", DataFormatter.format("abc", param("java.lang.String", 2, 0)));
        assertEquals("abc", DataFormatter.parse("abc  ", param("String", 5, 0)));
        assertEquals("ab", DataFormatter.toObject("abc", param("String", 2, 0)));
        assertEquals("abc", DataFormatter.toString("abc", param("String", 0, 0)));
    }

    @Test
    public void numbersAreZeroPaddedAndScaledByDecimal() throws Exception {
        assertEquals("00042", DataFormatter.format("42", param("int", 5, 0)));
        assertEquals(42, DataFormatter.parse("00042", param("short", 5, 0)));
        // With decimal 2, 123.45 becomes 12345 and is zero-padded to 7; parse divides it back by
        // 100, and toString gives two decimals without padding.
        assertEquals("0012345", DataFormatter.format("123.45", param("double", 7, 2)));
        assertEquals(123.45, (Double) DataFormatter.parse("0012345", param("Double", 7, 2)), 1e-9);
        assertEquals("123.40", DataFormatter.toString(123.4, param("float", 7, 2)));
    }

    @Test
    public void datesUseTheEightOrFourteenCharacterPattern() throws Exception {
        Date time = new SimpleDateFormat("yyyyMMddHHmmss").parse("20261217103000");
        // Length 8 writes yyyyMMdd and 14 adds HHmmss; toObject with length 0 still reads the full
        // 14-character value.
        assertEquals("20261217", DataFormatter.format(time, param("Date", 8, 0)));
        assertEquals("20261217103000", DataFormatter.toString(time, param("java.util.Date", 14, 0)));
        assertEquals(time.getTime(), ((Date) DataFormatter.parse("20261217103000", param("Date", 14, 0))).getTime());
        assertEquals(time.getTime(), ((Date) DataFormatter.toObject("20261217103000", param("Date", 0, 0))).getTime());
        assertFails("Date", 10, "2026-12-17");
    }

    @Test
    public void unsupportedTypeIsRejected() {
        // long is not a handled type, so even a valid number fails.
        assertFails("long", 5, "42");
    }
}
