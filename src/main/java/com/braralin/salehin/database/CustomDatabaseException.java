/*
 * Unchecked exception whose message the database helper records as its error text.
 */
package com.braralin.salehin.database;

public class CustomDatabaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public CustomDatabaseException (){
	}

	public CustomDatabaseException (String error ){
	    super (error);
	}

	public CustomDatabaseException (String error , Throwable cause ){
	    super (error, cause);
	}
}
