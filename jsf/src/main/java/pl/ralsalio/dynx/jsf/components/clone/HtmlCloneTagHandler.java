/*
 * Facelets handler that repeats its tag body once per item of the "value" collection while the
 * component tree is built, creating real components rather than rendering a loop. Each apply first
 * removes the parent's children that an earlier apply marked. It then walks the items, binding
 * "var" to an indexed expression into the collection and "index" to the pass number in the
 * variable mapper. Next it runs an inner ComponentHandler that builds the component and marks it
 * with DYNAMIC_CREATED_MARKER, holding this tag's id, before its body is applied. The bindings are
 * cleared in a finally block whether or not the loop fails, and a failure reaches the caller.
 */
package pl.ralsalio.dynx.jsf.components.clone;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletException;
import com.sun.facelets.tag.MetaTagHandler;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;
import com.sun.facelets.tag.jsf.ComponentSupport;
import com.sun.facelets.tag.jstl.core.IndexedValueExpression;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.el.ELException;
import javax.el.ValueExpression;
import javax.el.VariableMapper;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;

import org.richfaces.iterator.ForEachIterator;
import org.richfaces.iterator.SimpleForEachIterator;

import pl.ralsalio.dynx.jsf.el.SimpleValueExpression;

public class HtmlCloneTagHandler extends MetaTagHandler {

  /**
   * Attribute key whose value, the tag id, identifies components created by this handler, so the
   * next apply can remove them before re-creating them, and another clone tag under the same
   * parent keeps its own.
   */
  static final String DYNAMIC_CREATED_MARKER = "DYNAMIC_CREATED_MARKER";

  ComponentHandler handler;

  public HtmlCloneTagHandler(ComponentConfig config) {
    super(config);

    // The inner handler shares this tag's config, so each handler.apply call creates one new
    // component from the tag and appends it under the parent.
    handler = new ComponentHandler(config) {
      @Override
      protected void applyNextHandler(FaceletContext ctx, UIComponent c) throws IOException, FacesException, ELException {
        c.getAttributes().put(DYNAMIC_CREATED_MARKER, tagId); // mark all components created by facelet
        // Facelets' own mark would delete the clones at a rebuild that does not apply them again
        // (rendered false); this handler removes them itself by the marker above.
        c.getAttributes().remove(ComponentSupport.MARK_CREATED);
        super.applyNextHandler(ctx, c);
      }
    };
  }

  @Override
  public void apply(FaceletContext ctx, UIComponent parent)
      throws IOException, FacesException, FaceletException, ELException {

    // When rendered is false the method returns before removal, so components created by an
    // earlier apply are kept.
    if (isRendered(ctx) == false) {
      return;
    }

    // remove all previous dynamically created components
    removeDynamicallyCreatedComponents(parent);
    int itemIndex = 0;

    try {
      ForEachIterator items = SimpleForEachIterator.supportedTypeForEachIterator(getValue(ctx));
      while (items.hasNext()) {
        // The item value itself is discarded, and "var" is resolved through itemIndex instead.
        items.next(); // get next item to clone
        exposeVariables(ctx, itemIndex);

        // For a three-item list this runs with itemIndex 0, 1 and 2, appending three marked
        // components to the parent.
        handler.apply(ctx, parent); // clone

        itemIndex++;
      }
    } catch (Exception e) {
      // Any failure ends the loop and fails the tag.
      throw new FacesException(e);
    } finally {
      unExposeVariables(ctx);
    }

  }

  /**
   * Must be called before handler.apply for each item, because the created components' EL resolves
   * "var" and "index" through the variable mapper at that moment.
   */
  private void exposeVariables(FaceletContext ctx, int itemIndex) {
    VariableMapper vm = ctx.getVariableMapper();

    String var = getVar(ctx);
    if (var != null) {
      TagAttribute value = getAttribute("value");
      if (value != null) {
        ValueExpression srcVE = value.getValueExpression(ctx, Object.class);
        // The indexed expression reads value[itemIndex] when evaluated, so for itemIndex 2
        // "#{item}" yields the third element of the source collection.
        ValueExpression ve = getVarExpression(ctx, srcVE, itemIndex);
        vm.setVariable(var, ve);
      }
    }

    String index = getIndex(ctx);
    if (index != null) {
      // Bound to a constant, so each pass sees its own number.
      ValueExpression ve = new SimpleValueExpression<Integer>(itemIndex);
      vm.setVariable(index, ve);
    }
  }

  private void unExposeVariables(FaceletContext ctx) {
    VariableMapper vm = ctx.getVariableMapper();

    String var = getVar(ctx);
    if (var != null) {
      vm.setVariable(var, null);
    }

    String index = getIndex(ctx);
    if (index != null) {
      vm.setVariable(index, null);
    }
  }

  /**
   * Evaluates the source again only to check its type. Arrays and Lists are accepted, and anything
   * else, such as a Set or a Map, raises ELException, which apply passes on in a FacesException.
   */
  private ValueExpression getVarExpression(FaceletContext ctx, ValueExpression expr, int itemIndex) {
    Object o = expr.getValue(ctx.getFacesContext().getELContext());
    if (o.getClass().isArray() || o instanceof List) {
      return new IndexedValueExpression(expr, itemIndex);
    } else {
      throw new ELException("FOREACH_BAD_ITEMS");
    }
  }

  /**
   * Collects the marked children first and removes them in a second pass, so the child list is not
   * changed while it is being iterated.
   */
  private void removeDynamicallyCreatedComponents(UIComponent parent) {
    if (parent.getChildren() != null) {
      List<UIComponent> forDelete = new ArrayList<UIComponent>();
      for (UIComponent component : parent.getChildren()) {
        // Only this tag's clones are removed.
        if (tagId.equals(component.getAttributes().get(DYNAMIC_CREATED_MARKER))) {
          forDelete.add(component);
        }
      }
      // delete marked components
      if (forDelete.size() > 0) {
        for (UIComponent component : forDelete) {
          parent.getChildren().remove(component);
        }
      }
    }
  }

  /*
   * =======================================================
   * GETTERS
   * =======================================================
   */

  private String getIndex(FaceletContext ctx) {
    TagAttribute indexAttribute = getAttribute("index");
    if (indexAttribute != null) {
      return (String) indexAttribute.getObject(ctx);
    }
    return null;
  }

  private String getVar(FaceletContext ctx) {
    TagAttribute varAttribute = getAttribute("var");
    if (varAttribute != null) {
      return (String) varAttribute.getObject(ctx);
    }
    return null;
  }

  private Object getValue(FaceletContext ctx) {
    TagAttribute valueAttribute = getAttribute("value");
    if (valueAttribute != null) {
      return valueAttribute.getObject(ctx);
    }
    return null;
  }

  private boolean isRendered(FaceletContext ctx) {
    TagAttribute renderedAttribute = getAttribute("rendered");
    if (renderedAttribute != null) {
      // A missing rendered attribute or one that evaluates to null counts as rendered; a literal
      // is read as its text.
      Object rendered = renderedAttribute.getObject(ctx);
      if (rendered != null) {
        return Boolean.valueOf(rendered.toString());
      }
    }
    return true;
  }
}
