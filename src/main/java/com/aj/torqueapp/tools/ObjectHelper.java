package com.aj.torqueapp.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Parsing and formatting of the numbers the screens show. Text that does not parse gives 0.
 */
public class ObjectHelper {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A Number gives its value; anything else is parsed from its text.
     */
    public static double toDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(o.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * xsw decimals, rounded half up, always with a "." separator: (2.345, 2) gives "2.35". NaN and
     * infinities give their plain names.
     */
    public static String toXSWDoubleString(double v, int xsw) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return String.valueOf(v);
        }
        return BigDecimal.valueOf(v).setScale(Math.max(xsw, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * True for plain decimal text such as "12", "-0.5" or "1.0E-4", which Double.parseDouble reads.
     */
    public static boolean isNumeric(String s) {
        return s != null && NUMBER.matcher(s).matches();
    }
}
