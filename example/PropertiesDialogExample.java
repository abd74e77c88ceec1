import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.marvin.sketch.swing.modules.MObjectPropertiesDialog;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MTextBox;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Plays the host editor's part: a frame holding a sketch panel, a selection of a text box, a line
 * with a head arrow, a rectangle and a bracket, and the properties dialog opened on the selection
 * through its three callbacks. The Properties button opens it again; OK prints what it applied.
 */
public class PropertiesDialogExample {

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(() -> {
            final MPolyline line = new MPolyline(new MPoint(0, 0, 0), new MPoint(3, 1, 0));
            line.setArrowLength(MPolyline.HEAD, 0.8);
            line.setArrowWidth(MPolyline.HEAD, 0.5);
            final MObject[] selection = { new MTextBox("Caffeine"), line,
                    new MRectangle(new MPoint(0, 0, 0), new MPoint(4, 2, 0)),
                    new MBracket(new MPoint(0, 0, 0), new MPoint(-0.3, 0, 0),
                            new MPoint(-0.3, 2, 0), new MPoint(0, 2, 0)) };
            final SketchPanel sketchPanel = new SketchPanel();
            sketchPanel.setPreferredSize(new Dimension(400, 300));
            final JButton properties = new JButton("Properties...");
            properties.addActionListener(e -> showProperties(sketchPanel, selection));
            sketchPanel.add(properties);
            final JFrame frame = new JFrame("Sketch");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(sketchPanel);
            frame.pack();
            frame.setVisible(true);
            showProperties(sketchPanel, selection);
        });
    }

    private static void showProperties(final SketchPanel sketchPanel, final MObject[] selection) {
        final MObjectPropertiesDialog dialog = new MObjectPropertiesDialog();
        dialog.callback("setSketchPanel", sketchPanel);
        dialog.callback("setMObjects", selection);
        dialog.callback("show", null);
    }

}
