/*
 * A read-only text input that adds a calendar popup next to itself. encodeBegin writes the input
 * and an empty placeholder div. encodeEnd writes a script that creates a CalendarPopup bound to
 * that div and to the input, plus an anchor whose onclick opens the popup. The date format and
 * pre-selected date are looked up in order: the locally set field, then the value expression, then
 * a default. preSelectedDate and dateFormat go through saveState/restoreState.
 */
package pl.ralsalio.dynx.jsf.components.calendarPopup;

import java.io.IOException;

import javax.el.ValueExpression;
import javax.faces.component.html.HtmlInputText;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import pl.ralsalio.dynx.jsf.ResourceManager;

/**
 * Calendar popup JSF component
 */
public class UICalendarPopup extends HtmlInputText {

    /**
     * Component type used to annotate component in faces-config.xml
     */
    public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.calendarPopup.UICalendarPopup";

    /**
     * Resource bundle name
     */
    private static final String i18nBundleName = "pl.ralsalio.dynx.jsf.components.calendarPopup.UICalendarPopup";

    /**
     * Default value of date format displayed in input box
     */
    public static final String DefaultDateFormat = "dd-MM-yyyy";

    /**
     * Provides user format with which date is shown in input box
     */
    private String dateFormat;

    /**
     * Provides value of selected date
     */
    private String preSelectedDate;



    /**
     * Creates new JSF component instance
     */
    public UICalendarPopup() {
        // Starts read-only so the user cannot type into the field and the date is filled in
        // through the popup; decode lifts this flag only for the duration of the superclass
        // decode.
        setReadonly(true);
    }


    /**
     * Returns specified in dateFormat attribute dateformat
     * @return the dateFormat or default value ({@link #DefaultDateFormat}) or valueExpression if provided
     */
    public String getDateFormat() {
        // A locally set format always wins over the value expression, and because setDateFormat
        // rejects null, a set format cannot be cleared back to the expression or the default.
        if(dateFormat != null)
            return dateFormat;
        FacesContext ctx = FacesContext.getCurrentInstance();
        ValueExpression ve = getValueExpression("dateFormat");
        Object v = ve != null ? ve.getValue(ctx.getELContext()) : null;
        // Falls back to "dd-MM-yyyy" when there is neither a local value nor a non-null expression
        // result, so callers always receive a format.
        return (String)(v != null ? v : DefaultDateFormat);
    }


    /**
     * Sets date format (might be plain text or value expression)
     * @param dateFormat the dateFormat to set
     */
    public void setDateFormat(String dateFormat) {
        // Null is rejected instead of being treated as "reset to default".
        if(dateFormat == null)
            throw new NullPointerException("dateFormat must not be null");
        this.dateFormat = dateFormat;
    }


    /**
     * Gets current selected date or pre-selected date if exists
     * @return the preSelectedDate
     */
    public String getPreSelectedDate() {

        if(preSelectedDate != null)
            return preSelectedDate;

        // When neither a local value nor an expression exists, null is returned, and encodeEnd
        // then leaves the fourth argument out of the select call.
        if(getValueExpression("preSelectedDate") != null) {
            FacesContext ctx = FacesContext.getCurrentInstance();
            return (String)getValueExpression("preSelectedDate").getValue(ctx.getELContext());
        }

        return null;
    }


    /**
     * Sets currently pre-selected date
     * @param preSelectedDate the preSelectedDate to set
     */
    public void setPreSelectedDate(String preSelectedDate) {
        this.preSelectedDate = preSelectedDate;
    }


    @Override
    public void encodeBegin(FacesContext ctx) throws IOException {

        // Generated ids are renamed before anything is encoded, e.g. "j_id12" becomes "c_12", so
        // the input, the div and the anchor ids, and the JavaScript variable names derived in
        // encodeEnd all use the same new id.
        if(getId().startsWith("j_id"))
            setId(getId().replace("j_id", "c_"));

        super.encodeBegin(ctx);

        ResponseWriter writer = ctx.getResponseWriter();

        String clientId = getClientId(ctx);
        // The div id is "cpDiv" plus the full client id, e.g. "cpDivform:date"; encodeEnd rebuilds
        // exactly this string, so the CalendarPopup script finds the div.
        String cpDivId = "cpDiv"+clientId;

        writer.startElement("div", null);
        writer.writeAttribute("id", cpDivId, null);
        writer.writeAttribute("class", "cpDiv", null);
        writer.endElement("div");
    }


