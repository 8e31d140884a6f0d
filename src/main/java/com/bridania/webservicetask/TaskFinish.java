/*
 * Callbacks the web service tasks invoke on completion, cancellation or failure.
 */
package com.bridania.webservicetask;

public interface TaskFinish {
	
	void OnTaskCancel();
	
	void OnTaskFihishedEvent( Object jsonObj);
	
	void OnTasKError(Exception error);
}
