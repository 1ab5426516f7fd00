/*
 * Checks a submitted PESEL string in a JSF validation phase by handing it to Pesel.validate and
 * turning each kind of rejection it throws into an error FacesMessage. The message text comes from
 * a resource bundle whose keys are the simple names of the exception classes. Null or empty input
 * passes without any check.
 */
package pl.ralsalio.dynx.jsf.validators;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.person.Pesel;
import pl.ralsalio.dynx.person.PeselInvalidBadBirthDate;
import pl.ralsalio.dynx.person.PeselInvalidBadControlNumber;
import pl.ralsalio.dynx.person.PeselInvalidBadLength;
import pl.ralsalio.dynx.person.PeselInvalidBadPattern;

public class PeselValidator implements Validator
{
    public static final String VALIDATOR_ID = "peselValidator";   // NOI18N

    private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.validators.PeselValidator";

    /* @see javax.faces.validator.Validator#validate(javax.faces.context.FacesContext, javax.faces.component.UIComponent, java.lang.Object) */
    @Override
    public void validate(final FacesContext ctx, final UIComponent component, final Object value)
        throws ValidatorException
    {
        // The value must be a String or null; any other type makes this cast throw
        // ClassCastException.
        final String peselStr = (String)value;

        if ((peselStr != null) && !peselStr.isEmpty())
        {
            // The bundle manager is built only when there is something to check, so empty input
            // never touches the bundle.
            final ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);

            try
            {
                // Only the four exception types below are mapped to messages; any other exception
                // from Pesel.validate propagates unchanged.
                Pesel.validate(peselStr);
            }
            catch (final PeselInvalidBadLength e)
            {
                // The bundle key is the bare class name, here "PeselInvalidBadLength", so renaming
                // an exception class changes the key looked up.
                throwValidatorException(resourceManager.getResource(PeselInvalidBadLength.class.getSimpleName()));
            }
            catch (final PeselInvalidBadBirthDate e)
            {
                throwValidatorException(resourceManager.getResource(PeselInvalidBadBirthDate.class.getSimpleName()));
            }
            catch (final PeselInvalidBadControlNumber e)
            {
                throwValidatorException(resourceManager.getResource(PeselInvalidBadControlNumber.class.getSimpleName()));
            }
            catch (final PeselInvalidBadPattern e)
            {
                throwValidatorException(resourceManager.getResource(PeselInvalidBadPattern.class.getSimpleName()));
            }
        }
    }

    /**
     * Always ends by throwing, with the same text as summary and detail, so callers never continue
     * after it.
     */
    private void throwValidatorException(final String message)
    {
        final FacesMessage msg = new FacesMessage();
        msg.setDetail(message);
        msg.setSummary(message);
        msg.setSeverity(FacesMessage.SEVERITY_ERROR);
        throw new ValidatorException(msg);
    }
}
