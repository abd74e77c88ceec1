/*
 * Checks the dialog as a whole: the titled sections it builds for each kind of selection, and what
 * OK, Cancel, a rejected value and closing the window do to the objects, the dialog's visibility
 * and the host's counters. open reopens the fixture on a new selection and lists the titles of
 * TitledBorder panels in tree order.
 */
package beldetia.marvin.sketch.swing.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MTextBox;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MObjectPropertiesDialogTest {

    private DialogFixture f;

    @AfterEach
    void close() throws Exception {
        f.close();
    }

    /**
     * A one-unit line with no attributes set, shared by the other dialog tests.
     */
    static MPolyline line() {
        return new MPolyline(new MPoint(0, 0, 0), new MPoint(1, 0, 0));
    }

    static MBracket bracket() {
        return new MBracket(new MPoint(0, 0, 0), new MPoint(-1, 0, 0), new MPoint(-1, 2, 0),
                new MPoint(0, 2, 0));
    }

    private List<String> open(final Object selection) throws Exception {
        // Disposes the previous fixture's frame so one dialog is open at a time; AfterEach
        // disposes the last.
        if (f != null) {
            f.close();
        }
        f = new DialogFixture(selection);
        final List<String> titles = new ArrayList<String>();
        for (final JPanel p : f.all(JPanel.class)) {
            if (p.getBorder() instanceof TitledBorder) {
                titles.add(((TitledBorder) p.getBorder()).getTitle());
            }
        }
        return titles;
    }

    @Test
    void theSectionsFitTheSelection() throws Exception {
        assertEquals(List.of("Text", "Background"), open(new MTextBox("a")));
        assertEquals("Object Properties", f.dialog.getTitle());
        // A one-element array gives the same sections as passing the object alone; the rectangle
        // has no Arc angle row.
        assertEquals(List.of("Outline", "Transformation", "Line Ends", "Background"),
                open(new MObject[] { new MRectangle(new MPoint(0, 0, 0), new MPoint(1, 1, 0)) }));
        assertTrue(f.labels("Arc angle").isEmpty());
        assertEquals(List.of("Line"), open(bracket()));
        // A bracket mixed with a line gives a shared Lines and Outlines section that has one Arc
        // angle row.
        assertEquals(List.of("Lines and Outlines", "Line Ends"),
                open(new MObject[] { bracket(), line() }));
        assertEquals(1, f.labels("Arc angle").size());
    }

    /** Opens the dialog on a line and types the thickness. */
    private MPolyline typeThickness(final String text) throws Exception {
        final MPolyline line = line();
        open(line);
        DialogFixture.type(f.field("Thickness"), text);
        return line;
    }

    @Test
    void okAppliesHistorizesAndRepaints() throws Exception {
        final MPolyline line = typeThickness("0.3");
        f.click("ok");
        // OK writes the typed text as the thickness attribute and calls historize and repaint once
        // each before hiding the dialog.
        assertEquals("0.3", line.getAttribute("thickness"));
        assertEquals(1, f.host.historized);
        assertEquals(1, f.host.repainted);
        assertFalse(f.dialog.isVisible());
    }

    @Test
    void cancelAppliesNothing() throws Exception {
        final MPolyline line = typeThickness("0.3");
        f.click("cancel");
        assertNull(line.getAttribute("thickness"));
        assertEquals(0, f.host.historized);
        assertFalse(f.dialog.isVisible());
    }

    @Test
    void okIsRefusedWhileABadValueStands() throws Exception {
        // Closes the error message that leaving the field with "thick" shows; OK then leaves the
        // dialog open and writes nothing.
        DialogFixture.onModal("OK", d -> { });
        final MPolyline line = typeThickness("thick");
        f.click("ok");
        assertTrue(f.dialog.isVisible());
        assertEquals(0, f.host.historized);
        assertNull(line.getAttribute("thickness"));
    }

    @Test
    void closingTheWindowGivesTheFocusBack() throws Exception {
        open(line());
        // A window-closing event, as from the title bar, must hand keyboard focus back to the host
        // exactly once.
        DialogFixture.edt(() -> f.dialog.dispatchEvent(
                new WindowEvent(f.dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals(1, f.host.focusRequested);
        assertFalse(f.dialog.isVisible());
    }

}
