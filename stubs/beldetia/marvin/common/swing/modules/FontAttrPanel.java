package beldetia.marvin.common.swing.modules;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Stand-in for the host editor's font attribute section: font family, style, size, colour and
 * alignments. A mixed value (null, -1, 0) shows no selection. A control counts as changed once
 * the user changed it.
 */
public class FontAttrPanel extends JPanel {

    private final JLabel familyLabel = new JLabel("Font");
    private final JComboBox<String> familyCombo = new JComboBox<String>(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    /** Indexed by java.awt.Font style. */
    private final JComboBox<String> styleCombo = new JComboBox<String>(
            new String[] { "Plain", "Bold", "Italic", "Bold italic" });
    private final JLabel sizeLabel = new JLabel("Size");
    private final JTextField sizeField = new JTextField(4);
    private final JButton colorButton;
    private final JComboBox<String> halignCombo = new JComboBox<String>(
            new String[] { "Left", "Center", "Right" });
    private final JComboBox<String> valignCombo = new JComboBox<String>(
            new String[] { "Top", "Middle", "Bottom" });
    private final JColorChooser chooser;
    private Color selectedColor;
    /** The controls the user changed. */
    private final Set<Object> changed = new HashSet<Object>();

    public FontAttrPanel(final String title, final int gap, final String family, final int style,
            final double size, final Color color, final int halign, final int valign,
            final JTextArea message, final JColorChooser chooser) {
        this.chooser = chooser;
        selectedColor = color;
        setBorder(BorderFactory.createTitledBorder(title));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        familyCombo.setSelectedIndex(-1);
        familyCombo.setSelectedItem(family);
        styleCombo.setSelectedIndex(style);
        sizeField.setText(size != 0 ? String.valueOf(size) : "");
        colorButton = createColorChooser(e -> chooseColor(), "color", color);
        halignCombo.setSelectedIndex(halign);
        valignCombo.setSelectedIndex(valign);
        for (final JComboBox<String> combo : new JComboBox[] { familyCombo, styleCombo,
                halignCombo, valignCombo }) {
            combo.addActionListener(e -> changed.add(e.getSource()));
        }
        sizeField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(final DocumentEvent e) {
                changed.add(sizeField);
            }

            public void removeUpdate(final DocumentEvent e) {
                changed.add(sizeField);
            }

            public void changedUpdate(final DocumentEvent e) {
            }
        });
        addRow(gap, familyLabel, familyCombo, new JLabel("Style"), styleCombo, sizeLabel,
                sizeField);
        addRow(gap, new JLabel("Color"), colorButton, new JLabel("Horizontal"), halignCombo,
                new JLabel("Vertical"), valignCombo);
        if (message != null) {
            addRow(gap, message);
        }
    }

    private void addRow(final int gap, final Component... components) {
        final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, gap, 2));
        row.setAlignmentX(LEFT_ALIGNMENT);
        for (final Component c : components) {
            row.add(c);
        }
        add(row);
    }

    private void chooseColor() {
        if (selectedColor != null) {
            chooser.setColor(selectedColor);
        }
        JColorChooser.createDialog(this, "Color", true, chooser, e -> {
            selectedColor = chooser.getColor();
            colorButton.setBackground(selectedColor);
            changed.add(colorButton);
        }, null).setVisible(true);
    }

    /** A button showing color that fires command. */
    public static JButton createColorChooser(final ActionListener l, final String command,
            final Color color) {
        final JButton button = new JButton("      ");
        button.setBackground(color);
        button.setActionCommand(command);
        button.addActionListener(l);
        return button;
    }

    public static JButton createResetColorButton(final ActionListener l, final String command) {
        final JButton button = new JButton("Reset");
        button.setActionCommand(command);
        button.addActionListener(l);
        return button;
    }

    public void setFontFamilyLabel(final String text) {
        familyLabel.setText(text);
    }

    public void setSizeLabel(final String text) {
        sizeLabel.setText(text);
    }

    public void setSizeToolTip(final String text) {
        sizeField.setToolTipText(text);
    }

    public boolean isFontFamilyChanged() {
        return changed.contains(familyCombo);
    }

    public boolean isFontStyleChanged() {
        return changed.contains(styleCombo);
    }

    /** Changed only when the size field holds a positive number. */
    public boolean isFontSizeChanged() {
        return changed.contains(sizeField) && getSelectedSize() > 0;
    }

    public boolean isColorChanged() {
        return changed.contains(colorButton);
    }

    public boolean isHalignChanged() {
        return changed.contains(halignCombo);
    }

    public boolean isValignChanged() {
        return changed.contains(valignCombo);
    }

    public String getSelectedFontFamily() {
        return (String) familyCombo.getSelectedItem();
    }

    public int getSelectedStyle() {
        return styleCombo.getSelectedIndex();
    }

    /** The size typed, or 0 when it is no number. */
    public double getSelectedSize() {
        try {
            return Double.parseDouble(sizeField.getText());
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    public int getSelectedHalign() {
        return halignCombo.getSelectedIndex();
    }

    public int getSelectedValign() {
        return valignCombo.getSelectedIndex();
    }

}
