package com.lorsanex.util.xml;

public class ConverterFactory 
{

	/**
	 * Constructor for ConverterFactory.
	 */
	public ConverterFactory()
	{
		super();
	}
	
	/**
	 * Returns a new LORSANEXConverter on every call, so no converter state is shared between callers.
	 */
	public static Converter createConverter()
	{
		return new LORSANEXConverter();
	}
	

}
