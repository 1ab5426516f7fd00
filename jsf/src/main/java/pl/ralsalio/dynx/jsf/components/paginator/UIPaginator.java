/*
 * Renders a pager for a PaginatorModel as a panel grid of links: optional previous link, optional
 * leading ellipsis, a window of numbered pages with the current one as plain text, optional
 * trailing ellipsis and an optional next link. createChildControls builds that grid from the model
 * and caches the page number and page count it used. encodeBegin discards the children when the
 * model no longer matches those caches. Each link carries its target page as a request parameter.
 * When a link is clicked, onChangePage reads that parameter, calls the before-change callback,
 * updates the model and then calls the after-change callback. Model, caches, callbacks and labels
 * survive requests through saveState/restoreState.
 */
package pl.ralsalio.dynx.jsf.components.paginator;

import java.io.IOException;
import java.util.Map;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.apache.commons.lang.math.IntRange;
import org.apache.myfaces.component.html.ext.HtmlCommandLink;

import pl.ralsalio.dynx.jsf.MethodActionListener;
import pl.ralsalio.dynx.jsf.components.composite.RestoreComponentReference;
import pl.ralsalio.dynx.jsf.components.composite.UICompositeComponent;
import pl.ralsalio.dynx.lang.math.IntRangeTransformer;

public class UIPaginator extends UICompositeComponent implements NamingContainer {
    public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.paginator.UIPaginator";

    /**
     * Name of the UIParameter added to every link, read back from the request map in onChangePage.
     */
    private static final String PageNoParamName = "pageNo";
    public static final int DefaultMaxPages = 10;
    
//  -------------------------------------------------
//  private members
//  -------------------------------------------------
    private PaginatorModel model;
    /**
     * Null means the value comes from the "maxPages" value expression, or DefaultMaxPages if that
     * is absent.
     */
    private Integer maxPages;
    private MethodExpression onBeforePageChange;
    private MethodExpression onPageChanged;
    
    /**
     * Page number and page count the current children were built from; encodeBegin compares them
     * with the model to decide whether to rebuild.
     */
    private int currentPageNoCache;
    private int pagesCountCache;
    /**
     * Explicit labels for the previous/next links; when null, the getters fall back to value
     * expressions.
     */
    private String prevPageLabel;
    private String nextPageLabel;
    
    /**
     * Kept so dataBind can relabel the previous/next links after they are created.
     */
    @RestoreComponentReference
    private HtmlCommandLink prevPageElem;
    @RestoreComponentReference
    private HtmlCommandLink nextPageElem;

    @Override
    protected void createChildControls(final FacesContext ctx, final Application app) {
        // Base children are added first, so the grid is appended after them.
        super.createChildControls(ctx, app);
        
        final PaginatorModel model = getModel();
        currentPageNoCache = model.getCurrentPageNo();
        pagesCountCache = model.getPagesCount();
        
        //WARNING: Ensure model has elements due prevent rendering empty paginator
        if (pagesCountCache == 0) {
            pagesCountCache = 1;
        }
        
        final HtmlPanelGrid grid = (HtmlPanelGrid) app.createComponent(HtmlPanelGrid.COMPONENT_TYPE);
        grid.setCellpadding("2");
        grid.setCellspacing("2");
        grid.setStyleClass("paginator");
        // Two columns beyond maxPages leave room for the previous and next links; each ellipsis
        // adds one more below, e.g. 10 pages plus both arrows and both ellipses gives 14 columns.
        grid.setColumns(getMaxPages() + 2);
        getChildren().add(grid);
        
        // Shows at most maxPages numbers: 3 pages with maxPages 10 gives 3, and 25 pages gives 10.
        final int visiblePagesCount = Math.min(getMaxPages(), pagesCountCache);
        // The window is computed from the current page, its size and the full range
        // 1..pagesCountCache.
        final IntRange pagesRange = new IntRange(1, pagesCountCache);
        final IntRange visiblePages =
            IntRangeTransformer.createRangeCenteredAroundPoint(currentPageNoCache,
                visiblePagesCount, pagesRange);
        
        if (currentPageNoCache > 1) {
            // No previous link on page 1.
            prevPageElem = createPageElement("<<", currentPageNoCache - 1);
            // Without an explicit id the link would get "l_" plus its target page, clashing with
            // the numbered link for that same page.
            prevPageElem.setId("prev");
            grid.getChildren().add(prevPageElem);
        }
        
        // An ellipsis marks hidden pages before the window whenever it does not start at page 1.
        if (visiblePages.getMinimumInteger() != 1) {
            grid.setColumns(grid.getColumns() + 1);
            grid.getChildren().add(createSpacesElement());
        }
        
        // The current page becomes a plain label and every other page becomes a link.
        for (int i = visiblePages.getMinimumInteger(); i <= visiblePages.getMaximumInteger(); i++) {
            final UIComponent pageElement;
            
            if (i == currentPageNoCache) {
                pageElement = createCurrentPageElement(i);
            } else {
                pageElement = createPageElement(i);
            }
            
            grid.getChildren().add(pageElement);
        }
        
        // A trailing ellipsis marks hidden pages after the window.
        if (visiblePages.getMaximumInteger() < pagesCountCache) {
            grid.setColumns(grid.getColumns() + 1);
            grid.getChildren().add(createSpacesElement());
        }
        
        if (currentPageNoCache < pagesCountCache) {
            // There is no next link on the last page; the id "next" avoids clashing with the
            // numbered link "l_" plus the next page number.
            nextPageElem = createPageElement(">>", model.getCurrentPageNo() + 1);
            nextPageElem.setId("next");
            grid.getChildren().add(nextPageElem);
        }
    }
    
    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        PaginatorModel model = getModel();
        
