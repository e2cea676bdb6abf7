/*
 * Receives the outcome of an address lookup: either the address text or a failure with no detail.
 */
package cn.velnovex.edog.service.callback;

/** The address found for a position, or that none was found. */
public interface AddressCallback {
	void onSuccess(String address);

	void onFailure();
}
