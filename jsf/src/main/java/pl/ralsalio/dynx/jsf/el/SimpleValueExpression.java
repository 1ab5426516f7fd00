/*
 * Read-only EL value expression holding a fixed value, for variables bound to a constant (such as
 * the index variable of the clone tag).
 */
package pl.ralsalio.dynx.jsf.el;

import javax.el.ELContext;
import javax.el.ValueExpression;

import pl.ralsalio.dynx.beanutils.BeanCompareUtils;

/**
 * Holds one value fixed at construction; getValue ignores the ELContext and returns it, and
 * setValue always throws, so isReadOnly reports true.
 */
public class SimpleValueExpression<T> extends ValueExpression {

    private static final long serialVersionUID = -3404585920447290283L;

    private final T value;

    public SimpleValueExpression(T value) {
        this.value = value;
    }

    @Override
    public Object getValue(ELContext elContext) {
        return value;
    }

    @Override
    public void setValue(ELContext elContext, Object value) {
        throw new RuntimeException("Expression is read only");
    }

    @Override
    public boolean isReadOnly(ELContext elContext) {
        return true;
    }

    @Override
    public Class<?> getType(ELContext elContext) {
        return getExpectedType();
    }

    @Override
    public Class<?> getExpectedType() {
        // A null value falls back to Object.class; otherwise this is the value's runtime class, so
        // an Integer 5 gives Integer.class, which getType also returns.
        return value != null ? value.getClass() : Object.class;
    }

    @Override
    public String getExpressionString() {
        // String.valueOf turns a null value into the text "null".
        return String.valueOf(value);
    }

    @Override
    public boolean isLiteralText() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on the held values compared through BeanCompareUtils; the type
        // argument is erased and not checked at runtime.
        return obj instanceof SimpleValueExpression
                && BeanCompareUtils.compare(value, ((SimpleValueExpression<?>) obj).value);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
