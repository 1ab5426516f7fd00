/*
 * Stand-in for the RichFaces 3.3 ObjectWrapperFactory, written from what dynx-jsf's
 * ModifiableDataModel calls and overrides. wrapObject binds the row variable to the object in the
 * request scope, evaluates each field's expression and gives a JavaBeanWrapper of the object and
 * those values; the variable's earlier value is put back afterwards. wrapList and unwrapList
 * replace a list's elements in place with wrappers (through wrapObject) and back.
 */
package org.richfaces.model.impl.expressive;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.richfaces.model.Field;

public class ObjectWrapperFactory {

    private final FacesContext context;
    private final String var;
    private final List<? extends Field> fields;

    public ObjectWrapperFactory(FacesContext context, String var, List<? extends Field> fields) {
        this.context = context;
        this.var = var;
        this.fields = fields;
    }

    public JavaBeanWrapper wrapObject(Object obj) {
        Map<String, Object> requestMap = context.getExternalContext().getRequestMap();
        Object previous = requestMap.get(var);
        Map<String, Object> properties = new HashMap<String, Object>();
        requestMap.put(var, obj);
        try {
            for (Field field : fields) {
                properties.put(field.getExpression().getExpressionString(),
                        field.getExpression().getValue(context.getELContext()));
            }
        } finally {
            if (previous == null) {
                requestMap.remove(var);
            } else {
                requestMap.put(var, previous);
            }
        }
        return new JavaBeanWrapper(obj, properties);
    }

    public void wrapList(List<Object> list) {
        for (ListIterator<Object> it = list.listIterator(); it.hasNext();) {
            it.set(wrapObject(it.next()));
        }
    }

    public void unwrapList(List<Object> list) {
        for (ListIterator<Object> it = list.listIterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof JavaBeanWrapper) {
                it.set(((JavaBeanWrapper) element).getWrappedObject());
            }
        }
    }
}
