/*
 * Runtime-retained annotation holding one source path string that reflection can read.
 */
package pl.ralsalio.dynx.dto.values;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface DtoExtractor {
    /**
     * Has no default, so every use of the annotation must supply it.
     */
    public abstract String srcPath();
}
