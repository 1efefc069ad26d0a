package com.aj.torqueapp.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

public class ObjectHelperTest {
    @Test
    public void toIntAndToDoubleGiveZeroForNonNumbers() {
        assertEquals(42, ObjectHelper.toInt(" 42 "));
        assertEquals(-7, ObjectHelper.toInt("-7"));
        // Decimal text is not truncated, so toInt is expected to give 0 for it.
        assertEquals(0, ObjectHelper.toInt("4.2"));
        assertEquals(0, ObjectHelper.toInt(null));
        assertEquals(3.0, ObjectHelper.toDouble(3), 0);
        assertEquals(2.5, ObjectHelper.toDouble(" 2.5 "), 0);
        assertEquals(1000, ObjectHelper.toDouble(new StringBuilder("1e3")), 0);
        assertEquals(0, ObjectHelper.toDouble("x"), 0);
        assertEquals(0, ObjectHelper.toDouble(null), 0);
    }

    @Test
    public void toXSWDoubleStringRoundsHalfUpWithPoint() {
        Locale before = Locale.getDefault();
        // The German locale uses a decimal comma, so these expected strings prove the output does
        // not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("2.35", ObjectHelper.toXSWDoubleString(2.345, 2));
            assertEquals("-2.35", ObjectHelper.toXSWDoubleString(-2.345, 2));
            assertEquals("1.500", ObjectHelper.toXSWDoubleString(1.5, 3));
            // A negative digit count is expected to round to a whole number with no point.
            assertEquals("2", ObjectHelper.toXSWDoubleString(1.5, -1));
            assertEquals("0.000", ObjectHelper.toXSWDoubleString(1e-7, 3));
            assertEquals("12345678.9", ObjectHelper.toXSWDoubleString(12345678.9, 1));
            assertEquals("NaN", ObjectHelper.toXSWDoubleString(Double.NaN, 2));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void isNumericAcceptsPlainDecimalTextOnly() {
        for (String s : new String[]{"12", "-0.5", "+3", "1.0E-4", ".5", "5."}) {
            assertTrue(s, ObjectHelper.isNumeric(s));
        }
        // A leading space is rejected here, though toInt trims the same kind of padding.
        for (String s : new String[]{null, "", " 1", "1,5", "abc", "1e", "-", "NaN"}) {
            assertFalse(s, ObjectHelper.isNumeric(s));
        }
    }
}
