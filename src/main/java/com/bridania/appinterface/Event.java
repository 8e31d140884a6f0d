/*
 * Callback contract signaling a protocol's start and finish with string data.
 */
package com.bridania.appinterface;

public interface Event {
	public void OnStartProtocol(String data);
	public void OnFininishProtocol(String data);
}