    /**
     * Encodes end of tag
     * @param ctx JSF FacesContext instance
     * @throws IOException if write to JSF writer stream goes wrong way
     */
    @Override
    public void encodeEnd(FacesContext ctx) throws IOException {

        super.encodeEnd(ctx);

        // The returned id is discarded; the call only advances the view root's unique-id counter.
        ctx.getViewRoot().createUniqueId();
        ResponseWriter writer = ctx.getResponseWriter();

        String clientId = getClientId(ctx);

        String preSelectedDate = getPreSelectedDate();

        // For a client id "form:date", getJsVarName gives the variables cpform_date and
        // ciform_date, because colons are not allowed in JavaScript identifiers.
        String cpVar = "cp"+getJsVarName(clientId);
        String ciVar = "ci"+getJsVarName(clientId);
        String cpDivId = "cpDiv"+clientId;
        String cpAnchorId = "cpAnchor"+clientId;

        // create a ResourceManager to get localized resources
        ResourceManager resources = new ResourceManager(i18nBundleName);

        writer.startElement("script", null);
        writer.writeAttribute("type", "text/javascript", null);
        writer.write("var " + cpVar +" = new CalendarPopup('"+cpDivId+"');\n");
        writer.write("var " + ciVar + " = document.getElementById('"+ clientId +"');\n");
        // The month-name and week-day resource values are inserted without quoting, so they must
        // already be JavaScript array literals; TodayText, by contrast, is wrapped in quotes.
        writer.write(cpVar + ".setMonthNames("+resources.getResource(i18nBundleName+".MonthNames")+");\n");
        writer.write(cpVar + ".setDayHeaders("+resources.getResource(i18nBundleName+".WeekDays")+");\n");
        writer.write(cpVar + ".setTodayText('"+resources.getResource(i18nBundleName+".TodayText")+"');\n");
        writer.write(cpVar + ".showYearNavigation();\n");
        writer.endElement("script");

        //use "a" element for displaying
        writer.startElement("a", null);
        writer.writeAttribute("id", cpAnchorId, null);
        writer.writeAttribute("name", cpAnchorId, null);

        String dateFormat = getDateFormat();

        // Traced with the default format and a pre-selected "05-03-2010":
        // cpform_date.select(ciform_date,'cpAnchorform:date','dd-MM-yyyy','05-03-2010');return
        // false; returning false stops the "#" href from navigating.
        String onclick = cpVar+".select("+ciVar+",'"+cpAnchorId+"','"+dateFormat+"'";
        if(preSelectedDate != null && !preSelectedDate.isEmpty()) {
            onclick = onclick + ",'" + preSelectedDate + "'";
        }
        onclick = onclick + ");return false;";

        writer.writeAttribute("href","#",null);
        writer.writeAttribute("onclick", onclick, null);

        writer.write(resources.getResource(i18nBundleName+".SelectDateText"));

        writer.endElement("a");
    }

    /**
     * Stores component state
     * @return saved state
     */
    @Override
    public Object saveState(FacesContext context) {
        // Slot 0 holds the superclass state, slot 1 preSelectedDate and slot 2 dateFormat;
        // restoreState reads the same indexes, so both methods must change together.
        Object[] componentState = new Object[3];

        componentState[0] = super.saveState(context);
        componentState[1] = preSelectedDate;
        componentState[2] = dateFormat;

        return componentState;
    }


    /**
     * Restores component state from given saved state
     */
    @Override
    public void restoreState(FacesContext context, Object state) {
        // Expects exactly the three-element array built by saveState.
        Object[] componentState = (Object[])state;

        super.restoreState(context, componentState[0]);

        preSelectedDate = (String) componentState[1];
        dateFormat = (String) componentState[2];

    }


    @Override
    public void decode(FacesContext context) {
        //disable readonly to allow the componet to update field
        boolean readonly = isReadonly();
        setReadonly(false);
        super.decode(context);
        // The previous flag is put back so the input still renders read-only after decoding.
        setReadonly(readonly);
    }


    private String getJsVarName(String name) {
        return name.replace(':', '_');
    }
}
