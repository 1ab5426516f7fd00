/*
 * Looks up localized strings, first in the JSF application's message bundle and then in a bundle
 * named at construction. The two-argument getResource does the lookup for a given locale. The
 * one-argument form takes the locale from the current view root and delegates to it. Both bundles
 * are loaded through the thread's context class loader.
 */
package pl.ralsalio.dynx.jsf;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.Application;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;

public class ResourceManager {
    static Logger logger = Logger.getLogger(ResourceManager.class);
    
    /**
     * Base name of the fallback bundle, checked non-null and non-empty by the constructor.
     */
    protected String i18nBundleName;

    /**
     * @param i18nBundleName the name of the (base) resource bundle
     *  to use when reading from the resource bundle.
     */
    public ResourceManager(String i18nBundleName) {
        if (i18nBundleName == null) throw new NullPointerException(
                "i18nBundleName must not be null");
        if (i18nBundleName.isEmpty()) throw new IllegalArgumentException(
                "i18nBundleName must not be an empty string");
        this.i18nBundleName = i18nBundleName;
    }

    /**
     * return a string from the application's message bundle, falling back
     * to this manager's own resource bundle.
     *
     * @return related resource string
     *
     * @throws MissingResourceException
     *  when no related resource string was available in any resource
     *  bundle.
     */
    public String getResource(
            String resourceKey,
            Locale locale) throws MissingResourceException {
        if (resourceKey == null) throw new NullPointerException(
                "resourceKey must not be null");
        if (resourceKey.isEmpty()) throw new IllegalArgumentException(
                "resourceKey must not be an empty string");
        if (locale == null) throw new NullPointerException(
                "locale must not be null");

        // The FacesContext and its Application may both be missing, for instance outside a faces
        // request; then the global bundle is skipped and only i18nBundleName is consulted.
        FacesContext ctx = FacesContext.getCurrentInstance();
        Application app = ctx != null ? ctx.getApplication() : null;
        String globalI18nBundleName = app != null ? app.getMessageBundle() : null;

        if(globalI18nBundleName != null && ! globalI18nBundleName.isEmpty()) {
            try {
                // A missing global bundle or a missing key both raise MissingResourceException,
                // which falls through to the own bundle; a miss there reaches the caller.
                return getResourceString(globalI18nBundleName, resourceKey, locale);
            } catch(MissingResourceException e) {
                // that's ok. we'll read the resource from our own bundle.
            }
        }

        return getResourceString(i18nBundleName, resourceKey, locale);
    }

    /**
     * return a string from the resource bundles. Uses the current FacesContext
     * and its view root to determine the current locale.
     */
    public String getResource(String resourceKey) {
        FacesContext ctx = FacesContext.getCurrentInstance();
        UIViewRoot viewRoot = ctx != null ? ctx.getViewRoot() : null;
        // There is no fallback to a default locale; without a view root locale the call fails.
        Locale locale = viewRoot != null ? viewRoot.getLocale() : null;
        if (locale == null) {
            throw new IllegalStateException("cannot read locale from viewroot");
        }
        return getResource(resourceKey, locale);
    }

    protected static String getResourceString(
            String i18nBundleName, String resourceKey, Locale locale)
            throws MissingResourceException {
        // ResourceBundle.getBundle caches loaded bundles and falls back through parent locales,
        // e.g. pl_PL, then pl, then the base name.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        ResourceBundle i18nBundle = ResourceBundle.getBundle(i18nBundleName, locale, classLoader);
        return i18nBundle.getString(resourceKey);
    }
}
