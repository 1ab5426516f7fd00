/*
 * Stand-in for the RichFaces 3.3 Modifiable, written from what dynx-jsf's ModifiableDataModel
 * implements: a model that the stand-in tables ask to filter and sort itself before they walk it.
 */
package org.richfaces.model;

import java.util.List;

public interface Modifiable {

    void modify(List<FilterField> filterFields, List<SortField2> sortFields);
}
