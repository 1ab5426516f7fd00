/*
 * Stand-in for the RichFaces 3.3 JavaBeanWrapper, written from what dynx-jsf's ModifiableDataModel
 * calls: a row object together with the values of the fields' expressions for that row, keyed by
 * expression string (built by ObjectWrapperFactory, read by WrappedBeanComparator2 and
 * WrappedBeanFilter).
 */
package org.richfaces.model.impl.expressive;

import java.util.Map;

public class JavaBeanWrapper {

    private final Object wrappedObject;
    private final Map<String, Object> properties;

    public JavaBeanWrapper(Object wrappedObject, Map<String, Object> properties) {
        this.wrappedObject = wrappedObject;
        this.properties = properties;
    }

    public Object getWrappedObject() {
        return wrappedObject;
    }

    public Object getProperty(String expressionString) {
        return properties.get(expressionString);
    }
}
