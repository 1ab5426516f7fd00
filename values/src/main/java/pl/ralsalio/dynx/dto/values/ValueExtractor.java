/*
 * Runtime-retained annotation with one required valuePath string, readable through reflection.
 */
package pl.ralsalio.dynx.dto.values;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface ValueExtractor {
    public abstract String valuePath();
}
