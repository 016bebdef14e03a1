package com.lorsanex.util.xml.format;

import com.lorsanex.util.xml.data.Param;

/**
 * Implementations are created by DataFormatter through reflection and cached as one shared
 * instance per type. They therefore need a public no-arg constructor and must not keep per-call
 * state in fields, since concurrent callers use the same object.
 */
public interface Formatter {
    /**
     * Format the bean object to the String expression.
     * @param bean Bean object
     * @param param Param object
     * @return The String expression of this bean object
     * @throws FormatException
     */
    public String format(Object bean, Param param) throws FormatException;

    /**
     * Parse the String expression to the Object.
     * If the type is String, just parse it as it is.
     * If the type is date, parse it as Date object.
     * If the type is Integer or Double/Float, parse it as the Number object.
     * @param value String expression for the object of any type
     * @param param Param object
     * @return The object corresponding to the parameter
     * @throws FormatException
     */
    public Object parse(String value, Param param) throws FormatException;
    
    /**
     * Format the object to the String expression.
     * @param obj might be String type, date type, Number type
     * @param param Param object
     * @return String expression
     * @throws FormatException
     */
    public String toString(Object obj, Param param) throws FormatException;
    
    /**
     * Format the String object to the object of any type.
     * @param bean String object
     * @param param Param object
     * @return Object of any type
     * @throws FormatException
     */
    public Object toObject(String bean, Param param) throws FormatException;

    
}
