/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) InternetResourceBuilder, written from what dynx-jsf
 * calls: getInstance().getResourceForKey(key) gives the keyed resource registered in any
 * META-INF/resources-config.xml on the class path, in this form:
 *
 *   <resource-config>
 *     <resource class="fully.qualified.ResourceClass"><name>KEY</name></resource>
 *   </resource-config>
 *
 * (the class extends InternetResourceBase and has a public no-argument constructor; without
 * <name> the key is the class name). It also holds the URL scheme that org.ajax4jsf.Filter serves
 * and the coding of the data a keyed resource's URL carries: Java serialization, an HMAC-SHA256
 * with a key made at start-up in front (so the filter deserializes only what this server wrote),
 * URL-safe Base64.
 */
package org.ajax4jsf.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.faces.FacesException;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the keyed resources lazily, on the first getResourceForKey and under the instance lock,
 * from each resources-config.xml that the context class loader (or this class's loader) finds. It
 * makes one instance per entry, and a later entry with the same key replaces an earlier one. If
 * any config fails to read, the whole load ends in a FacesException and the map stays unset, so
 * the next call tries again. The MAC key is random per start, so data that encodeData wrote before
 * a restart fails in decodeData with IllegalArgumentException.
 */
public class InternetResourceBuilder {

    /** Class-path resources: <contextPath>/a4j/r/<path>[?type=<content type>]. */
    public static final String CLASSPATH_PREFIX = "/a4j/r/";
    /** Keyed resources: <contextPath>/a4j/k/<key>[/<data>]. */
    public static final String KEY_PREFIX = "/a4j/k/";

    private static final String CONFIG = "META-INF/resources-config.xml";
    private static final String MAC_ALGORITHM = "HmacSHA256";
    private static final int MAC_LENGTH = 32;
    private static final byte[] MAC_KEY = new byte[32];
    static {
        new SecureRandom().nextBytes(MAC_KEY);
    }

    private static final InternetResourceBuilder INSTANCE = new InternetResourceBuilder();

    private Map<String, InternetResourceBase> resources;

    public static InternetResourceBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * @throws FacesException when no resources-config.xml registers the key
     */
    public synchronized InternetResourceBase getResourceForKey(String key) throws FacesException {
        if (resources == null) {
            resources = loadResources();
        }
        InternetResourceBase resource = resources.get(key);
        if (resource == null) {
            throw new FacesException("No resource registered under key '" + key + "' in " + CONFIG);
        }
        return resource;
    }

    private static Map<String, InternetResourceBase> loadResources() {
        Map<String, InternetResourceBase> map = new HashMap<String, InternetResourceBase>();
        ClassLoader loader = classLoader();
        try {
            Enumeration<URL> configs = loader.getResources(CONFIG);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            while (configs.hasMoreElements()) {
                URL config = configs.nextElement();
                InputStream in = config.openStream();
                Document doc;
                try {
                    doc = factory.newDocumentBuilder().parse(in);
                } finally {
                    in.close();
                }
                NodeList nodes = doc.getElementsByTagName("resource");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    String className = element.getAttribute("class").trim();
                    NodeList names = element.getElementsByTagName("name");
                    String key = names.getLength() > 0 ? names.item(0).getTextContent().trim() : className;
                    InternetResourceBase resource =
                        (InternetResourceBase) Class.forName(className, true, loader).newInstance();
                    resource.setKey(key);
                    map.put(key, resource);
                }
            }
        } catch (Exception e) {
            throw new FacesException("Cannot read " + CONFIG, e);
        }
        return map;
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : InternetResourceBuilder.class.getClassLoader();
    }

    /** One URL path segment, percent-encoded as UTF-8. */
    public static String encodeSegment(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decodeSegment(String segment) {
        try {
            return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeData(Object data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            byte[] payload = bytes.toByteArray();
            byte[] signed = Arrays.copyOf(mac(payload), MAC_LENGTH + payload.length);
            System.arraycopy(payload, 0, signed, MAC_LENGTH, payload.length);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(signed);
        } catch (IOException e) {
            throw new FacesException("Resource data must be serializable", e);
        }
    }

    /**
     * @throws IllegalArgumentException when the text is not data that encodeData wrote here
     */
    public static Object decodeData(String text) {
        byte[] signed = Base64.getUrlDecoder().decode(text);
        if (signed.length <= MAC_LENGTH) {
            throw new IllegalArgumentException("Resource data too short");
        }
        byte[] payload = Arrays.copyOfRange(signed, MAC_LENGTH, signed.length);
        if (!MessageDigest.isEqual(mac(payload), Arrays.copyOf(signed, MAC_LENGTH))) {
            throw new IllegalArgumentException("Resource data not signed by this server");
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(payload)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, classLoader());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            return in.readObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read resource data", e);
        }
    }

    private static byte[] mac(byte[] payload) {
        try {
            Mac mac = Mac.getInstance(MAC_ALGORITHM);
            mac.init(new SecretKeySpec(MAC_KEY, MAC_ALGORITHM));
            return mac.doFinal(payload);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
