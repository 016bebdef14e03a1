package com.lorsanex.util.xml.format;

import com.lorsanex.util.xml.data.Param;

import java.text.SimpleDateFormat;

/**
 * Dates are handled only as "yyyyMMdd" (length 8) or "yyyyMMddHHmmss" (length 14). Any other
 * length is rejected with FormatException.
 */
public class DateFormatter implements Formatter {

    private static final String EIGHT_DATE_PATTERN = "yyyyMMdd";
    private static final String FOURTEEN_DATE_PATTERN = "yyyyMMddHHmmss";

    public DateFormatter() {

    }

    /**
     * Parse the date value represented as String
     * @param value String expression of date
     * @param param Param object
     * @return Default Date object
     * @throws FormatException
     */
    public Object parse(String value, Param param) throws FormatException {
        // Here the length comes strictly from param. Unlike toObject, a length of 0 is not
        // inferred from the value and fails.
        int length = param.getLength();
        String pattern = getDatePattern(length);
        try {
            // A new SimpleDateFormat is made per call because instances are not thread-safe, and
            // this formatter is shared through the DataFormatter cache.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Strict, so a month, day or time out of range fails and does not roll into another date.
            sdf.setLenient(false);
            // The result is a java.sql.Date whose millisecond value keeps the time of day when the
            // 14-char pattern is used.
            return new java.sql.Date(sdf.parse(value).getTime());
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Format the default date object to the String object which specified by Param object
     * @param bean Date type object
     * @param param Param object
     * @return String object for date
     * @throws FormatException
     */
    public String format(Object bean, Param param) throws FormatException {
        // Values that are not Dates are passed through via toString, so already formatted text is
        // emitted as is.
        if (!(bean instanceof java.util.Date)) {
            return bean.toString();
        }
        int length = param.getLength();
        // With length 0 the pattern follows the length of bean.toString(). In practice param must
        // therefore carry 8 or 14 for Date values.
        String pattern = getDatePattern(bean, length);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format((java.util.Date) bean);
    }

    /**
     * Convert the Date object to the String object specified by Param object
     * @param value Date object
     * @param param Param object
     * @return String object
     * @throws FormatException
     */
    public String toString(Object value, Param param) throws FormatException {
        if (!(value instanceof java.util.Date)) {
            throw new FormatException("Invalid Date Type: " + value);
        }
        int length = param.getLength();
        String pattern = getDatePattern(value, length);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(value);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * From String expression to Date object.
     * The pattern is chosen by the length given in the Param object.
     * @param bean String expression for date
     * @param param Param object
     * @return Date object, not null
     * @throws FormatException
     */
    public Object toObject(String bean, Param param) throws FormatException {
        int length = param.getLength();
        // A length of 0 lets the input's own length pick the pattern: an 8-char input uses
        // yyyyMMdd.
        String pattern = getDatePattern(bean, length);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setLenient(false);
            return new java.sql.Date(sdf.parse(bean).getTime());
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }


    private String getDatePattern(int len) throws FormatException {
        if (len == 8) {
            return EIGHT_DATE_PATTERN;
        } else if (len == 14) {
            return FOURTEEN_DATE_PATTERN;
        } else {
            try {
                throw new FormatException("Error: Invalid Date Pattern!");

            } catch (FormatException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * The fallback applies only when len is 0. A nonzero len is used even if it disagrees with the
     * value.
     */
    private String getDatePattern(Object value, int len) throws FormatException {
        if (len == 0) {
            len = value.toString().length();
        }
        return getDatePattern(len);
    }


}
