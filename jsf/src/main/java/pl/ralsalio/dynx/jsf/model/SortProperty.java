/*
 * One sort key handed to a SortableDataProvider: a property path of the row (such as
 * "address.city") and its order.
 */
package pl.ralsalio.dynx.jsf.model;

public class SortProperty {

    private final String property;
    private final Order order;

    public SortProperty(String property, Order order) {
        this.property = property;
        this.order = order;
    }

    public String getProperty() {
        return property;
    }

    public Order getOrder() {
        return order;
    }
}
