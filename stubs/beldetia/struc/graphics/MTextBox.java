package beldetia.struc.graphics;

import beldetia.struc.MObject;

import java.awt.Font;

import javax.swing.plaf.basic.BasicHTML;

/**
 * Stand-in for the host editor's text box: a text with a colour, a background and its base font.
 * Text in HTML form counts as rich text.
 */
public class MTextBox extends MObject {

    private final String text;
    private String baseFontFamily = "SansSerif";
    private int baseFontStyle = Font.PLAIN;
    private double fontScale = 1;
    private int horizontalAlignment;
    private int verticalAlignment;

    public MTextBox(final String text) {
        this.text = text;
    }

    public boolean hasColor() {
        return true;
    }

    public boolean hasBackground() {
        return true;
    }

    public boolean hasRichText() {
        return BasicHTML.isHTMLString(text);
    }

    public String getBaseFontFamily() {
        return baseFontFamily;
    }

    public void setBaseFontFamily(final String family) {
        baseFontFamily = family;
    }

    public int getBaseFontStyle() {
        return baseFontStyle;
    }

    public void setBaseFontStyle(final int style) {
        baseFontStyle = style;
    }

    public double getFontScale() {
        return fontScale;
    }

    public void setFontScale(final double scale) {
        fontScale = scale;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(final int alignment) {
        horizontalAlignment = alignment;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(final int alignment) {
        verticalAlignment = alignment;
    }

}
