package com.lorsanex.util.xml.format;

import com.lorsanex.util.xml.data.Param;

import java.util.Hashtable;

/**
 * This class is the data formatter.
 */
public class DataFormatter {

    /**
     * Cache of formatter instances keyed by fully qualified class name, filled lazily by
     * getFormatter. Each formatter is created once and then shared by all callers.
     */
    private static Hashtable formatters = new Hashtable();

    private static String ERROR_CODE = "*";//special code for error type

    /**
     * Format the data, this data type is one of: String, Date, Integer, Double, etc.
     * @param value Data
     * @param param Param data object
     * @return Formatted data represent as String
     * @throws FormatException
     */
    public static String format(Object value, Param param) throws FormatException {
        try {
            Formatter formatter = getFormatter(param.getType());
            return formatter.format(value, param);
        } catch (Exception e) {
            // Every failure, including an unsupported type or a null param, reaches the caller as
            // FormatException carrying only the original message.
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Parse String value to type value.
     * @param value A String represents
     * @param param Param object
     * @return Data parsed, one type of: String, Date, Integer, Double, etc
     * @throws FormatException
     */
    public static Object parse(String value, Param param) throws FormatException {
        try {
            Formatter formatter = getFormatter(param.getType());
            return formatter.parse(value, param);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * From Type value to String
     * @param value Type value
     * @param param Param object
     * @return String expression
     * @throws FormatException
     */
    public static String toString(Object value, Param param) throws FormatException {
        try {
            Formatter formatter = getFormatter(param.getType());
            return formatter.toString(value, param);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * From String to Type value
     * @param value String value
     * @param param Param object
     * @return Type value
     * @throws FormatException
     */
    public static Object toObject(String value, Param param) throws FormatException {
        try {
            Formatter formatter = getFormatter(param.getType());
            return formatter.toObject(value, param);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }


    private static Formatter getFormatter(String type) throws FormatException {
        // Type aliases collapse to four names. For example "short" becomes "Integer" and "float"
        // becomes "Double", so primitives share the boxed formatter. Matching is exact and
        // case-sensitive.
        if (type.equals("java.lang.String") || type.equals("String")) {
            type = "String";
        } else if (type.equals("java.util.Date") || type.equals("java.sql.Date") || type.equals("Date")) {
            type = "Date";
        } else if (type.equals("int") || type.equals("short") || type.equals("byte") || type.equals("Integer")) {
            type = "Integer";
        } else if (type.equals("float") || type.equals("double") || type.equals("Double")) {
            type = "Double";
        } else {
            throw new FormatException("Unsupported data type: " + type);
        }

        // The class is found by naming convention: "Date" resolves to
        // com.lorsanex.util.xml.format.DateFormatter. A new type therefore needs a Formatter class of
        // this name with a public no-arg constructor.
        StringBuffer sb = new StringBuffer("com.lorsanex.util.xml.format.");
        sb.append(type);
        sb.append("Formatter");
        String className = sb.toString();

        Formatter formatter = null;

        try {
            formatter = (Formatter) formatters.get(className);
            // Lookup and insert are separate steps, so two threads may each create an instance.
            // Either one behaves the same, since the formatters keep no per-instance state.
            if (formatter == null) {
                formatter = (Formatter) Class.forName(className).newInstance();
                formatters.put(className, formatter);
            }
            return formatter;
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

}
