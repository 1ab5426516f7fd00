package pl.ralsalio.dynx.jsf.model;

/**
 * Order of a sort property.
 */
public enum Order {
	/**
	 * Sort results in ascending order.
	 */
	ASCENDING,
	/**
	 * Sort results in descending order.
	 */
	DESCENDING;

}
