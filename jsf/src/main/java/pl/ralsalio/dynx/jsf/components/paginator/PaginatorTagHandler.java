/*
 * Facelets handler for the paginator tag that adds method-binding rules for its two page-change
 * callback attributes. Everything else goes through the default component rules.
 */
package pl.ralsalio.dynx.jsf.components.paginator;

import com.sun.facelets.tag.MetaRuleset;
import com.sun.facelets.tag.MethodRule;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

public class PaginatorTagHandler extends ComponentHandler {

    public PaginatorTagHandler(ComponentConfig config) {
        super(config);
    }
    
    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        // Both callbacks take two ints (old and new page number) and return void, matching how
        // UIPaginator invokes them.
        Class<?>[] methodBindingSignature = new Class[] {
            Integer.TYPE, Integer.TYPE
        };
        
        MetaRuleset mrs = super.createMetaRuleset(type);

        mrs.addRule(new MethodRule("onBeforePageChange", Void.TYPE, methodBindingSignature));
        mrs.addRule(new MethodRule("onPageChanged", Void.TYPE, methodBindingSignature));

        return mrs;
    }
}
