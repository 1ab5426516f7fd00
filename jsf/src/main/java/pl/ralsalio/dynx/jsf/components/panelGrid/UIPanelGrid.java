/*
 * Extends the standard panel grid to build its children from an "elements" value expression. On
 * each render it clears the children and creates one component per element, of the type named by
 * elementComponentType, handing the element over through UIPanelGridElement. PanelGridElementData
 * elements also pass their parameter map. A missing or empty collection yields a single localized
 * no-data label instead. Only elementComponentType and the row classes that noData replaced are
 * kept in state, since the children are rebuilt at render time.
 */
package pl.ralsalio.dynx.jsf.components.panelGrid;

import java.io.IOException;

import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.jsf.components.ComponentUtils;

public class UIPanelGrid extends HtmlPanelGrid {

    public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.panelGrid.UIPanelGrid";

    private String elementComponentType;

    /** Row classes that noData replaced, put back when elements are rendered again. */
    private String rowClassesBeforeNoData;

    private static final String i18nBundleName = "pl.ralsalio.dynx.jsf.components.panelGrid.UIPanelGrid";

    public UIPanelGrid() {
        setCellpadding("0");
        setCellspacing("0");
        // Row classes alternate between oddRow and evenRow across the generated children.
        setRowClasses("oddRow, evenRow");
    }

    public Iterable<?> getElements() {
        FacesContext ctx = FacesContext.getCurrentInstance();
        ValueExpression ve = getValueExpression("elements");
        // Evaluated on every call, so the bound collection is read fresh; without a binding it
        // returns null.
        return (Iterable<?>) (ve != null ? ve.getValue(ctx.getELContext()) : null);
    }

    public String getElementComponentType() {
        // A value set through the setter takes precedence over the "elementComponentType"
        // expression.
        if (elementComponentType != null) {
            return elementComponentType;
        }

        FacesContext ctx = FacesContext.getCurrentInstance();
        ValueExpression ve = getValueExpression("elementComponentType");
        return (String) (ve != null ? ve.getValue(ctx.getELContext()) : null);
    }

    public void setElementComponentType(String elementComponentType) {
        this.elementComponentType = elementComponentType;
    }

    @Override
    public void encodeBegin(FacesContext ctx) throws IOException {
        // When ComponentUtils reports errors, the existing children are kept and rendered as they
        // are rather than rebuilt.
        if (!ComponentUtils.hasErrorMessages(ctx)) {// only while validation is not aborted
            getChildren().clear();
            createComponents(ctx);
        }
        super.encodeBegin(ctx);
    }

    private void createComponents(FacesContext ctx) {
        Application app = ctx.getApplication();

        Iterable<?> elements = getElements();
        // The iterable is iterated once here to test for emptiness and again below, so it must
        // support repeated iteration.
        if (elements == null || !elements.iterator().hasNext()) {
            // noData replaces the row classes so the single label row can be styled apart from
            // data rows.
            if (rowClassesBeforeNoData == null) {
                rowClassesBeforeNoData = getRowClasses();
            }
            setRowClasses("noData");

            ResourceManager resourceManager = new ResourceManager(i18nBundleName);
            HtmlOutputLabel noDataLabel = (HtmlOutputLabel) app.createComponent("javax.faces.HtmlOutputLabel");
            noDataLabel.setValue(resourceManager.getResource("pl.ralsalio.dynx.jsf.components.panelGrid.noData"));

            getChildren().add(noDataLabel);
        } else {
            if (rowClassesBeforeNoData != null) {
                setRowClasses(rowClassesBeforeNoData);
                rowClassesBeforeNoData = null;
            }
            for (Object item : elements) {
                UIComponent itemView = createComponent(app, item);
                getChildren().add(itemView);
            }
        }
    }

    private UIComponent createComponent(Application app, Object element) {
        String elementComponentType = getElementComponentType();
        if (elementComponentType == null || elementComponentType.isEmpty()) {
            throw new RuntimeException("Property elementComponentType must be set");
        }

        UIComponent component = app.createComponent(getElementComponentType());
        if (!(component instanceof UIPanelGridElement)) {
            throw new RuntimeException("only components that implements interface UIPanelGridElement can be used as view");
        }

        // For grid id "list" and an element hash code of 42 the id is "list_item_42", so elements
        // need distinct hash codes to get distinct ids.
        component.setId(getId() + "_item_" + element.hashCode());
        UIPanelGridElement itemView = (UIPanelGridElement) component;

        // elements wrapped in PanelGridElementData also carry parameters
        if (element instanceof PanelGridElementData) {
        	PanelGridElementData data = (PanelGridElementData) element;
            itemView.setDataSource(data.getDataSource());
        	itemView.setParameters(data.getParameters());
        } else {
            itemView.setDataSource(element);
        }
        
        return component;
    }

    @Override
    public Object saveState(FacesContext context) {
        // elementComponentType and the replaced row classes are stored beside the base state;
        // restoreState reads the three slots in the same order.
        Object[] componentState = new Object[3];
        componentState[0] = super.saveState(context);
        componentState[1] = elementComponentType;
        componentState[2] = rowClassesBeforeNoData;

        return componentState;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] componentState = (Object[]) state;
        super.restoreState(context, componentState[0]);
        elementComponentType = (String) componentState[1];
        rowClassesBeforeNoData = (String) componentState[2];
    }
}
