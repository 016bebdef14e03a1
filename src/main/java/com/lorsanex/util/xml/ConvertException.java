/*
 * Checked exception that Converter methods throw when a conversion fails.
 */
package com.lorsanex.util.xml;

public class ConvertException extends Exception
{


	/**
	 * Constructor for ConvertException.
	 */
	public ConvertException(String message)
	{
		super(message);
	}

}
