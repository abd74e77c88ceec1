/*
 * Checks the Line Ends rows for a polyline's head and tail and the rectangle's option row: what OK
 * writes into the objects, what a mixed selection shows, when the size fields and direction combo
 * are enabled, how a rejected length is put back, and that arrow sizes applied on OK are kept in
 * the host's user settings for the next dialog.
 */
package beldetia.marvin.sketch.swing.modules;

import static beldetia.marvin.sketch.swing.modules.DialogFixture.marked;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LineEndsAndRectangleTest {

    private static final int HEAD = MPolyline.HEAD;
    private static final int TAIL = MPolyline.TAIL;

    private DialogFixture f;

    @AfterEach
    void close() throws Exception {
        f.close();
    }

    /** The field after the label of that end's row; the tail's row comes first. */
    private JTextField field(final String label, final int end) {
        // Both ends' rows use the same label texts, so the list is indexed, tail 0 and head 1, and
        // the field follows its label.
        return DialogFixture.next(f.labels(label).get(end == TAIL ? 0 : 1), 1);
    }

    @Test
    void changedEndsAreWrittenAndTheirSizesStored() throws Exception {
        final MPolyline line = MObjectPropertiesDialogTest.line();
        f = new DialogFixture(line);
        // Combo action commands are the row name followed by the end's constant, so head and tail
        // differ only in that number.
        final JComboBox<?> type = f.combo("arrowType" + HEAD);
        DialogFixture.edt(() -> {
            // Type index 2 with direction index 1 gives ARROW_HALF_LEFT plus ARROW_BACK_FLAG, as
            // asserted after OK.
            type.setSelectedIndex(2);
            f.combo("arrowDirection" + HEAD).setSelectedIndex(1);
        });
        DialogFixture.type(field("Length", HEAD), "1.2");
        f.click("ok");
        assertEquals(MPolyline.ARROW_HALF_LEFT | MPolyline.ARROW_BACK_FLAG,
                line.getArrowFlags(HEAD));
        assertEquals(1.2, line.getArrowLength(HEAD));
        // The head width was never typed yet is 0.5, the starting value from the user settings;
        // the untouched tail keeps width 0.
        assertEquals(0.5, line.getArrowWidth(HEAD));
        assertEquals(0, line.getArrowWidth(TAIL));
        // The applied head length becomes the stored setting.
        assertEquals(1.2, f.host.getUserSettings().getSketchArrowHeadLength());
        f.close();

        // the next dialog on a line without arrows starts from the stored sizes
        f = new DialogFixture(MObjectPropertiesDialogTest.line(), f.host);
        assertEquals("1.2", field("Length", HEAD).getText());
    }

    @Test
    void mixedArrowsAndTheEnableRule() throws Exception {
        final MPolyline a = MObjectPropertiesDialogTest.line();
        final MPolyline b = MObjectPropertiesDialogTest.line();
        a.setArrowFlags(HEAD, MPolyline.ARROW_HALF_LEFT);
        b.setArrowFlags(HEAD, MPolyline.ARROW_HALF_RIGHT);
        for (final MPolyline line : new MPolyline[] { a, b }) {
            line.setArrowLength(HEAD, 1);
            line.setArrowWidth(HEAD, 0.4);
        }
        a.setArrowWidth(TAIL, 0.3);
        a.setArrowLength(TAIL, 1);
        b.setArrowWidth(TAIL, 0.6);
        b.setArrowLength(TAIL, 1);
        // Both heads have length 1 and width 0.4 but different half-arrow types, while the tails
        // differ in width, 0.3 against 0.6.
        f = new DialogFixture(new MObject[] { a, b });
        // same size, other types: a full arrow is offered
        assertEquals(1, f.combo("arrowType" + HEAD).getSelectedIndex());
        assertEquals("0.4", field("Width", HEAD).getText());
        // other widths: none, with the user settings' sizes
        final JComboBox<?> tail = f.combo("arrowType" + TAIL);
        assertEquals(0, tail.getSelectedIndex());
        assertEquals("0.5", field("Width", TAIL).getText());
        // With type index 0 the size fields are disabled; a type other than none, here 3, enables
        // the width and direction, and index 0 disables them again.
        assertFalse(field("Width", TAIL).isEnabled());
        DialogFixture.edt(() -> tail.setSelectedIndex(3));
        assertTrue(field("Width", TAIL).isEnabled());
        assertTrue(f.combo("arrowDirection" + TAIL).isEnabled());
        DialogFixture.edt(() -> tail.setSelectedIndex(0));
        assertFalse(field("Width", TAIL).isEnabled());
        // Reset puts the head back to 0.8 and 0.5, the sizes the user settings start with.
        f.click("resetArrow" + HEAD);
        assertEquals("0.8", field("Length", HEAD).getText());
        assertEquals("0.5", field("Width", HEAD).getText());
    }

    @Test
    void aRejectedLengthKeepsThePreviousValue() throws Exception {
        final MPolyline line = MObjectPropertiesDialogTest.line();
        line.setArrowLength(HEAD, 1);
        line.setArrowWidth(HEAD, 0.4);
        f = new DialogFixture(line);
        final String[] message = new String[1];
        // Armed before typing, because leaving the field shows the error dialog and type waits on
        // the event thread until it closes.
        DialogFixture.onModal("OK", d -> message[0] =
                (String) DialogFixture.all(d, JOptionPane.class).get(0).getMessage());
        // Zero is not a positive length; the field goes back to the line's 1, shown as 1.0, and
        // the Head label gets no mark.
        DialogFixture.type(field("Length", HEAD), "0");
        assertEquals("Positive number expected.", message[0]);
        assertEquals("1.0", field("Length", HEAD).getText());
        assertEquals("Head", f.labels("Head").get(0).getText());
    }

    @Test
    void aChangedRectangleOptionIsWritten() throws Exception {
        final MRectangle a = new MRectangle(new MPoint(0, 0, 0), new MPoint(1, 1, 0));
        final MRectangle b = new MRectangle(new MPoint(0, 0, 0), new MPoint(1, 1, 0));
        // The rectangles differ only in their centre setting, and the option combo of three items
        // shows index 0 for both.
        b.setTCenter(1);
        f = new DialogFixture(new MObject[] { a, b });
        final JComboBox<?> option = f.combo("rectTOptions");
        assertEquals(3, option.getItemCount());
        assertEquals(0, option.getSelectedIndex());
        // Choosing index 2 marks the Option label; OK writes that option to both rectangles while
        // each keeps its own centre value.
        DialogFixture.edt(() -> option.setSelectedIndex(2));
        assertEquals(marked("Option"), f.labels("Option").get(0).getText());
        f.click("ok");
        assertEquals(2, a.getTOption());
        assertEquals(2, b.getTOption());
        assertEquals(0, a.getTCenter());
        assertEquals(1, b.getTCenter());
    }

}
