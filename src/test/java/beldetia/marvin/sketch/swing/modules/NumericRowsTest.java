/*
 * Checks the numeric rows for a pair of lines: a typed or reset value marks its row and OK writes
 * it to every line, a reopened dialog shows what was written, and a rejected value brings an error
 * dialog and puts the shown value back unmarked.
 */
package beldetia.marvin.sketch.swing.modules;

import static beldetia.marvin.sketch.swing.modules.DialogFixture.marked;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import beldetia.struc.MObject;
import beldetia.struc.graphics.MPolyline;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NumericRowsTest {

    private DialogFixture f;

    @AfterEach
    void close() throws Exception {
        f.close();
    }

    @Test
    void typedAndResetRowsAreWrittenToEveryObject() throws Exception {
        final MPolyline a = MObjectPropertiesDialogTest.line();
        final MPolyline b = MObjectPropertiesDialogTest.line();
        // Attributes are strings; the field shows the parsed number, so 30 reads as 30.0.
        a.setAttribute("arcAngle", "30");
        b.setAttribute("arcAngle", "30");
        final MObject[] lines = { a, b };
        f = new DialogFixture(lines);
        assertEquals("30.0", f.field("Arc angle").getText());
        final JTextField thickness = f.field("Thickness");
        DialogFixture.type(thickness, "0.25");
        // Also sends the field's action event, as Enter would, after focus loss has already taken
        // the value.
        DialogFixture.edt(thickness::postActionEvent);
        assertEquals(marked("Thickness"), f.labels("Thickness").get(0).getText());
        // Reset shows 0.0 and marks the row, yet OK removes the arcAngle attribute instead of
        // writing 0.
        f.click("resetLineArcAngle");
        assertEquals("0.0", f.field("Arc angle").getText());
        assertEquals(marked("Arc angle"), f.labels("Arc angle").get(0).getText());
        f.click("ok");
        for (final MPolyline line : new MPolyline[] { a, b }) {
            assertEquals("0.25", line.getAttribute("thickness"));
            assertNull(line.getAttribute("arcAngle"));
        }
        f.close();
        // A new dialog on the same lines reads back the thickness OK wrote.
        f = new DialogFixture(lines);
        assertEquals("0.25", f.field("Thickness").getText());
    }

    @Test
    void aBadValueShowsTheMessageAndPutsThePreviousValueBack() throws Exception {
        final MPolyline a = MObjectPropertiesDialogTest.line();
        final MPolyline b = MObjectPropertiesDialogTest.line();
        a.setThickness(0.2);
        b.setThickness(0.3);
        f = new DialogFixture(new MObject[] { a, b });
        // the lines disagree, so the row shows its default
        final JTextField thickness = f.field("Thickness");
        assertEquals(String.valueOf(MPolyline.DEFAULT_THICKNESS), thickness.getText());
        final String[] shown = new String[2];
        // Records the error dialog's title and message before OK closes it.
        DialogFixture.onModal("OK", d -> {
            shown[0] = d.getTitle();
            shown[1] = (String) DialogFixture.all(d, JOptionPane.class).get(0).getMessage();
        });
        DialogFixture.type(thickness, "-1");
        assertEquals("Invalid value", shown[0]);
        assertEquals("\"-1\" is not a positive number", shown[1]);
        // The field shows the default again and the label stays unmarked, so -1 leaves the row
        // unchanged.
        assertEquals(String.valueOf(MPolyline.DEFAULT_THICKNESS), thickness.getText());
        assertEquals("Thickness", f.labels("Thickness").get(0).getText());
    }

}
