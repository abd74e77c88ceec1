/*
 * Checks the line colour and background rows of the properties dialog: the colour the chooser
 * starts from, the button background and modified mark after a choice, which selected objects
 * receive the colour on OK, and how a mixed selection, a cancelled chooser and the reset button
 * behave. Each test builds its own DialogFixture, which close disposes afterwards.
 */
package beldetia.marvin.sketch.swing.modules;

import static beldetia.marvin.sketch.swing.modules.DialogFixture.marked;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MTextBox;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ColorRowsTest {

    /**
     * Created by each test; close in AfterEach assumes a test has set it.
     */
    private DialogFixture f;
    /**
     * Written from the modal action in choose so a test can check the colour the chooser was
     * opened with.
     */
    private Color offered;

    @AfterEach
    void close() throws Exception {
        f.close();
    }

    /** Picks color in the colour dialog that the button opens, noting the colour it offered. */
    private void choose(final String command, final Color color) throws Exception {
        // Armed before the click, because the click runs on the event thread and does not return
        // until the modal colour dialog is closed by this OK.
        DialogFixture.onModal("OK", d -> {
            final JColorChooser chooser = DialogFixture.all(d, JColorChooser.class).get(0);
            offered = chooser.getColor();
            chooser.setColor(color);
        });
        f.click(command);
    }

    /**
     * The row's label sits just before its button in the same panel, hence offset -1.
     */
    private JLabel labelOf(final String command) {
        return DialogFixture.next(f.button(command), -1);
    }

    @Test
    void theLineColorGoesToTheObjectsWithALineColor() throws Exception {
        final MPolyline line = MObjectPropertiesDialogTest.line();
        final MTextBox box = new MTextBox("a");
        f = new DialogFixture(new MObject[] { line, box });
        // The text box's line colour stays black after OK, so the choice reaches the line alone.
        choose("lineColor", Color.red);
        assertEquals(Color.black, offered);
        assertEquals(Color.red, f.button("lineColor").getBackground());
        assertEquals(marked("Color"), labelOf("lineColor").getText());
        f.click("ok");
        assertEquals(Color.red, line.getLineColor());
        assertEquals(Color.black, box.getLineColor());
    }

    @Test
    void theBackgroundGoesToTheObjectsWithABackground() throws Exception {
        final MRectangle rect = new MRectangle(new MPoint(0, 0, 0), new MPoint(1, 1, 0));
        final MPolyline line = MObjectPropertiesDialogTest.line();
        rect.setBackground(Color.green);
        f = new DialogFixture(new MObject[] { rect, line });
        choose("bgColor", Color.yellow);
        // The rectangle's green is offered; the line, whose background stays null after OK, takes
        // no part in this row.
        assertEquals(Color.green, offered);
        assertEquals(marked("Color"), labelOf("bgColor").getText());
        f.click("ok");
        assertEquals(Color.yellow, rect.getBackground());
        assertNull(line.getBackground());
    }

    @Test
    void mixedColorsCancelAndReset() throws Exception {
        final MPolyline a = MObjectPropertiesDialogTest.line();
        final MPolyline b = MObjectPropertiesDialogTest.line();
        b.setLineColor(Color.blue);
        // The lines' colours differ, so the button has no background of its own and the label is
        // unmarked.
        f = new DialogFixture(new MObject[] { a, b });
        final AbstractButton button = f.button("lineColor");
        assertFalse(button.isBackgroundSet());
        // Cancelling the chooser changes nothing: still no background and no mark.
        DialogFixture.onModal("Cancel", d -> { });
        f.click("lineColor");
        assertFalse(button.isBackgroundSet());
        assertEquals("Color", labelOf("lineColor").getText());
        // Reset marks the row, and OK then gives both lines a null line colour.
        f.click("resetLineColor");
        assertEquals(marked("Color"), labelOf("lineColor").getText());
        f.click("ok");
        assertNull(a.getLineColor());
        assertNull(b.getLineColor());
    }

}
