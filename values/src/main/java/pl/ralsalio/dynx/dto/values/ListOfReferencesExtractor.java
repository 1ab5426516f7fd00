/*
 * Runtime-retained annotation with a required fkPath and an optional srcPath.
 */
package pl.ralsalio.dynx.dto.values;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface ListOfReferencesExtractor {
    public abstract String fkPath();

    /**
     * When omitted, this reads back as the empty string.
     */
    public abstract String srcPath() default "";
}
