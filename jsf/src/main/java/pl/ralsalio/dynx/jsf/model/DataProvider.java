/*
 * Source of row objects for ModifiableDataModel, which keeps only the ids from getId and looks
 * rows up again through getItemById.
 */
package pl.ralsalio.dynx.jsf.model;

import java.io.Serializable;
import java.util.List;

public interface DataProvider<T> extends Serializable {
	T getItemById(Serializable pk);
	
	Serializable getId(T t);

	List<T> getItems();
}
