package com.lorsanex.util.xml.format;

import com.lorsanex.util.xml.data.Param;

public class StringFormatter implements Formatter {

    /**
     * Format the String expression for to adapt to the length condition.
     * If the length condition value is less than the String value, then cut those redunant chars. If it is greater
     * than the String value, add space chars to the end.
     * @param bean String object
     * @param param Param object
     * @return String expression
     * @throws FormatException
     */

    public String format(Object bean, Param param) throws FormatException {
        String value = String.valueOf(bean);
        int target = param.getLength();
        int source = value.length();

        // format returns exactly length chars: "abc" with length 5 becomes "abc  ", and with
        // length 2 becomes "ab". A null bean becomes "null".
        if (source > target) {
            return value.substring(0, target);
        } else if (source == target) {
            return value;
        } else {
            StringBuffer sb = new StringBuffer(value);
            for (int i = 0; i < (target - source); i++) {
                sb.append(" ");
            }
            return sb.toString();
        }

    }

    /**
     * Parse the String value, here, just trim it to delete the head and end
     * space chars.
     * @param value String value
     * @param param Param object
     * @return String object
     * @throws FormatException
     */
    public Object parse(String value, Param param) throws FormatException {
        // Trimming undoes the padding from format, but leading spaces of the original value are
        // lost as well.
        return value.trim();
    }

    /**
     * Convert the String object to the String type with length specified by Param.
     * @param value String object
     * @param param Param object
     * @return String object
     * @throws FormatException
     */
    public String toString(Object value, Param param) throws FormatException {
        int len = param.getLength();
        // A value that is not a String throws ClassCastException, which DataFormatter reports as
        // FormatException.
        String temp = (String) value;
        // Unlike format, length 0 here means no limit, and shorter values are never padded.
        if (len == 0) {
            return temp;
        }

        if (temp.length() > len) {
            return temp.substring(0, len);
        } else {
            return temp;
        }
    }

    /**
     * Convert the String object to Type object
     * @param value String value
     * @param param Param object
     * @return String object
     * @throws FormatException
     */
    public Object toObject(String value, Param param) throws FormatException {
        int len = param.getLength();
        // Same rule as toString: length 0 means no limit, and longer values are cut to length.
        if (len == 0) {
            return value;
        }

        if (value.length() > len) {
            return value.substring(0, len);
        } else {
            return value;
        }
    }


}