        // Regenerate children, fit sizes
        if ((currentPageNoCache != model.getCurrentPageNo()) 
            || (pagesCountCache != model.getPagesCount())) {
            // The model changed since the grid was built (another page or another element count),
            // so the grid is dropped and the creation flag cleared before super.encodeBegin runs.
            getChildren().clear();
            childControlsCreated = false;
        }
        
        super.encodeBegin(context);
    }
    
    @Override
    protected void dataBind(boolean errorMsgFound) {
        // Runs after the base binding so the configured labels replace the default "<<" and ">>";
        // null or empty labels leave the arrows in place.
        super.dataBind(errorMsgFound);
        
        String prevPageLabel = getPrevPageLabel();
        String nextPageLabel = getNextPageLabel();
        
        if ((prevPageElem != null) && (prevPageLabel != null) && !prevPageLabel.isEmpty()) {
            prevPageElem.setValue(prevPageLabel);
        }
        
        if ((nextPageElem != null)  && (nextPageLabel != null) && !nextPageLabel.isEmpty()) {
            nextPageElem.setValue(nextPageLabel);
        }
    }
    
    @Override
    public Object saveState(FacesContext context) {
        // The slot order here must match restoreState exactly; adding a field means growing the
        // array and both index lists.
        Object[] componentState = new Object[9];

        componentState[0] = super.saveState(context);
        componentState[1] = maxPages;
        componentState[2] = currentPageNoCache;
        componentState[3] = pagesCountCache;
        componentState[4] = onPageChanged;
        componentState[5] = onBeforePageChange;
        // The model object itself is stored, so after a restore getModel returns it rather than
        // evaluating the "model" expression again.
        componentState[6] = model;
        componentState[7] = prevPageLabel;
        componentState[8] = nextPageLabel;
        
        
        return componentState;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] componentState = (Object[]) state;

        super.restoreState(context, componentState[0]);
        maxPages = (Integer) componentState[1];
        currentPageNoCache = (Integer) componentState[2];
        pagesCountCache = (Integer) componentState[3];
        onPageChanged = (MethodExpression) componentState[4];
        onBeforePageChange =  (MethodExpression) componentState[5];
        model = (PaginatorModel) componentState[6];
        prevPageLabel = (String) componentState[7];
        nextPageLabel = (String) componentState[8];
    }

