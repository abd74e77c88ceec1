package beldetia.struc.graphics;

/**
 * Stand-in for the host editor's name text box, a text box whose height can follow its text.
 */
public class MNameTextBox extends MTextBox {

    private boolean autoHeight;

    public MNameTextBox(final String text) {
        super(text);
    }

    public void setAutoHeight(final boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

}
