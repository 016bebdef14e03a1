/*
 * Converts between decimal strings and Double values scaled by a power of ten. parse divides the
 * parsed number by 10 to the power decimal, while getValue, which the inherited
 * NumberFormatter.format calls, multiplies by it, so the two scale in opposite directions.
 * toString renders a Double or Float through DecimalFormat with a pattern built from the Param
 * length and decimal count.
 */
package com.lorsanex.util.xml.format;

import com.lorsanex.util.xml.data.Param;

import java.text.DecimalFormat;

public class DoubleFormatter extends NumberFormatter {

    /**
     * Parse the String of Double type to Double object
     * @param value String of Double type
     * @param param Param object
     * @return Double object
     * @throws FormatException
     */
    public Object parse(String value, Param param) throws FormatException {
        double v = 0.00;
        try {
            v = Double.parseDouble(value);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
        // Example: decimal 2 gives 100, so "12345" parses to 123.45.
        int mutiple = getMutiple(param.getDecimal());
        return new Double(v / mutiple);
    }

    protected double getValue(Object bean, Param param) throws FormatException {
        double v = 0.00;
        try {
            v = Double.parseDouble((String) bean);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
        // The reverse scaling: with decimal 2, "1.5" becomes 150.0 before NumberFormatter.format
        // pads it with zeros.
        return v * getMutiple(param.getDecimal());
    }

    private int getMutiple(int decimal) {
        // Decimal 0 gives a multiplier of 1, leaving the value unscaled.
        return (int) Math.pow(10, decimal);
    }

    /**
     * Convert the Double type to the String object specified by Param
     * @param value Double object
     * @param param Param object
     * @return String object
     * @throws FormatException
     */
    public String toString(Object value, Param param) throws FormatException {
        if (param.getLength() == 0) {
            return value.toString();
        }
        int len = param.getLength();
        int decimal = param.getDecimal();
        // When the decimal count reaches the length, the plain toString form is returned.
        if (decimal >= len) {
            return value.toString();
        }
        DecimalFormat df = new DecimalFormat(getPattern(len, decimal));
        try {
            if (value instanceof Float) {
                return df.format(((Float) value).floatValue());
            } else if (value instanceof Double) {
                return df.format(((Double) value).doubleValue());
            } else {
                throw new FormatException("Invlid Double/Float: " + value);
            }
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }


    private String getPattern(int len, int decimal) throws FormatException {
        if (decimal >= len) {
            throw new FormatException("Invalid Double type: decimal is greater than length");
        }
        StringBuffer sb = new StringBuffer();
        // The length counts the point: length 6 and decimal 2 give "###.00", three optional
        // integer digits, the point and two fixed decimals.
        for (int i = 0; i < len - decimal - 1; i++) {
            sb.append("#");
        }
        sb.append(".");
        for (int i = 0; i < decimal; i++) {
            sb.append("0");
        }
        return sb.toString();
    }

}
