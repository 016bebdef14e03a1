/*
 * Checked exception that carries only a message, for formatting and parsing failures.
 */
package com.lorsanex.util.xml.format;

public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }

}