//  -------------------------------------------------
//  public methods
//  -------------------------------------------------
    public PaginatorModel getModel() {
        // A directly set or restored model takes precedence over the "model" value expression.
        if (model != null) {
            return model;
        }
        
        final FacesContext ctx = FacesContext.getCurrentInstance();
        final ValueExpression ve = getValueExpression("model");
        final Object v = (ve != null) ? ve.getValue(ctx.getELContext()) : null;
        
        if (v == null) {
            // A paginator cannot render without a model, so a missing value fails immediately
            // instead of failing later during child creation.
            throw new NullPointerException(
                "paginator data model cannot be null. Attribute model must be set.");
        }
        
        return (PaginatorModel) v;
    }
    
    public void setModel(PaginatorModel model) {
        if (model == null) {
            throw new NullPointerException(
                "paginator data model cannot be null. Attribute model must be set.");
        }

        this.model = model;
    }
    
    public int getMaxPages() {
        // maxPages is resolved in this order: explicit field, then the "maxPages" expression, then
        // DefaultMaxPages (10).
        if (maxPages != null) {
            return maxPages;
        }
        
        final FacesContext ctx = FacesContext.getCurrentInstance();
        final ValueExpression ve = getValueExpression("maxPages");
        final Object v = (ve != null) ? ve.getValue(ctx.getELContext()) : null;
        
        return (v != null) ? (Integer) v : DefaultMaxPages;
    }
    
    public void setMaxPages(int maxPages) {
        // Zero or negative values would leave no page numbers to show.
        if (maxPages <= 0) {
            throw new IllegalArgumentException("maxPages must be greater then 1");
        }
        
        this.maxPages = maxPages;
    }
    
    public MethodExpression getOnBeforePageChange() {
        return onBeforePageChange;
    }
    
    public void setOnBeforePageChange(MethodExpression onBeforePageChange) {
        this.onBeforePageChange = onBeforePageChange;
    }
    
    public MethodExpression getOnPageChanged() {
        return onPageChanged;
    }
    
    public void setOnPageChanged(MethodExpression onPageChanged) {
        this.onPageChanged = onPageChanged;
    }
    
    public int getElementsPerPage() {
        return getModel().getElementsPerPage();
    }
    
    public void setElementsPerPage(int elementsPerPage) {
        // This duplicates the model's own check, so the error is raised before getModel is even
        // evaluated.
        if (elementsPerPage < 1) {
            throw new RuntimeException("elementsPerPage must be one or more elemnts.");
        }
        
        getModel().setElementsPerPage(elementsPerPage);
    }
    
    public String getPrevPageLabel() {
        if (prevPageLabel != null) {
            return prevPageLabel;
        }

        final FacesContext ctx = FacesContext.getCurrentInstance();
        final ValueExpression ve = getValueExpression("prevPageLabel");
        final Object v = (ve != null) ? ve.getValue(ctx.getELContext()) : null;
        
        // Any expression result is turned into a label through toString.
        return (v != null) ? v.toString() : null;
    }
    public void setPrevPageLabel(String prevPageLabel) {
        this.prevPageLabel = prevPageLabel;
    }
    
    public String getNextPageLabel() {
        if (nextPageLabel != null) {
            return nextPageLabel;
        }
        
        final FacesContext ctx = FacesContext.getCurrentInstance();
        final ValueExpression ve = getValueExpression("nextPageLabel");
        final Object v = (ve != null) ? ve.getValue(ctx.getELContext()) : null;
        
        return (v != null) ? v.toString() : null;
    }
    public void setNextPageLabel(String nextPageLabel) {
        this.nextPageLabel = nextPageLabel;
    }
    
    protected HtmlCommandLink createPageElement(int pageNo) {
        // The label is the page number itself, e.g. "7" for page 7.
        return createPageElement(((Integer)pageNo).toString(), pageNo);
    }
    
    protected HtmlCommandLink createPageElement(String label, int pageNo) {
        final FacesContext ctx = FacesContext.getCurrentInstance();
        final Application app = ctx.getApplication();
        final HtmlCommandLink pageLink =
            (HtmlCommandLink) app.createComponent("org.apache.myfaces.HtmlCommandLink");
        // The id is tied to the target page, so each link is unique within this naming container
        // as long as no two links point to the same page.
        pageLink.setId("l_" + pageNo);
        pageLink.setValue(label);
        
        // Clicks are routed to onChangePage through a MethodActionListener that is given this
        // component and the method name.
        pageLink.addActionListener(new MethodActionListener(this, "onChangePage"));
        
        final UIParameter param = (UIParameter) app.createComponent(UIParameter.COMPONENT_TYPE);
        param.setName(PageNoParamName);
        // The page number is submitted with the click and parsed back in onChangePage.
        param.setValue(pageNo);
        
        pageLink.getChildren().add(param);
        return pageLink;
    }
    
    public void onChangePage(ActionEvent actionEvent) {
        final FacesContext ctx = FacesContext.getCurrentInstance();
        final Map<String, String> requestParameters = ctx.getExternalContext()
            .getRequestParameterMap();
        
        final PaginatorModel model = getModel();
        
        final int oldPageNo = model.getCurrentPageNo();
        // A missing or non-numeric parameter makes parseInt throw, and the model is then left
        // unchanged.
        final int newPageNo = Integer.parseInt(requestParameters.get(PageNoParamName)); 

        // The before-change callback gets (old, new) while the model still shows the old page; if
        // it throws, the page is not changed.
        if (this.onBeforePageChange != null) {
            this.onBeforePageChange.invoke(ctx.getELContext(), new Object[] {
                oldPageNo, newPageNo
            });
        }
        
        // This throws for pages outside 1..getPagesCount(), and in that case onPageChanged is not
        // called.
        model.setCurrentPageNo(newPageNo);
        
        if (this.onPageChanged != null) {
            this.onPageChanged.invoke(ctx.getELContext(), new Object[] {
                oldPageNo, newPageNo
            });
        }
    }
    
    protected UIComponent createCurrentPageElement(int pageNo) {
        final FacesContext ctx = FacesContext.getCurrentInstance();
        final Application app = ctx.getApplication();
        final HtmlOutputLabel currentPage =
            (HtmlOutputLabel) app.createComponent(HtmlOutputLabel.COMPONENT_TYPE);
        // The current page is a label rather than a link, so it cannot be clicked; the
        // "currentPage" style class lets it be styled apart.
        currentPage.setStyleClass("currentPage");
        currentPage.setValue(pageNo);
        return currentPage;
    }
    
    protected UIComponent createSpacesElement() {
        final FacesContext ctx = FacesContext.getCurrentInstance();
        final Application app = ctx.getApplication();
        final HtmlOutputLabel ui = (HtmlOutputLabel) app.createComponent(HtmlOutputLabel.COMPONENT_TYPE);
        // A non-clickable "..." placeholder for hidden page ranges.
        ui.setValue("...");
        return ui;
    }
}
