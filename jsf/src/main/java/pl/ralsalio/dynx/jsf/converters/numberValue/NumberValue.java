/*
 * Number whose value is kept as the text it was given, so an unfilled field can be told apart from
 * zero. Constructors check the text with isNumber and store an empty string for null or empty
 * input. The numeric accessors parse that text on every call and, when it is empty, parse
 * emptyValue instead; emptyValue starts as 0 and can be replaced through the setEmptyValue
 * overloads. toString returns the stored text unchanged, and equals compares that text with other
 * NumberValue, String or Number values; hashCode is that text's.
 */
package pl.ralsalio.dynx.jsf.converters.numberValue;

import java.math.BigDecimal;

import pl.ralsalio.dynx.beanutils.BeanCompareUtils;

/**
 * <p>Number type where value is always represented by a string.</p>
 * <p>Note: This type of number is handled by {@link NumberValueConverter}.</p>
 * <p>The value of number is stored as a string. However the number can be used using {@code #intValue} or other value returning methods.
 * If the value is not set then empty value is being used in its place. Use {@code #setEmptyValue} to set the emtpy value.</p>
 */
public class NumberValue extends Number {

    private static final long serialVersionUID = 5832193034336661640L;

    /**
     * Stored text of the number; never null, and the empty string means no value was entered.
     */
    private String value;

    /**
     * Text parsed by the numeric accessors when value is empty; setEmptyValue rejects null, so
     * this field never becomes null and an empty NumberValue reads as 0 until changed.
     */
    private String emptyValue = "0";

    public NumberValue() {
        this("");
    }

    public NumberValue(String value) {
        // Null and empty are both allowed and both become the empty string; any other text must be
        // parseable by Double.parseDouble or a NumberFormatException is thrown.
        if (value != null && !value.isEmpty() && !isNumber(value)) {
            throw new NumberFormatException(value + " is not a valid number");
        }
        this.value = (value == null ? "" : value);
    }

    public NumberValue(Double value) {
        // Example: Double 2.5 is stored as the text 2.5, and a null Double is stored as the empty
        // string; the Float, Integer and Long constructors follow the same path.
        this(value != null ? value.toString() : null);
    }

    public NumberValue(Float value) {
        this(value != null ? value.toString() : null);
    }

    public NumberValue(Integer value) {
        this(value != null ? value.toString() : null);
    }

    public NumberValue(Long value) {
        this(value != null ? value.toString() : null);
    }

    public NumberValue(NumberValue niv) {
        // Copies both the text and the empty-value text, so the copy reads the same numbers as its
        // source.
        this.value = new String(niv.value);
        this.emptyValue = new String(niv.emptyValue);
    }

    /* (non-Javadoc)
     * @see java.lang.Number#doubleValue()
     */
    @Override
    public double doubleValue() {
        if (!isEmpty()) {
            // Non-empty text already passed isNumber, which uses this same Double.parseDouble
            // call, so this parse succeeds.
            return Double.parseDouble(value);
        } else if (isEmptyValueSet()) {
            return Double.parseDouble(emptyValue);
        } else {
            throw new IllegalStateException("emptyValue is not set");
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Number#floatValue()
     */
    @Override
    public float floatValue() {
        if (!isEmpty()) {
            return Float.parseFloat(value);
        } else if (isEmptyValueSet()) {
            return Float.parseFloat(emptyValue);
        } else {
            throw new IllegalStateException("emptyValue is not set");
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Number#intValue()
     */
    @Override
    public int intValue() {
        if (!isEmpty()) {
            // Parsed as a double and truncated, so text such as 2.5 gives 2 and 1e3 gives 1000.
            return (int) Double.parseDouble(value);
        } else if (isEmptyValueSet()) {
            return (int) Double.parseDouble(emptyValue);
        } else {
            throw new IllegalStateException("emptyValue is not set");
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Number#longValue()
     */
    @Override
    public long longValue() {
        if (!isEmpty()) {
            // Truncated as in intValue, but read as a decimal, so every long keeps all its digits.
            return new BigDecimal(value.trim()).longValue();
        } else if (isEmptyValueSet()) {
            return new BigDecimal(emptyValue.trim()).longValue();
        } else {
            throw new IllegalStateException("emptyValue is not set");
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns the raw text, so an empty number prints as the empty string, not as emptyValue.
        return value;
    }

    /**
     * Checks if value is empty (equals to the empty string).
     * @return True if value is empty (equals to the empty string).
     */
    public boolean isEmpty() {
        return value.isEmpty();
    }

    /**
     * Sets the value to be used when the value of this number is empty.<br>
     * Example: it is especially handy to set empty value to 0 or -1 so that the number is not undefined.
     * @param value Numeric value to be used when the value of this number is empty.
     */
    public void setEmptyValue(double value) {
        // Example: setEmptyValue(0d) stores 0.0, which every numeric accessor reads on an empty
        // number.
        setEmptyValue(Double.valueOf(value).toString());
    }

    /**
     * Sets the value to be used when the value of this number is empty.<br>
     * Example: it is especially handy to set empty value to 0 or -1 so that the number is not undefined.
     * @param value Numeric value to be used when the value of this number is empty.
     */
    public void setEmptyValue(float value) {
        setEmptyValue(Float.valueOf(value).toString());
    }

    /**
     * Sets the value to be used when the value of this number is empty.<br>
     * Example: it is especially handy to set empty value to 0 or -1 so that the number is not undefined.
     * @param value Numeric value to be used when the value of this number is empty.
     */
    public void setEmptyValue(int value) {
        setEmptyValue(Integer.valueOf(value).toString());
    }

    /**
     * Sets the value to be used when the value of this number is empty.<br>
     * Example: it is especially handy to set empty value to 0 or -1 so that the number is not undefined.
     * @param value Numeric value to be used when the value of this number is empty.
     */
    public void setEmptyValue(long value) {
        setEmptyValue(Long.valueOf(value).toString());
    }

    /**
     * Sets the value to be used when the value of this number is empty.<br>
     * Example: it is especially handy to set empty value to 0 or -1 so that the number is not undefined.
     * @param value Numeric value to be used when the value of this number is empty.
     */
    public void setEmptyValue(String value) {
        // Also rejects null, because Double.parseDouble(null) throws and isNumber then returns
        // false.
        if (!isNumber(value)) {
            throw new NumberFormatException(value + " is not a valid number");
        }
        this.emptyValue = value;
    }

    /**
     * Checks if empty value is set. See {@code #setEmptyValue}.
     * @return True if empty value is set.
     */
    public boolean isEmptyValueSet() {
        return (emptyValue != null);
    }

    /**
     * Accepts any text Double.parseDouble does, including forms such as 1e3, NaN or Infinity and
     * surrounding whitespace.
     */
    private boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // An empty NumberValue equals null.
        if (value.isEmpty() && obj == null) {
            return true;
        }

        if (obj instanceof NumberValue) {
            NumberValue niv = (NumberValue) obj;
            // Comparison is done on the stored text passed to BeanCompareUtils.compare, not on
            // parsed numbers.
            return BeanCompareUtils.compare(value, niv.value);
        } else if (obj instanceof String) {
            return BeanCompareUtils.compare(this.toString(), obj);
        } else if (obj instanceof Number) {
            // Other Numbers are compared through their toString text; for example, Integer 5 is
            // passed as the text 5.
            return BeanCompareUtils.compare(this.toString(), obj.toString());
        } else {
            // Number does not override equals, so this is an identity check that was already made
            // above; other types therefore compare unequal.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
