/*
 * Applies the Facelets template at a URL beneath a component, the way a Facelets source tag does.
 * Every attribute of the tag becomes a variable of the template: an attribute that one of the
 * method rules names is bound as the method expression that rule describes, any other as its value
 * expression. #{parent} is the component itself (XhtmlParentComponentValueExpression), and the
 * tag's own body is applied where the template has an unnamed <ui:insert/>; an <f:facet name="x">
 * (or a <ui:define name="x">) of the body fills the template's <ui:insert name="x"> instead.
 */
package pl.ralsalio.dynx.jsf.components.xhtmlComponent;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletException;
import com.sun.facelets.FaceletHandler;
import com.sun.facelets.TemplateClient;
import com.sun.facelets.el.VariableMapperWrapper;
import com.sun.facelets.tag.CompositeFaceletHandler;
import com.sun.facelets.tag.Metadata;
import com.sun.facelets.tag.MetadataTarget;
import com.sun.facelets.tag.MethodRule;
import com.sun.facelets.tag.Tag;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagException;
import com.sun.facelets.tag.TagHandler;
import com.sun.facelets.tag.jsf.core.FacetHandler;
import com.sun.facelets.tag.ui.DefineHandler;

import java.beans.PropertyDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.ELException;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.el.VariableMapper;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;

import pl.ralsalio.dynx.jsf.el.SimpleValueExpression;

public class FaceletsSourceComponentTagHandler extends TagHandler implements TemplateClient {

    /**
     * A handler's tag and child handlers: protected fields, and FacetHandler is final, so an
     * f:facet's name and content are read through these.
     */
    private static final Field TAG;
    private static final Field NEXT_HANDLER;
    static {
        try {
            TAG = TagHandler.class.getDeclaredField("tag");
            TAG.setAccessible(true);
            NEXT_HANDLER = TagHandler.class.getDeclaredField("nextHandler");
            NEXT_HANDLER.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final URL location;
    private final Set<MethodRule> methodRules;
    /**
     * The body's ui:define handlers by name.
     */
    private final Map<String, DefineHandler> defines = new HashMap<String, DefineHandler>();
    /**
     * The child handlers of the body's f:facet elements by (literal) facet name.
     */
    private final Map<String, FaceletHandler> facets = new HashMap<String, FaceletHandler>();
    /**
     * The body's other handlers.
     */
    private final List<FaceletHandler> body = new ArrayList<FaceletHandler>();

    public FaceletsSourceComponentTagHandler(TagConfig config, URL location, Set<MethodRule> methodRules) {
        super(config);
        this.location = location;
        this.methodRules = methodRules;
        FaceletHandler[] handlers = nextHandler instanceof CompositeFaceletHandler
                ? ((CompositeFaceletHandler) nextHandler).getHandlers() : new FaceletHandler[] {nextHandler};
        try {
            for (FaceletHandler handler : handlers) {
                if (handler instanceof FacetHandler) {
                    Tag facetTag = (Tag) TAG.get(handler);
                    facets.put(facetTag.getAttributes().get("name").getValue(),
                            (FaceletHandler) NEXT_HANDLER.get(handler));
                } else if (handler instanceof DefineHandler) {
                    defines.put(((DefineHandler) handler).getName(), (DefineHandler) handler);
                } else {
                    body.add(handler);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void apply(FaceletContext ctx, UIComponent parent)
            throws IOException, FacesException, FaceletException, ELException {
        VariableMapper orig = ctx.getVariableMapper();
        VariableMapper varMapper = new VariableMapperWrapper(orig);
        for (TagAttribute attribute : tag.getAttributes().getAll()) {
            varMapper.setVariable(attribute.getLocalName(), getVariableExpression(ctx, attribute));
        }
        varMapper.setVariable(XhtmlParentComponentValueExpression.VARIABLE_NAME,
                new XhtmlParentComponentValueExpression(parent));
        ctx.setVariableMapper(varMapper);

        try {
            ctx.pushClient(this);
            ctx.includeFacelet(parent, location);
        } catch (FileNotFoundException e) {
            throw new TagException(tag, e.getMessage());
        } finally {
            ctx.popClient(this);
            ctx.setVariableMapper(orig);
        }
    }

    /**
     * Applies the tag's body at an unnamed insert (its f:facet and ui:define elements add nothing
     * there), and the content of the body's f:facet, else ui:define, of that name at a named insert;
     * a named insert without either keeps its own content.
     */
    public boolean apply(FaceletContext ctx, UIComponent parent, String name)
            throws IOException, FacesException, FaceletException, ELException {
        if (name == null) {
            for (FaceletHandler handler : body) {
                handler.apply(ctx, parent);
            }
            return true;
        }
        FaceletHandler facet = facets.get(name);
        if (facet != null) {
            facet.apply(ctx, parent);
            return true;
        }
        DefineHandler define = defines.get(name);
        if (define == null) {
            return false;
        }
        define.applyDefinition(ctx, parent);
        return true;
    }

    /**
     * The attribute's method expression, as a value expression whose value it is, when a method
     * rule names the attribute (EL invokes a method expression held by a variable); else the
     * attribute's value expression.
     */
    private ValueExpression getVariableExpression(FaceletContext ctx, TagAttribute attribute) {
        MethodExpressionTarget target = new MethodExpressionTarget();
        for (MethodRule methodRule : methodRules) {
            // The rule gives metadata only for the attribute it names; applying the metadata hands
            // the method expression, built with the rule's return and parameter types, to the target.
            Metadata metadata = methodRule.applyRule(attribute.getLocalName(), attribute, target);
            if (metadata != null) {
                metadata.applyMetadata(ctx, target);
                return new SimpleValueExpression<MethodExpression>(target.methodExpression);
            }
        }
        return attribute.getValueExpression(ctx, Object.class);
    }

    /**
     * Stands for a property of type MethodExpression under any name, so that a MethodRule builds its
     * method expression into methodExpression.
     */
    private static class MethodExpressionTarget extends MetadataTarget {

        private static final Method WRITE_METHOD;
        static {
            try {
                WRITE_METHOD = MethodExpressionTarget.class.getMethod("setMethodExpression", MethodExpression.class);
                // The rule's metadata invokes it from the Facelets package.
                WRITE_METHOD.setAccessible(true);
            } catch (NoSuchMethodException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        private MethodExpression methodExpression;

        public void setMethodExpression(MethodExpression methodExpression) {
            this.methodExpression = methodExpression;
        }

        @Override
        public PropertyDescriptor getProperty(String name) {
            return null;
        }

        @Override
        public boolean isTargetInstanceOf(@SuppressWarnings("rawtypes") Class type) {
            return type.isInstance(this);
        }

        @Override
        public Class<?> getTargetClass() {
            return MethodExpressionTarget.class;
        }

        @Override
        public Class<?> getPropertyType(String name) {
            return MethodExpression.class;
        }

        @Override
        public Method getWriteMethod(String name) {
            return WRITE_METHOD;
        }

        @Override
        public Method getReadMethod(String name) {
            return null;
        }
    }
}
