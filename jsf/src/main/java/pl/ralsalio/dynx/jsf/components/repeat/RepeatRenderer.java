/*
 * Renders a repeat component while publishing the data model's row index and row count as
 * request-scoped variables. encodeChildren reads the variable names from the rowIndexVar and
 * rowCountVar attributes and fetches the model through a reflective call on the Facelets repeat
 * component. It stores the two numbers in the request map and hands rendering to the Facelets
 * renderer. It then removes the entries, so they exist only while the children are being encoded.
 */
package pl.ralsalio.dynx.jsf.components.repeat;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;

public class RepeatRenderer
        extends com.sun.facelets.component.RepeatRenderer {

    public RepeatRenderer() {
    }

    @Override
    public void encodeChildren(FacesContext context, UIComponent component)
            throws IOException {
        if (!component.isRendered()) {
            return;
        }

        // Either attribute may be absent or empty; in that case the matching variable is neither
        // stored nor removed.
        String indexVar =
                (String) component.getAttributes().get("rowIndexVar");
        String countVar =
                (String) component.getAttributes().get("rowCountVar");

        // the data model getter is not public, so it is reached via reflection
        for (Method method :
                UIRepeat.class.getSuperclass().getDeclaredMethods()) {
            // The getter is looked up by name among the declared methods of the Facelets UIRepeat
            // superclass, not of the component's own class; the first successful invoke ends the
            // loop.
            if (method.getName().equals("getDataModel")) {
                try {
                    method.setAccessible(true);
                    DataModel model = (DataModel) method.invoke(component);

                    // Both numbers are read once, before the superclass renders, so they reflect
                    // the model's state at this moment; a DataModel reports -1 as row count when
                    // the count is unknown.
                    int rowIndex = model.getRowIndex();
                    int rowCount = model.getRowCount();

                    if (indexVar != null && !indexVar.isEmpty()) {
                        context.getExternalContext().getRequestMap().put(
                                indexVar, rowIndex);
                    }
                    if (countVar != null && !countVar.isEmpty()) {
                        context.getExternalContext().getRequestMap().put(
                                countVar, rowCount);
                    }

                    break;
                } catch (Exception ex) {
                    // Any reflection or cast failure is printed and the loop goes on; if no call
                    // succeeds, no variable is stored but the children are still rendered.
                    ex.printStackTrace();
                }
            }
        }
        // Removal follows rendering so that the variables are scoped to this component's children
        // and do not leak into later parts of the page.
        super.encodeChildren(context, component);
        if (indexVar != null && !indexVar.isEmpty()) {
            context.getExternalContext().getRequestMap().remove(indexVar);
        }
        if (countVar != null && !countVar.isEmpty()) {
            context.getExternalContext().getRequestMap().remove(countVar);
        }
    }
}
