/*
 * Facelets handler for validator tags that adds one rule to the default attribute rules. For an
 * attribute whose bean property setter accepts a ValueExpression, the rule passes the attribute's
 * unevaluated expression to that setter. This lets the validator evaluate the expression itself at
 * validation time rather than receive a value fixed when the tag is applied. Attributes the rule
 * declines, by returning null, are left to the other rules in the ruleset.
 */
package pl.ralsalio.dynx.jsf.validators;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.MetaRule;
import com.sun.facelets.tag.MetaRuleset;
import com.sun.facelets.tag.Metadata;
import com.sun.facelets.tag.MetadataTarget;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.jsf.ValidateHandler;
import com.sun.facelets.tag.jsf.ValidatorConfig;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

import javax.el.ValueExpression;

public class ValidatorTagHandler extends ValidateHandler
{
    public ValidatorTagHandler(final ValidatorConfig config)
    {
        super(config);
    }

    @Override
    protected MetaRuleset createMetaRuleset(final Class type)
    {
        final MetaRuleset ruleset = super.createMetaRuleset(type);

        // Passes attributes as unevaluated ValueExpressions to properties that accept them
        ruleset.addRule(new MetaRule()
        {
            @Override
            public Metadata applyRule(final String propertyName, final TagAttribute attribute, final MetadataTarget meta)
            {
                // The property is looked up by the tag attribute's name on the validator being
                // configured.
                final PropertyDescriptor property = meta.getProperty(propertyName);

                // A missing or read-only property cannot be set, so the rule declines the
                // attribute.
                if ((property == null) || (property.getWriteMethod() == null))
                {
                    return null;
                }

                // A bean setter takes exactly one parameter; its type decides whether an
                // expression may be passed in.
                final Class<?> propertyType = property.getWriteMethod().getParameterTypes()[0];

                // A setter taking ValueExpression or Object passes this check, while one taking
                // String fails it, since String is not a supertype of ValueExpression, and is left
                // to other rules.
                if (!propertyType.isAssignableFrom(ValueExpression.class))
                {
                    return null;
                }

                return new Metadata()
                {
                    @Override
                    public void applyMetadata(final FaceletContext context, final Object target)
                    {
                        // Requesting Object as the expected type applies no coercion when the
                        // expression is later evaluated.
                        final Object propertyValue = attribute.getValueExpression(context, Object.class);

                        try
                        {
                            // Any reflection failure, including an exception thrown inside the
                            // setter, is rethrown unchecked with the original as its cause.
                            property.getWriteMethod().invoke(target, propertyValue);
                        }
                        catch (final IllegalArgumentException e)
                        {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                        catch (final IllegalAccessException e)
                        {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                        catch (final InvocationTargetException e)
                        {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                };
            }
        });

        return ruleset;
    }
}
