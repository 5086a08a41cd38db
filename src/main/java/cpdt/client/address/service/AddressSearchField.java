/*
 * Names the address fields that a per-field search query can target.
 */
package cpdt.client.address.service;

public enum AddressSearchField {

	clientId,
	contactName,
	companyName,
	addtionalAddress,
	addressLineOne,
	addressLineTwo,
	city,
	province,
	country,
	postalCode,
	allAddress;

}
