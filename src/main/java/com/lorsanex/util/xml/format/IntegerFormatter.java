package com.lorsanex.util.xml.format;

import com.lorsanex.util.xml.data.Param;

public class IntegerFormatter extends NumberFormatter {

    /**
     * Parse String value to the Type value
     * @param value String form data
     * @param param Param object
     * @return Integer value for string
     * @throws FormatException
     */
    public Object parse(String value, Param param) throws FormatException {
        // Unlike DoubleFormatter, decimal is ignored here. The text must be a plain integer;
        // surrounding spaces or a fraction cause NumberFormatException.
        return new Integer(value);
    }

    protected double getValue(Object bean, Param param) throws FormatException {
        double v = 0.00;
        try {
            // The bean must be a String. A fractional value is kept here and rounded by
            // DecimalFormat in format.
            v = Double.parseDouble((String) bean);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
        return v;
    }


}
