/*
 * Checks the Text section for MTextBox selections: OK applies to each box only the font style,
 * scale, alignment and colour that were changed, values the boxes disagree on show no selection or
 * an empty field, and the rich-text warning depends on how many boxes hold HTML. The font combos
 * are taken by position: family, style, horizontal alignment, then a fourth.
 */
package beldetia.marvin.sketch.swing.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.common.swing.modules.FontAttrPanel;
import beldetia.struc.MObject;
import beldetia.struc.graphics.MNameTextBox;
import beldetia.struc.graphics.MTextBox;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TextSectionTest {

    private DialogFixture f;

    @AfterEach
    void close() throws Exception {
        f.close();
    }

    @SuppressWarnings("rawtypes")
    private List<JComboBox> combos() {
        // Only the first FontAttrPanel's combos, in tree order, which the tests index by position.
        return DialogFixture.all(f.all(FontAttrPanel.class).get(0), JComboBox.class);
    }

    @Test
    void okEditsEachTextBoxWithWhatChanged() throws Exception {
        final MTextBox plain = new MTextBox("a");
        plain.setBaseFontFamily("Serif");
        final boolean[] autoHeight = new boolean[1];
        // Records the auto-height flag OK passes to this box.
        final MNameTextBox name = new MNameTextBox("b") {
            @Override
            public void setAutoHeight(final boolean b) {
                autoHeight[0] = b;
            }
        };
        f = new DialogFixture(new MObject[] { plain, name });
        DialogFixture.edt(() -> {
            // Font.BOLD is 1 and serves as the style combo's index, matching the style written
            // after OK.
            combos().get(1).setSelectedIndex(Font.BOLD);
            combos().get(2).setSelectedIndex(2);
        });
        // The first text field of the content pane is the font scale field.
        DialogFixture.type(f.all(JTextField.class).get(0), "1.5");
        // The colour button's modal dialog uses the host's foreground colour chooser, so setting
        // it there picks red.
        DialogFixture.onModal("OK", d -> f.host.getForegroundColorChooser().setColor(Color.red));
        f.click("color");
        f.click("ok");
        // The family combo was untouched, so each box keeps its own family.
        assertEquals("Serif", plain.getBaseFontFamily());
        assertEquals("SansSerif", name.getBaseFontFamily());
        for (final MTextBox box : new MTextBox[] { plain, name }) {
            assertEquals(Font.BOLD, box.getBaseFontStyle());
            assertEquals(1.5, box.getFontScale());
            assertEquals(2, box.getHorizontalAlignment());
            assertEquals(0, box.getVerticalAlignment());
            assertEquals(Color.red, box.getColor());
        }
        assertTrue(autoHeight[0]);
    }

    @Test
    void mixedValuesShowNoSelection() throws Exception {
        final MTextBox a = new MTextBox("a");
        final MTextBox b = new MTextBox("b");
        b.setBaseFontFamily("Serif");
        b.setBaseFontStyle(Font.ITALIC);
        b.setFontScale(2);
        b.setHorizontalAlignment(1);
        f = new DialogFixture(new MObject[] { a, b });
        // The family differs, so no item; style and horizontal alignment differ and show -1, the
        // fourth combo agrees at 0, and the scale field is empty.
        assertNull(combos().get(0).getSelectedItem());
        assertEquals(-1, combos().get(1).getSelectedIndex());
        assertEquals(-1, combos().get(2).getSelectedIndex());
        assertEquals(0, combos().get(3).getSelectedIndex());
        assertEquals("", f.all(JTextField.class).get(0).getText());
    }

    private String warning(final MObject... boxes) throws Exception {
        if (f != null) {
            f.close();
        }
        f = new DialogFixture(boxes);
        final List<JTextArea> areas = f.all(JTextArea.class);
        // No JTextArea in the section means no warning.
        return areas.isEmpty() ? null : areas.get(0).getText();
    }

    @Test
    void theRichTextWarningFitsTheSelection() throws Exception {
        final MTextBox rich = new MTextBox("<html>a<b>b</b>");
        final MTextBox plain = new MTextBox("a");
        final ResourceBundle bundle = ResourceBundle.getBundle(
                "beldetia.marvin.sketch.swing.modules.MObjectPropertiesPanel");
        // Two plain boxes give no warning, one rich box alone gives warning1, rich with plain
        // gives warningA, and two rich give warning2.
        assertNull(warning(plain, plain));
        assertEquals(bundle.getString("baseFontRichTextWarning1"), warning(rich));
        assertEquals(bundle.getString("baseFontRichTextWarningA"), warning(rich, plain));
        assertEquals(bundle.getString("baseFontRichTextWarning2"), warning(rich, rich));
    }

}
