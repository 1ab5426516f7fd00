/*
 * Command link that renders an image as its visible content, choosing between a normal and a
 * disabled image source. Each source comes from a locally set field or, failing that, from a value
 * expression of the same name. The local fields are saved and restored in a three-slot state
 * array.
 */
package pl.ralsalio.dynx.jsf.components.imageButton;

import java.io.IOException;

import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.context.FacesContext;

import org.apache.myfaces.component.html.ext.HtmlCommandLink;

public class UIImageButton extends HtmlCommandLink {

  public static final String COMPONENT_TYPE = "pl.ralsalio.faces.components.UIImageButton";


  private String imgSrc;
  private String imgSrcDisabled;


  @Override
  public void encodeBegin(FacesContext ctx) throws IOException {
    // The link's opening tag is written first so the image ends up inside the anchor; a fresh
    // HtmlGraphicImage, not attached to the tree, is encoded on each render.
    super.encodeBegin(ctx);

    HtmlGraphicImage image = new HtmlGraphicImage();
    String imgSrc = getImgSrc();
    String imgSrcDisabled = getImgSrcDisabled();
    if (isDisabled()) {
      // A disabled button with no disabled source falls back to the normal one.
      image.setValue(imgSrcDisabled != null ? imgSrcDisabled : imgSrc);
    } else {
      image.setValue(imgSrc);
    }
    image.encodeAll(ctx);
  }


  @Override
  public void restoreState(FacesContext ctx, Object state) {

    Object[] componentState = (Object[])state;
    super.restoreState(ctx, componentState[0]);
    imgSrc = (String)componentState[1];
    imgSrcDisabled = (String)componentState[2];
  }


  @Override
  public Object saveState(FacesContext ctx) {
    Object[] state = new Object[3];
    state[0] = super.saveState(ctx);
    state[1] = this.imgSrc;
    state[2] = this.imgSrcDisabled;

    return state;
  }


  public String getImgSrc() {
    if (imgSrc != null) {
      return imgSrc;
    }
    // A local value takes priority over the value expression, which is evaluated against the
    // current FacesContext.
    if (this.getValueExpression("imgSrc") != null) {
      FacesContext ctx = FacesContext.getCurrentInstance();
      return (String) this.getValueExpression("imgSrc").getValue(ctx.getELContext());
    }
    return null;
  }


  public void setImgSrc(String imgSrc) {
    // Both null and empty sources are rejected, each with a NullPointerException.
    if (imgSrc == null) {
      throw new NullPointerException("imgSrc must not be null");
    }
    if (imgSrc.isEmpty()) {
      throw new NullPointerException("imgSrc must not be an empty string");
    }
    this.imgSrc = imgSrc;
  }


  public String getImgSrcDisabled() {
    if (imgSrcDisabled != null) {
      return imgSrcDisabled;
    }
    if (this.getValueExpression("imgSrcDisabled") != null) {
      FacesContext ctx = FacesContext.getCurrentInstance();
      return (String) this.getValueExpression("imgSrcDisabled").getValue(ctx.getELContext());
    }
    return null;
  }


  public void setImgSrcDisabled(String imgSrcDisabled) {
    this.imgSrcDisabled = imgSrcDisabled;
  }

}
