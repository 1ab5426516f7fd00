/*
 * Data provider that sorts rows itself; ModifiableDataModel passes it property paths instead of
 * comparing rows in memory.
 */
package pl.ralsalio.dynx.jsf.model;

import java.util.List;

public interface SortableDataProvider<T> extends DataProvider<T> {
	void sortData(List<T> data, List<SortProperty> sortProperties);
}
