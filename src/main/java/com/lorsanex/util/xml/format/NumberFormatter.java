package com.lorsanex.util.xml.format;

import com.lorsanex.util.xml.data.Param;

import java.text.DecimalFormat;

/**
 * format zero-pads numbers to the field length. toString and toObject pass values through without
 * any scaling.
 */
public abstract class NumberFormatter implements Formatter {

    /**
     * Format the String expression represented for a number
     * @param bean A String holding the number
     * @param param Param object
     * @return String expression for the number
     * @throws FormatException
     */
    public String format(Object bean, Param param) throws FormatException {
        // The pattern is length zeros: length 5 with value 42 gives "00042". Longer numbers are
        // not cut, so 123456 stays "123456".
        String pattern = getPattern(param);
        double value = getValue(bean, param);
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    /**
     * Convert the Integer or Double type to the String object
     * @param value Integer or Double object
     * @param param Param object
     * @return String object
     * @throws FormatException
     */
    public String toString(Object value, Param param) throws FormatException {

        return value.toString();
    }

    /**
     * Convert the String value to the Type value.
     * @param value String value
     * @param param Param object
     * @return The String value unchanged
     * @throws FormatException
     */
    public Object toObject(String value, Param param) throws FormatException {

        // Returns the text itself, not a number object.
        return value;
    }

    private String getPattern(Param param) {
        int len = param.getLength();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append("0");
        }
        return sb.toString();
    }

    protected abstract double getValue(Object bean, Param param) throws FormatException;

}
