/*
 * Renders the Flash component by adding the bundled swfobject.js to the header scripts that the
 * superclass already supplies.
 */
package pl.ralsalio.dynx.jsf.components.swfObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;
import org.ajax4jsf.resource.InternetResource;

public class UISwfObjectRenderer extends HeaderResourcesRendererBase {

    /**
     * Built when the renderer is created and loaded from the classpath.
     */
    private InternetResource[] scripts = {
        getResource("pl/ralsalio/dynx/jsf/components/swfObject/js/swfobject.js")
    };

    @Override
    protected InternetResource[] getScripts() {
        // The component's own script comes first and the superclass's scripts follow; a null from
        // the superclass is skipped.
        InternetResource[] superScripts = super.getScripts();
        List<InternetResource> allScripts = new ArrayList<InternetResource>();
        allScripts.addAll(Arrays.asList(this.scripts));
        if (superScripts != null) {
            allScripts.addAll(Arrays.asList(superScripts));
        }
        return allScripts.toArray(new InternetResource[]{});
    }

    @Override
    protected Class<? extends UIComponent> getComponentClass() {
        return UISwfObject.class;
    }
}
