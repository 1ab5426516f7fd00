/*
 * Unchecked exception that signals a failed component lookup. Its four constructors pass the
 * message and cause straight to RuntimeException, so callers never have to declare it.
 */
package pl.ralsalio.dynx.jsf.components.xhtmlComponent;

/**
 * Exception thrown when a component has not been found.
 * 
 */
public class XhtmlComponentNotFoundException extends RuntimeException {

  private static final long serialVersionUID = -7439838419148079366L;

  public XhtmlComponentNotFoundException() {
    super();
  }
  
  public XhtmlComponentNotFoundException(String message) {
    super(message);
  }
  
  public XhtmlComponentNotFoundException(Throwable cause) {
    super(cause);
  }
  
  public XhtmlComponentNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
}
