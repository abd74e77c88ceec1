/*
 * Builds the panel that edits the properties of a selection of sketch objects, then writes the
 * accepted changes back through the sketch editor. The constructor looks at the selection and adds
 * only the sub-panels that apply: text font, line or outline, rectangle transformation, arrow ends
 * and background. Each control starts with the value that all relevant objects share, or with a
 * mixed marker (null, -1 or 0) when they differ. actionPerformed and focusLost check the input,
 * keep pending values and change flags in fields, and put an asterisk on the label of each changed
 * control. applyChanges then sends editor commands for the properties that are flagged or set,
 * with history recording turned off and turned back on in a finally block.
 */
package beldetia.marvin.sketch.swing.modules;

import beldetia.marvin.common.UserSettings;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.common.swing.modules.FontAttrPanel;
import beldetia.marvin.sketch.MolEditor;
import beldetia.marvin.sketch.modules.MObjectDoubleProp;
import beldetia.marvin.sketch.swing.MolIcon;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.marvin.util.SwingUtil;
import beldetia.marvin.util.text.MStringTokenizer;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MNameTextBox;
import beldetia.struc.graphics.MPolyline;
import beldetia.struc.graphics.MRectangle;
import beldetia.struc.graphics.MTextBox;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel to edit the properties of graphical objects.
 *
 */
public class MObjectPropertiesPanel extends JPanel implements ActionListener, FocusListener
{
   /**
    * Loaded once in the static initializer; every label, title, tooltip and combo list in the
    * panel is looked up here by key.
    */
   private final static ResourceBundle bundle;

   /**
    * The title of the panel.
    * 
    */
   public final static String TITLE;

   /**
    * Maps an arrow type combo index to the MPolyline arrow flag stored for that choice. Index 0 is
    * the no-arrow choice: its icon has no arrowhead, and applyChanges sends zero length and width
    * for it. Index 1 also holds 0, but its icon and its edits do carry an arrowhead. So an
    * existing arrow whose flags, without the back bit, are 0 is shown as entry 1.
    */
   private static final int[] arrowTypeFlags = { 
      0, 
      0, 
      MPolyline.ARROW_HALF_LEFT,
      MPolyline.ARROW_HALF_RIGHT 
   };

   /**
    * Supplies the user settings, the colour chooser dialogs and the editor that applyChanges
    * drives.
    */
   private SketchPanel sketchPanel;
   /**
    * Parent for the message and colour dialogs; markLabelModified repacks it whenever a label
    * grows an asterisk.
    */
   private JDialog dialog;
   /**
    * The selection being edited, fixed at construction; every common* helper and applyChanges walk
    * this same array.
    */
   private MObject[] objects;

   /**
    * Set to true when applyPropertyField or applyArrowValue rejects input. focusLost clears it
    * before it checks a field, and actionPerformed clears it as its final step.
    */
   private boolean badValue = false;

   private JLabel backgroundLabel;
   private JButton backgroundColorButton;
   /**
    * Pending background colour; null stands for mixed backgrounds or a reset, and applyChanges
    * only sends it when backgroundChanged is true.
    */
   private Color backgroundColor;
   private boolean backgroundChanged = false;

   private JLabel lineColorLabel;
   private JButton lineColorButton;
   /**
    * Pending line colour with the same null meaning as backgroundColor; it also feeds
    * isLineColorCustomized, which gates the arrow controls.
    */
   private Color lineColor;
   private boolean lineColorChanged = false;

   /**
    * doubleProps, propLabels and propFields are parallel arrays: index i of each belongs to the
    * same numeric property row. addPropertyRow grows all three by one element per row.
    */
   private MObjectDoubleProp[] doubleProps = new MObjectDoubleProp[0];
   private JLabel[] propLabels = new JLabel[0];
   private JTextField[] propFields = new JTextField[0];

   /**
    * The rectangle transformation controls exist only when the selection has a rectangle next to a
    * polyline; otherwise these fields stay null.
    */
   private JLabel rectTOptionLabel;
   private JComboBox rectTOptionCombo;
   private boolean rectTOptionChanged = false;

   private JLabel rectTCenterLabel;
   private JComboBox rectTCenterCombo;
   private boolean rectTCenterChanged = false;

   /**
    * These arrays are indexed by arrow end (HEAD or TAIL). Each action command ends in that index
    * as one digit, which actionPerformed reads back with charAt, so the index must stay below 10.
    */
   private JComboBox[] arrowTypeCombos = new JComboBox[MPolyline.TAIL + 1];
   private JComboBox[] arrowDirectionCombos = new JComboBox[MPolyline.TAIL + 1];
   private JLabel[] arrowTypeLabels = new JLabel[MPolyline.TAIL + 1];
   private JLabel[] arrowLengthLabels = new JLabel[MPolyline.TAIL + 1];
   private JLabel[] arrowWidthLabels = new JLabel[MPolyline.TAIL + 1];
   private JTextField[] arrowLengthFields = new JTextField[MPolyline.TAIL + 1];
   private JTextField[] arrowWidthFields = new JTextField[MPolyline.TAIL + 1];
   /**
    * Pending arrow lengths and widths per end. createArrowPanel fills them with the common value
    * of the selection, or with the user's preferred default when there is none, so they are
    * non-null once the arrow panel exists.
    */
   private Double[] arrowLengths = new Double[MPolyline.TAIL + 1];
   /**
    * True for an end once its type, direction, length or width has been changed; only flagged ends
    * receive the three arrow commands in applyChanges.
    */
   private boolean[] arrowChanged = new boolean[MPolyline.TAIL + 1];
   private Double[] arrowWidths = new Double[MPolyline.TAIL + 1];
   private JButton[] arrowResetButtons = new JButton[MPolyline.TAIL + 1];

   /**
    * Created only when the selection holds an MTextBox, and the MTextBox branch of applyChanges
    * depends on that; the colour step checks it for null.
    */
   private FontAttrPanel fontPanel;

   /**
    * Resolves the bundle once for the class. If the properties resource is missing, the message
    * goes to stderr and the JVM exits, so bundle and TITLE are always set after this block.
    */
   static
   {
      ResourceBundle bndl = null;
      try
      {
         bndl = MolPanel.getResourceBundle(MObjectPropertiesPanel.class.getName());
      }
      catch (MissingResourceException mre)
      {
         System.err.println("MObjectPropertiesPanel.properties not found");
         System.exit(1);
      }
      bundle = bndl;
      TITLE = bundle.getString("title");
   }

   /**
    * Default constructor. Creates the panel to edit the properties of the
    * specified <code>objects</code>.
    * 
    */
   public MObjectPropertiesPanel(SketchPanel sketchPanel, MObject[] objects, JDialog dialog)
   {
      this.sketchPanel = sketchPanel;
      this.objects = objects;
      this.dialog = dialog;

      // Lays the sub-panels out in a two-column grid and moves gridy down after each row, so the
      // order of these if blocks is the order on screen.
      GridBagLayout layout = new GridBagLayout();
      setLayout(layout);
      GridBagConstraints constraints = SwingUtil.createTopLeftConstraints();
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.insets.top = 5;
      constraints.insets.left = 5;
      constraints.insets.right = 5;
      constraints.insets.bottom = 0;
      // Full-width rows (text, arrows, background) span both columns so they line up under the
      // line and rectangle panels.
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.NORTHWEST;

      if (hasTextBox(this.objects))
      {
         layout.setConstraints(add(createTextPanel()), constraints);
         constraints.gridy++;
      }

      if (hasPolyline(this.objects))
      {
         // The line panel takes one column so that the rectangle transformation panel can sit to
         // its right on the same row.
         constraints.gridwidth = 1;
         layout.setConstraints(add(createLinePanel()), constraints);

         if (hasRectangle(this.objects))
         {
            constraints.gridx++;
            layout.setConstraints(add(createRectTransformPanel()), constraints);
            // Goes back to column 0 and full width so that the rows below this one span the whole
            // dialog again.
            constraints.gridx = 0;
            constraints.gridwidth = 2;
         }

         constraints.gridy++;
         
         // Brackets are polylines too, but the arrow-end panel is only added when at least one
         // selected polyline is not a bracket.
         if (hasNonBracketPolyline(this.objects))
         {
            layout.setConstraints(add(createArrowPanel()), constraints);
            constraints.gridy++;
         }
      }

      if (hasBackground(this.objects))
      {
         layout.setConstraints(add(createBackgroundPanel()), constraints);
         constraints.gridy++;
      }

   }
   

   /**
    * Returns <code>true</code> if the user entered an incorrect
    * value (e.g. non-number instead of line thickness or arc angle).
    * 
    */
   public boolean hasBadValue()
   {
      return badValue;
   }

   /**
    * Creates the background properties panel.
    * 
    */
   private JPanel createBackgroundPanel()
   {
      // A single row: label, colour button showing the common background, and a reset button whose
      // command resets the pending colour to null.
      JPanel panel = SwingUtil.createSubPanel(bundle.getString("backgroundLabel"));
      GridBagLayout layout = new GridBagLayout();
      panel.setLayout(layout);
      GridBagConstraints constraints = SwingUtil.createTopLeftConstraints();
      constraints.insets.right = 10;

      backgroundLabel = new JLabel(bundle.getString("colorLabel"));
      layout.setConstraints(panel.add(backgroundLabel), constraints);
      constraints.gridx++;
      // Null when the backgrounds differ or when no object has one; the button is then created
      // with a null colour.
      backgroundColor = commonBackground(objects);
      backgroundColorButton =
         FontAttrPanel.createColorChooser(this, "bgColor", backgroundColor);
      // Starts out unchanged, so applyChanges leaves backgrounds alone until the user picks or
      // resets a colour.
      backgroundChanged = false;
      layout.setConstraints(panel.add(backgroundColorButton), constraints);
      constraints.gridx++;

      // Only the last cell gets weight, so it takes up the spare width and keeps the label and
      // button packed to the left.
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      layout.setConstraints(panel.add(FontAttrPanel.createResetColorButton(this,
                                                                           "resetBgColor")), constraints);

      return panel;
   }


   /**
    * Creates the Line (and fill) properties panel.
    * 
    */
   private JPanel createLinePanel()
   {
      String title;
      // The title depends on the selection. A single rectangle gets the outline caption, any other
      // single object the line caption, and several objects a combined lines-and-outlines caption.
      if (objects.length == 1)
      {
         title = (objects[0] instanceof MRectangle) ? "lineOutlineLabel"
                                                    : "lineLabel";
      }
      else
      {
         title = "lineLinesAndOutlinesLabel";
      }
      JPanel panel = SwingUtil.createSubPanel(bundle.getString(title));
      GridBagLayout layout = new GridBagLayout();
      panel.setLayout(layout);
      GridBagConstraints constraints = SwingUtil.createTopLeftConstraints();
      constraints.insets.right = 10;

      lineColorLabel = new JLabel(bundle.getString("colorLabel"));
      layout.setConstraints(panel.add(lineColorLabel), constraints);
      constraints.gridx++;
      // The common line colour of all objects that have one, or null when they differ; it is kept
      // in a field because isLineColorCustomized reads it later.
      lineColor = commonLineColor(objects);
      lineColorButton =
         FontAttrPanel.createColorChooser(this, "lineColor", lineColor);
      lineColorChanged = false;
      layout.setConstraints(panel.add(lineColorButton), constraints);
      constraints.gridx++;

      // Empty label as a spacer
      layout.setConstraints(panel.add(new JLabel()), constraints);
      constraints.gridx++;

      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      layout.setConstraints(panel.add(FontAttrPanel.createResetColorButton(this,
                                                                           "resetLineColor")), constraints);
      constraints.gridy++;

      constraints.gridx = 0;
      constraints.insets.top = 5;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      // Registers line thickness as a doubleProps row under the key lineThickness. actionPerformed
      // turns that key into resetLineThickness to match the reset button created below.
      // DEFAULT_THICKNESS is shown when the polylines have no common thickness, and 0 is what
      // applyChanges sends after a reset leaves no value.
      addPropertyRow(layout, constraints, panel, JLabel.LEFT, "lineThickness",
                     "lineThicknessLabel", 0, "thickness", objects,
                     MPolyline.DEFAULT_THICKNESS, 0, MObjectDoubleProp.POSITIVE);
      // addPropertyRow leaves gridx at 2, so this empty label fills the spacer column and the
      // reset button falls into column 3.
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(panel.add(new JLabel()), constraints);
      constraints.gridx++;

      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      layout.setConstraints(panel.add(createResetButton("resetLineThickness",
                                                        "valueResetToolTip")), constraints);
      // The arc angle row appears only when at least one selected polyline has exactly two points;
      // the angle is then sent to every selected object.
      if (hasTwoPointPolyline(objects))
      {
         constraints.gridy++;

         constraints.gridx = 0;
         constraints.insets.top = 5;
         constraints.weightx = 0;
         constraints.weighty = 0;
         // Arc angle accepts any real number, with 0 shown when the polylines have no common
         // angle; its key gives the reset command resetLineArcAngle.
         addPropertyRow(layout, constraints, panel, JLabel.LEFT,
                        "lineArcAngle", "lineArcAngleLabel", 1, "arcAngle",
                        objects, 0, 0, MObjectDoubleProp.REAL);
         constraints.fill = GridBagConstraints.NONE;
         // The unit label takes the spacer column of this row.
         layout.setConstraints(panel.add(new JLabel("degrees", JLabel.LEFT)),
                               constraints);
         constraints.gridx++;

         constraints.weightx = 1.0;
         constraints.weighty = 1.0;
         layout.setConstraints(panel.add(createResetButton("resetLineArcAngle",
                                                           "valueResetToolTip")),
                               constraints);
      }

      return panel;
   }


   /**
    * Creates the Rectangle Transformation properties panel.
    * 
    */
   private JPanel createRectTransformPanel()
   {
      JPanel panel =
         SwingUtil.createSubPanel(bundle.getString("rectTransformLabel"));
      GridBagLayout layout = new GridBagLayout();
      panel.setLayout(layout);
      GridBagConstraints constraints = SwingUtil.createTopLeftConstraints();
      constraints.insets.right = 10;

      rectTOptionLabel = new JLabel(bundle.getString("rectTOptionLabel"));
      layout.setConstraints(panel.add(rectTOptionLabel), constraints);
      // The combo entries come from a list resource. The selected index is the common
      // transformation option, or -1 (no selection) when the rectangles differ.
      String[] sList =
         MStringTokenizer.getStringArrayRC("rectTOptionList", bundle);
      rectTOptionCombo = new JComboBox(sList);
      // The selection is made before the listener is attached, so filling the combo does not count
      // as a user change.
      rectTOptionCombo.setSelectedIndex(commonTOption(objects));
      rectTOptionCombo.setActionCommand("rectTOptions");
      rectTOptionCombo.addActionListener(this);
      constraints.gridx++;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(panel.add(rectTOptionCombo), constraints);
      rectTOptionChanged = false;

      rectTCenterLabel = new JLabel(bundle.getString("rectTCenterLabel"));
      constraints.gridy++;
      constraints.gridx = 0;
      constraints.insets.top = 5;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints(panel.add(rectTCenterLabel), constraints);
      sList = MStringTokenizer.getStringArrayRC("rectTCenterList", bundle);
      rectTCenterCombo = new JComboBox(sList);
      // -1 means the rectangles disagree; the guard leaves the combo at its default selection in
      // that case.
      int ival = commonTCenter(objects);
      if (ival >= 0) rectTCenterCombo.setSelectedIndex(ival);
      rectTCenterCombo.setActionCommand("rectTCenter");
      rectTCenterCombo.addActionListener(this);
      constraints.gridx++;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(panel.add(rectTCenterCombo), constraints);
      rectTCenterChanged = false;

      return panel;
   }


   /**
    * Creates the polyline Arrow properties panel.
    * 
    */
   private JPanel createArrowPanel()
   {
      JPanel panel = SwingUtil.createSubPanel(bundle.getString("lineEndsLabel"));
      GridBagLayout layout = new GridBagLayout();
      panel.setLayout(layout);
      GridBagConstraints constraints = SwingUtil.createTopLeftConstraints();
      constraints.insets.right = 10;
      constraints.insets.top = 5;

      // Rows are built from the tail down to the head, so the tail row appears above the head row.
      for (int idx = MPolyline.TAIL; idx >= 0; idx--)
      {
         // 0: arrow length, 1: arrow width
         arrowLengths[idx] =
               commonArrowValue(objects, idx, 0);
         arrowWidths[idx] =
               commonArrowValue(objects, idx, 1);
         // 0 when no polyline has an arrow at this end or when their flags differ.
         int flags = commonArrowFlags(objects, idx);

         constraints.gridx = 0;
         constraints.weightx = 0;

         String key = (idx == MPolyline.HEAD) ? "arrowHeadLabel" : "arrowTailLabel";
         arrowTypeLabels[idx] = new JLabel(bundle.getString(key));
         layout.setConstraints(panel.add(arrowTypeLabels[idx]), constraints);
         constraints.gridx++;

         // widthOk is false when no selected polyline has an arrow at this end or when their
         // widths differ. In that case the type combo stays on index 0 and the dependent controls
         // start disabled.
         boolean widthOk = arrowWidths[idx] != null;
         // Missing values are filled from the user's preferred head or tail size, so the fields
         // show usable numbers and a later change of type has sizes to send.
         if (arrowLengths[idx] == null || arrowWidths[idx] == null)
         {
            UserSettings prefs = sketchPanel.getUserSettings();
            double arrowLength =
               (idx == MPolyline.HEAD) ? prefs.getSketchArrowHeadLength()
                                       : prefs.getSketchArrowTailLength();
            double arrowWidth =
               (idx == MPolyline.HEAD) ? prefs.getSketchArrowHeadWidth()
                                       : prefs.getSketchArrowTailWidth();

            if (arrowLengths[idx] == null)
            {
               arrowLengths[idx] = new Double(arrowLength);
            }
            if (arrowWidths[idx] == null)
            {
               arrowWidths[idx] = new Double(arrowWidth);
            }
         }

         // The icons take the back bit from the common flags, so the previews already point the
         // way the existing arrows do.
         Object[] arrowIcons = createArrowIcons(idx, flags);

//                 Configure arrow type combo box. 
         arrowTypeCombos[idx] = new JComboBox(arrowIcons);
         // Looks for the type whose flag equals the common flags without the back bit, starting at
         // 1 so index 0 is kept only when nothing matches. For example, ARROW_HALF_RIGHT with the
         // back bit set selects index 3, and the direction combo below shows Back.
         if (widthOk)
         {
            for (int i = 1; i < arrowTypeFlags.length; i++)
            {
               if (arrowTypeFlags[i] == (flags & ~MPolyline.ARROW_BACK_FLAG))
               {
                  arrowTypeCombos[idx].setSelectedIndex(i);
                  break;
               }
            }
         }
         arrowTypeCombos[idx].setActionCommand("arrowType" + idx);
         arrowTypeCombos[idx].addActionListener(this);
         layout.setConstraints(panel.add(arrowTypeCombos[idx]), constraints);
         constraints.gridx++;

//                 Configure arrow direction combo box. 
         arrowDirectionCombos[idx] =
               new JComboBox(new Object[] { bundle.getString("arrowDirectionForward"),
                                            bundle.getString("arrowDirectionBack") });
         arrowDirectionCombos[idx].setEnabled(widthOk);
         // Index 1 (Back) is chosen exactly when the common flags have ARROW_BACK_FLAG set.
         arrowDirectionCombos[idx].setSelectedIndex(((flags & MPolyline.ARROW_BACK_FLAG) != 0)
                                                    ? 1 : 0);
         arrowDirectionCombos[idx].setActionCommand("arrowDirection" + idx);
         arrowDirectionCombos[idx].addActionListener(this);
         layout.setConstraints(panel.add(arrowDirectionCombos[idx]), constraints);
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.weightx = 1.0;
         constraints.gridx++;
         
         
//                 Configure arrow "Length" label and field. 
         arrowChanged[idx] = false;
         arrowLengthLabels[idx] =
               new JLabel(bundle.getString("arrowLengthLabel"), JLabel.RIGHT);
         arrowLengthLabels[idx].setEnabled(widthOk);
         layout.setConstraints(panel.add(arrowLengthLabels[idx]), constraints);
         
         // The field is added before its constraints are set; GridBagLayout stores constraints per
         // component, so they are in place by the next layout pass.
         panel.add(arrowLengthFields[idx] = new JTextField(5));
         arrowLengthFields[idx].setActionCommand("arrowLength" + idx);
         // Shows the pending length, which the code above has made non-null.
         arrowLengthFields[idx].setText((arrowLengths != null) &&
                                        (arrowLengths[idx] != null)
                                        ? arrowLengths[idx].toString() : "0");
         arrowLengthFields[idx].setEnabled(widthOk);
         // Both Enter (action) and leaving the field (focus) commit the value through
         // applyArrowValue.
         arrowLengthFields[idx].addFocusListener(this);
         arrowLengthFields[idx].addActionListener(this);
         constraints.gridx++;
         constraints.fill = GridBagConstraints.NONE;
         constraints.weightx = 0.0;
         layout.setConstraints(arrowLengthFields[idx], constraints);
         constraints.gridx++;
         
         
//                Configure arrow "Width" label, field and reset button 
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.weightx = 1.0;
         arrowWidthLabels[idx] = new JLabel(bundle.getString("arrowWidthLabel"));
         arrowWidthLabels[idx].setEnabled(widthOk);
         layout.setConstraints(panel.add(arrowWidthLabels[idx]), constraints);
         
         panel.add(arrowWidthFields[idx] = new JTextField(5));
         arrowWidthFields[idx].setActionCommand("arrowWidth" + idx);
         arrowWidthFields[idx].setText((arrowWidths != null) &&
                                       (arrowWidths[idx] != null)
                                       ? arrowWidths[idx].toString() : "0");
         arrowWidthFields[idx].setEnabled(widthOk);
         arrowWidthFields[idx].addFocusListener(this);
         arrowWidthFields[idx].addActionListener(this);
         constraints.gridx++;
         constraints.fill = GridBagConstraints.NONE;
         constraints.weightx = 0.0;
         layout.setConstraints(arrowWidthFields[idx], constraints);
         constraints.gridx++;

         constraints.weightx = 1.0;
         arrowResetButtons[idx] =
               createResetButton("resetArrow" + idx, "valueResetToolTip");
         arrowResetButtons[idx].setEnabled(widthOk);
         layout.setConstraints(panel.add(arrowResetButtons[idx]), constraints);
         constraints.gridy++;

//                 Create line-skip row. 
         constraints.gridx = 5;
         constraints.weightx = 1.0;
         constraints.fill = GridBagConstraints.HORIZONTAL;
         // Registers headSkip or tailSkip as a real-valued property with key lineSkip0 or
         // lineSkip1. Its reset button uses the command resetLineSkip0 or resetLineSkip1, which is
         // the same key with "reset" and a capital L, the form actionPerformed derives.
         addPropertyRow(layout, constraints, panel, JLabel.RIGHT, "lineSkip" +
                                                                  idx,
                        "lineSkipLabel", 2 +
                                         idx, (idx == MPolyline.HEAD) ? "headSkip"
                                                                      : "tailSkip",
                        objects, 0, 0, MObjectDoubleProp.REAL);
         constraints.weightx = 1.0;
         layout.setConstraints(panel.add(createResetButton("resetLineSkip" + idx,
                                                           "valueResetToolTip")),
                               constraints);
         constraints.gridy++;
      }
      
      return panel;
   }

   /**
    * Turns the direction, size and reset controls of one end on only when a real arrow type (index
    * other than 0) is chosen and custOk holds. The arrowType branch of actionPerformed calls it.
    */
   private void updateArrowEnabled(int idx, boolean custOk)
   {
      boolean enabled = (arrowTypeCombos[idx].getSelectedIndex() != 0) && custOk;
      
      arrowDirectionCombos[idx].setEnabled(enabled);
      arrowLengthLabels[idx].setEnabled(enabled);
      arrowLengthFields[idx].setEnabled(enabled);
      arrowWidthLabels[idx].setEnabled(enabled);
      arrowWidthFields[idx].setEnabled(enabled);
      arrowResetButtons[idx].setEnabled(enabled);
   }

   
   /**
    * Checks if arrow type combo should be disabled
    * by line color settings.
    * 
    */
   private boolean isLineColorCustomized()
   {
      // False only when the pending line colour is null (mixed or reset) while a pending
      // background colour exists; in every other combination the arrow controls may be enabled.
      return lineColor != null || backgroundColor == null;
   }
   
   
   /**
    * Creates the icons used to set the arrow types.
    * 
    * @param idx  index of the arrow icon (head or tail)
    * @param flags the common arrow flags of the objects (to show their
    *              direction)
    */
   private Object[] createArrowIcons(int idx, int flags)
   {
      // Draws one preview per entry of arrowTypeFlags: a 32 by 12 horizontal polyline from (0, 6)
      // to (32, 6). The scale is 12 * 0.75 / 0.5 = 18, so the arrowhead is 18 * 0.5 = 9 units
      // wide, three quarters of the icon height, and 18 * 0.8 = 14.4 long. The line thickness is
      // 18 times the default.
      final Object[] arrowIcons = new Object[arrowTypeFlags.length];
      final int ARROW_WIDTH = 32, ARROW_HEIGHT = 12;
      for (int i = 0; i < arrowIcons.length; i++)
      {
         MPoint a = new MPoint(0, ARROW_HEIGHT / 2.0, 0);
         MPoint b = new MPoint(ARROW_WIDTH, ARROW_HEIGHT / 2.0, 0);

         final MPolyline mp = new MPolyline(a, b);

         final double defLineThickness = MPolyline.DEFAULT_THICKNESS;
         final double ARROW_POINT_WIDTH = 0.5;
         final double ARROW_POINT_LENGTH = 0.8;
         
         double scale = (ARROW_HEIGHT * 0.75) / ARROW_POINT_WIDTH;

         mp.setThickness(scale * defLineThickness);

         // Entry 0 gets no arrow settings and stays a plain line, which is how the no-arrow choice
         // looks. The other entries get their type flag plus the caller's back bit.
         if (i > 0)
         {
            mp.setArrowFlags(idx, arrowTypeFlags[i] | (flags & MPolyline.ARROW_BACK_FLAG));
            mp.setArrowLength(idx, scale * ARROW_POINT_LENGTH);
            mp.setArrowWidth(idx, scale * ARROW_POINT_WIDTH);
         }

         arrowIcons[i] = new MolIcon(mp, ARROW_WIDTH, ARROW_HEIGHT);
      }
      return arrowIcons;
   }

   
   /**
    * Creates the base font properties panel.
    *  
    */
   private JPanel createTextPanel()
   {
      // When rich text boxes are present a read-only warning is shown in the font panel. A single
      // object gets the first message, and a multiple selection gets the A message when only one
      // box is rich and the second message otherwise.
      JTextArea messageArea = null;
      int richTextBoxCount = countRichTextBoxes(objects);
      if (richTextBoxCount != 0)
      {
         String msgKey =
            objects.length == 1 ? "baseFontRichTextWarning1"
                                : (richTextBoxCount == 1 ? "baseFontRichTextWarningA"
                                                         : "baseFontRichTextWarning2");
         messageArea = new JTextArea(bundle.getString(msgKey));
         messageArea.setEditable(false);
      }

      JColorChooser fontColorChooser = sketchPanel.getForegroundColorChooser();
      
      // Each common* value passes its mixed marker (null, -1 or 0) through to FontAttrPanel when
      // the text boxes disagree.
      fontPanel = new FontAttrPanel(bundle.getString("textLabel"), 10, commonBaseFontFamily(objects),
                                    commonBaseFontStyle(objects), commonFontScale(objects),
                                    commonColor(objects), commonHorizontalAlignment(objects),
                                    commonVerticalAlignment(objects), messageArea, fontColorChooser);
      
      fontPanel.setFontFamilyLabel(bundle.getString("baseFontLabel"));
      fontPanel.setSizeLabel(bundle.getString("fontScaleLabel"));
      fontPanel.setSizeToolTip(bundle.getString("fontScaleToolTip"));
      return fontPanel;
   }

   
   /**
    * Creates the configured "Reset" button.
    * 
    */
   private JButton createResetButton(String actionCommand, String toolTipKey)
   {
      // Every reset button reports to actionPerformed under its own command; the property-row
      // resets must follow the "reset" plus capitalised key form.
      JButton button = new JButton(bundle.getString("reset"));
      button.setActionCommand(actionCommand);
      button.setToolTipText(bundle.getString(toolTipKey));
      button.addActionListener(this);
      return button;
   }

   
   /**
    * Handles the actions of the panel's buttons, combo boxes and text fields.
    * 
    */
   public void actionPerformed(ActionEvent e)
   {
      // Dispatches on the action command. The fixed commands come first, then the arrow prefixes,
      // then resetLineColor and resetArrow. Anything left over is matched against the property
      // rows.
      String cmd = e.getActionCommand();
      if (cmd.equals("bgColor"))
      {
         Color color =
            sketchPanel.showBackgroundColorChooserDialog(dialog,
                                                         backgroundColor);
         // A null result leaves the pending background and the change flag as they were.
         if (color != null)
         {
            applyBackgroundColor(color);
         }
      }
      else if (cmd.equals("resetBgColor"))
      {
         applyBackgroundColor(null);
      }
      else if (cmd.equals("lineColor"))
      {
         // As for the background, a null choice changes nothing.
         Color color = sketchPanel.chooseForegroundColor(dialog, lineColor);
         if (color != null)
         {
            applyLineColor(color);
         }
      }
      else if (cmd.equals("rectTOptions"))
      {
         // Only the first change stars the label, so repeated selections do not stack asterisks.
         if (!rectTOptionChanged)
         {
            rectTOptionChanged = true;
            markLabelModified(rectTOptionLabel);
         }
      }
      else if (cmd.equals("rectTCenter"))
      {
         if (!rectTCenterChanged)
         {
            rectTCenterChanged = true;
            markLabelModified(rectTCenterLabel);
         }
      }
      else if (cmd.startsWith("arrowType"))
      {
         // "arrowType" is 9 characters long, so the character at 9 is the end index appended when
         // the combo was built.
         int idx = cmd.charAt(9) - '0';
         updateArrowEnabled(idx, isLineColorCustomized());
         markChanged(idx, arrowChanged, arrowTypeLabels);
      }
      else if (cmd.startsWith("arrowDirection"))
      {
         // "arrowDirection" is 14 characters, so charAt(14) is the end index.
         int idx = cmd.charAt(14) - '0';
         int selectedIndex = arrowTypeCombos[idx].getSelectedIndex();
         // The current type plus the chosen direction is used only to redraw the previews; the
         // pending state is read from the combos again in applyChanges.
         int flags = arrowTypeFlags[selectedIndex];
         if (arrowDirectionCombos[idx].getSelectedIndex() == 1)
         {
            flags |= MPolyline.ARROW_BACK_FLAG;
         }
         // Replacing the model redraws every preview in the new direction. Because the model is
         // replaced, the saved selectedIndex is selected again right after.
         arrowTypeCombos[idx].setModel(new DefaultComboBoxModel(createArrowIcons(idx, flags)));
         arrowTypeCombos[idx].setSelectedIndex(selectedIndex);
         markChanged(idx, arrowChanged, arrowTypeLabels);
      }
      else if (cmd.startsWith("arrowLength"))
      {
         // "arrowLength" is 11 characters and "arrowWidth" below is 10, so each charAt reads the
         // end index that follows the prefix.
         int idx = cmd.charAt(11) - '0';
         applyArrowValue(idx, arrowChanged, arrowTypeLabels, arrowLengths, arrowLengthFields);
      }
      else if (cmd.startsWith("arrowWidth"))
      {
         int idx = cmd.charAt(10) - '0';
         applyArrowValue(idx, arrowChanged, arrowTypeLabels, arrowWidths, arrowWidthFields);
      }
      else
      {
         if (cmd.equals("resetLineColor"))
         {
            applyLineColor(null);
         }
         else if (cmd.startsWith("resetArrow"))
         {
            // Resets both length and width of one end to the user's preferred defaults for that
            // end, in both the pending arrays and the fields, and flags the end as changed.
            UserSettings prefs = sketchPanel.getUserSettings();
            int idx = cmd.charAt(10) - '0';
            double arrowLength =
               (idx == MPolyline.HEAD) ? prefs.getSketchArrowHeadLength()
                                       : prefs.getSketchArrowTailLength();
            double arrowWidth =
               (idx == MPolyline.HEAD) ? prefs.getSketchArrowHeadWidth()
                                       : prefs.getSketchArrowTailWidth();
            arrowLengths[idx] = new Double(arrowLength);
            arrowWidths[idx] = new Double(arrowWidth);
            arrowLengthFields[idx].setText(String.valueOf(arrowLength));
            arrowWidthFields[idx].setText(String.valueOf(arrowWidth));
            markChanged(idx, arrowChanged, arrowTypeLabels);
         }
         else
         {
            // Check property value fields
            for (int i = 0; i < doubleProps.length; i++)
            {
               MObjectDoubleProp prop = doubleProps[i];
               JTextField field = propFields[i];
               String s = prop.getActionCommand();
               String propResetCmd =
                  "reset" + s.substring(0, 1).toUpperCase() + s.substring(1);

               if (s.equals(cmd))
               {
                  // Apply the entered value
                  applyPropertyField(i);
                  break;
               }
               else if (propResetCmd.equals(cmd))
               {
                  JLabel label = propLabels[i];
                  // A property that is already set had its label starred when it became set, so
                  // the label is starred here only if it was not set, which avoids a second
                  // asterisk.
                  if (!prop.isSet())
                     markLabelModified(label);
                  prop.setDefault();
                  Double value = prop.getValue();
                  // After the reset the field shows the property's value, or its default display
                  // value when the value is null.
                  field.setText(value != null ? value.toString()
                                              : String.valueOf(prop.getDefaultValue()));
                  break;
               }
            }
         }
      }

      badValue = false;
   }

   /**
    * Commits one property field. setValue parses and checks the text; an IllegalArgumentException,
    * including NumberFormatException, shows its message and puts the previous value back into the
    * field. The label is starred only on the first change from unset to set.
    */
   private void applyPropertyField(int i)
   {
      MObjectDoubleProp prop = doubleProps[i];
      JTextField field = propFields[i];
      boolean wasSet = prop.isSet();
      try
      {
         prop.setValue(field.getText());
      }
      catch (IllegalArgumentException iae)
      {
         badValue = true;
         JOptionPane.showMessageDialog(dialog, iae.getMessage(),
                                       "Invalid value", JOptionPane.ERROR_MESSAGE);
         Double value = prop.getValue();
         field.setText(value != null ? value.toString()
                                     : String.valueOf(prop.getDefaultValue()));
         return;
      }
      if (!wasSet && prop.isSet())
      {
         markLabelModified(propLabels[i]);
      }
   }

   /**
    * Writes every pending change to each selected object in turn, in this order: background, line
    * colour, numeric properties, arrows, rectangle options, font settings and foreground colour.
    * History recording is off while the edits run, and the finally block turns it back on even if
    * an edit throws.
    */
   void applyChanges()
   {
      UserSettings prefs = sketchPanel.getUserSettings();

      MolEditor molEditor = sketchPanel.getEditor();
      molEditor.setHistorizeEnabled(false);
      try
      {
         for (int i = 0; i < objects.length; i++)
         {
            MObject obj = objects[i];

            // Only objects that report a background receive the colour, so mixed selections are
            // safe to edit together.
            if (backgroundChanged && obj.hasBackground())
            {
               // 2: background color
               molEditor.edit(2, obj, backgroundColor);
            }

            if (lineColorChanged && obj.hasLineColor())
            {
               // 1: line color
               molEditor.edit(1, obj, lineColor);
            }

            // Each property that is set is sent to every selected object, whatever its type. A set
            // property with a null value sends its reset value (getDefaultValueToSet) instead.
            for (int j = 0; j < doubleProps.length; j++)
            {
               MObjectDoubleProp prop = doubleProps[j];
               if (prop.isSet())
               {
                  Double value = prop.getValue();
                  molEditor.edit(prop.getMolEditorCommand(), obj,
                                 value != null ? value.doubleValue()
                                               : prop.getDefaultValueToSet());
               }
            }

            // The arrays stay null when no arrow panel was built, for example with brackets only,
            // so such selections skip both the arrow edits and the preference update.
            if (obj instanceof MPolyline)
            {
               MPolyline mp = (MPolyline)obj;
               // Edit commands of the head arrow; the tail's follow them
               int SET_ARROW_TYPE = 2;
               int SET_ARROW_LENGTH = 4;
               int SET_ARROW_WIDTH = 6;
               int flags = mp.getFlags();
               // For j = 1 (the tail) the three commands become 3, 5 and 7, one above the head's
               // 2, 4 and 6.
               for (int j = 0; j < 2; j++)
               {
                  if (arrowTypeCombos[j] != null)
                  {
                     double arrowLength = 0;
                     double arrowWidth = 0;
                     int idx = arrowTypeCombos[j].getSelectedIndex();
                     int newFlags = arrowTypeFlags[idx];
                     // The no-arrow type keeps length and width at 0; any other type sends the
                     // pending sizes from the fields.
                     if (idx != 0)
                     {
                        arrowLength = arrowLengths[j];
                        arrowWidth = arrowWidths[j];
                     }
                     if (arrowDirectionCombos[j].getSelectedIndex() == 1)
                     {
                        newFlags |= MPolyline.ARROW_BACK_FLAG;
                     }
                     if (arrowChanged[j])
                     {
                        molEditor.edit(SET_ARROW_TYPE + j, obj, newFlags);
                        molEditor.edit(SET_ARROW_LENGTH + j, obj, arrowLength);
                        molEditor.edit(SET_ARROW_WIDTH + j, obj, arrowWidth);
                     }
                  }
               }
               
               // The pending sizes are also stored as the user's default arrow sizes. They are
               // written once for each polyline in the selection, always with the same values.
               if (arrowLengths[MPolyline.HEAD] != null)
               {
                  prefs.setSketchArrowHeadLength(arrowLengths[MPolyline.HEAD]);
               }
               if (arrowWidths[MPolyline.HEAD] != null)
               {
                  prefs.setSketchArrowHeadWidth(arrowWidths[MPolyline.HEAD]);
               }
               if (arrowLengths[MPolyline.TAIL] != null)
               {
                  prefs.setSketchArrowTailLength(arrowLengths[MPolyline.TAIL]);
               }
               if (arrowWidths[MPolyline.TAIL] != null)
               {
                  prefs.setSketchArrowTailWidth(arrowWidths[MPolyline.TAIL]);
               }

            }

            // Each rectangle option is sent only after the user has touched its combo. The value
            // sent is the combo's selected index.
            if (obj instanceof MRectangle)
            {
               if (rectTOptionChanged)
               {
                  // 6: rectangle transformation option
                  molEditor.edit(6, obj,
                                 rectTOptionCombo.getSelectedIndex());
               }
               if (rectTCenterChanged)
               {
                  // 7: rectangle transformation center
                  molEditor.edit(7, obj,
                                 rectTCenterCombo.getSelectedIndex());
               }
            }

            if (obj instanceof MTextBox)
            {
               // Auto height is set straight on each name text box, outside the editor commands,
               // whether or not any font setting changed.
               if (obj instanceof MNameTextBox)
               {
                  ((MNameTextBox)obj).setAutoHeight(true);
               }
               
               // Each font attribute is sent only if FontAttrPanel reports that the user changed
               // it.
               if (fontPanel.isFontFamilyChanged())
               {
                  molEditor.edit(0, obj, fontPanel.getSelectedFontFamily());
               }
               if (fontPanel.isFontStyleChanged())
               {
                  molEditor.edit(5, obj, fontPanel.getSelectedStyle());
               }
               if (fontPanel.isFontSizeChanged())
               {
                  molEditor.edit(8, obj, fontPanel.getSelectedSize());
               }
               if (fontPanel.isHalignChanged())
               {
                  molEditor.edit(8, obj, fontPanel.getSelectedHalign());
               }
               if (fontPanel.isValignChanged())
               {
                  molEditor.edit(9, obj, fontPanel.getSelectedValign());
               }
            }
            
            // The foreground colour from the font panel goes to every object that has a colour,
            // not only to text boxes; the null check covers selections without a text panel.
            if (fontPanel != null && fontPanel.isColorChanged() && obj.hasColor())
            {
               // 0: foreground color
               molEditor.edit(0, obj, fontPanel.getSelectedColor());
            }

         }
      }
      finally
      {
         molEditor.setHistorizeEnabled(true);
      }
   }

   /**
    * Nothing happens on focus gain; field values are committed only when focus leaves or on Enter.
    */
   public void focusGained(FocusEvent e)
   {
   }

   
   /**
    * This function is invoked when a text field is left.
    * 
    */
   public void focusLost(FocusEvent e)
   {
      // Leaving a field commits it just like pressing Enter: property fields go through
      // applyPropertyField, arrow fields through applyArrowValue. badValue is cleared first, so it
      // reports only on this field.
      Object source = e.getSource();
      badValue = false;

      for (int i = 0; i < propFields.length; i++)
      {
         if (propFields[i] == source)
         {
            applyPropertyField(i);
         }
      }
      
      if (source instanceof JTextField)
      {
         for (int i = 0; i < MPolyline.TAIL + 1; i++)
         {
            if (source == arrowLengthFields[i])
            {
               applyArrowValue(i, arrowChanged, arrowTypeLabels, arrowLengths, arrowLengthFields);
            }
            if (source == arrowWidthFields[i])
            {
               applyArrowValue(i, arrowChanged, arrowTypeLabels, arrowWidths, arrowWidthFields);
            }
         }
      }
   }

   
   /**
    * Applies the background color specified by <code>color</code> to the
    * background color button and marks the background color label as modified.
    * 
    * @param color the new color to be applied
    */
   private void applyBackgroundColor(Color color)
   {
      // Does nothing when the background panel was not built. A null colour resets the pending
      // background, and the button background shows the current choice. The label is starred once,
      // on the first change.
      if (backgroundColorButton != null)
      {
         backgroundColor = color;
         backgroundColorButton.setBackground(backgroundColor);
         if (!backgroundChanged)
         {
            backgroundChanged = true;
            markLabelModified(backgroundLabel);
         }
      }
   }

   
   /**
    * Applies the line color specified by <code>color</code> to the line
    * color button and marks the line color label as modified.
    * 
    * @param color the new color to be applied
    */
   private void applyLineColor(Color color)
   {
      // Same as applyBackgroundColor for the line colour. The reset command passes null here,
      // which also makes isLineColorCustomized return false when a background colour is pending.
      if (lineColorButton != null)
      {
         lineColor = color;
         lineColorButton.setBackground(lineColor);
         if (!lineColorChanged)
         {
            lineColorChanged = true;
            markLabelModified(lineColorLabel);
         }
      }
   }

   /**
    * Flags one entry of a per-end change array and stars its label, but only on the first change,
    * so each label gets at most one asterisk.
    */
   private void markChanged(int idx, boolean[] indexedChanged, JLabel[] labels)
   {
      if (!indexedChanged[idx])
      {
         indexedChanged[idx] = true;
         markLabelModified(labels[idx]);
      }
   }

   /**
    * Prefixes the label with a small asterisk using Swing's HTML rendering, then repacks the
    * dialog because the wider label can change the preferred size. A null label is ignored; the
    * dialog must not be null.
    */
   private void markLabelModified(JLabel label)
   {
      if (label != null)
      {
         String text = label.getText();
         label.setText("<html><small>*</small>" + text + "</html>");
         dialog.pack();
      }
   }

//    Below helpers test which panels are needed

   private static boolean hasTextBox(MObject[] objs)
   {
      // Any single text box in the selection is enough for the text panel to be added.
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MTextBox)
         {
            return true;
         }
      }
      return false;
   }

   private static boolean hasPolyline(MObject[] objs)
   {
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MPolyline)
         {
            return true;
         }
      }
      return false;
   }

   private static boolean hasNonBracketPolyline(MObject[] objs)
   {
      for (int i = 0; i < objs.length; i++)
      {
         MObject obj = objs[i];
         if (obj instanceof MPolyline && !(obj instanceof MBracket))
         {
            return true;
         }
      }
      return false;
   }

   private static boolean hasRectangle(MObject[] objs)
   {
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MRectangle)
         {
            return true;
         }
      }
      return false;
   }

   private static boolean hasTwoPointPolyline(MObject[] objs)
   {
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MPolyline)
         {
            if (((MPolyline)objs[i]).getPointCount() == 2)
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Asks each object whether it has a background, so the background panel can appear for any
    * object type that reports one.
    */
   private static boolean hasBackground(MObject[] objs)
   {
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i].hasBackground())
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Gets the background color of the specified objects (only uses the
    * objects that can have a background). If the objects do not have
    * the same background, null is returned.
    * 
    */
   private static Color commonBackground(MObject[] objs)
   {
      // The first object with a background seeds ret, and each later one is compared with
      // valuesEqual; any difference returns null at once. Example: red, red, blue gives null, and
      // red, red gives red. Null is also returned when no object has a background.
      Color ret = null;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i].hasBackground())
         {
            Color c = objs[i].getBackground();
            if (first)
            {
               if (!valuesEqual(c, ret))
               {
                  return null;
               }
            }
            else
            {
               first = true;
            }
            ret = c;
         }
      }
      return ret;
   }


   /**
    * Gets the common base font-family of all of the MTextBox objects.
    * If one of them has another base font family, null is returned.
    * 
    */
   private static String commonBaseFontFamily(MObject[] objs)
   {
      // Same first-seeds-then-compare scheme over text boxes only. Null means that no text box was
      // found, or that their base families differ, or that the family itself is null.
      String ret = null;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MTextBox)
         {
            String s = ((MTextBox)objs[i]).getBaseFontFamily();
            if (first)
            {
               if (!valuesEqual(s, ret))
               {
                  return null;
               }
            }
            else
            {
               first = true;
            }
            ret = s;
         }
      }
      return ret;
   }


   /**
    * Gets the common base font-style of all the MTextBox objects. If one of
    * them has another base font style, -1 is returned.
    * 
    */
   private static int commonBaseFontStyle(MObject[] objs)
   {
      // Returns the base style shared by all text boxes. It returns -1 when no text box is present
      // or when a later style differs from a non-negative earlier one.
      int ret = -1;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MTextBox)
         {
            int x = ((MTextBox)objs[i]).getBaseFontStyle();
            if (first)
            {
               if (ret != -1 && ret != x)
               {
                  return -1;
               }
            }
            else
            {
               first = true;
            }
            ret = x;
         }
      }
      return ret;
   }


   /**
    * Gets font scale of all the MTextBox objects. If one of
    * them has another font scale, 0 is returned.
    * 
    */
   private static double commonFontScale(MObject[] objs)
   {
      // 0 is the mixed marker: it is returned when scales differ after a non-zero first scale, or
      // when there is no text box. Example: 1.0 and 1.5 gives 0.
      double ret = 0;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MTextBox)
         {
            double x = ((MTextBox)objs[i]).getFontScale();
            if (first)
            {
               if (ret != 0 && ret != x)
               {
                  return 0;
               }
            }
            else
            {
               first = true;
            }
            ret = x;
         }
      }
      return ret;
   }


   /**
    * Gets the common vertical alignment of all of the MTextBox objects. If one of
    * them has another alignment, -1 is returned.
    * 
    */
   private static int commonVerticalAlignment(MObject[] objs)
   {
      // -1 when no text box is present or when any two vertical alignments differ; otherwise the
      // shared value.
      int ret = -1;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MTextBox)
         {
            int x = ((MTextBox)objs[i]).getVerticalAlignment();
            if (first)
            {
               if (ret != x)
               {
                  return -1;
               }
            }
            else
            {
               first = true;
            }
            ret = x;
         }
      }
      return ret;
   }


   /**
    * Gets the common horizontal alignment of all of the MTextBox objects. 
    * If one of them has another alignment, -1 is returned.
    * 
    */
   private static int commonHorizontalAlignment(MObject[] objs)
   {
      // Same as the vertical case for horizontal alignment: -1 for none or mixed.
      int ret = -1;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MTextBox)
         {
            int x = ((MTextBox)objs[i]).getHorizontalAlignment();
            if (first)
            {
               if (ret != x)
               {
                  return -1;
               }
            }
            else
            {
               first = true;
            }
            ret = x;
         }
      }
      return ret;
   }


   /**
    * Counts the rich text-boxes among <code>objs</code>.
    * 
    */
   private static int countRichTextBoxes(MObject[] objs)
   {
      // Counts the text boxes that report rich text; createTextPanel uses the count to pick a
      // warning message.
      int ret = 0;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MTextBox && ((MTextBox)objs[i]).hasRichText())
         {
            ret++;
         }
      }
      return ret;
   }


   /**
    * Gets the foreground color of the specified objects. If the objects do not have
    * the same color, null is returned.
    * 
    */
   private static Color commonColor(MObject[] objs)
   {
      // Looks only at objects that report a foreground colour. It returns their shared colour, or
      // null when they differ or none has a colour.
      Color ret = null;
      boolean first = false;

      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i].hasColor())
         {
            Color c = objs[i].getColor();
            if (first)
            {
               if (!valuesEqual(c, ret))
               {
                  return null;
               }
            }
            else
            {
               first = true;
            }
            ret = c;
         }
      }

      return ret;
   }


   /**
    * Gets the line color of the specified objects. If the objects do not have
    * the same line color, null is returned.
    * 
    * @param objs  array of <code>MObject</code> instances
    * 
    * @return color common for these objects
    */
   private static Color commonLineColor(MObject[] objs)
   {
      // Looks only at objects that report a line colour. It returns their shared colour, or null
      // when they differ or none has one.
      Color ret = null;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i].hasLineColor())
         {
            Color c = objs[i].getLineColor();
            if (first)
            {
               if (!valuesEqual(c, ret))
               {
                  return null;
               }
            }
            else
            {
               first = true;
            }
            ret = c;
         }
      }
      return ret;
   }
   

   /**
    * Gets the common value of an attribute of the polylines among the objects.
    * 
    * @param objs      array of objects to be checked
    * @param attrName  name of the atribute e.g. "thickness"
    */
   private static Double commonAttributeValue(MObject[] objs, String attrName)
   {
      // Reads the named attribute string of each polyline and parses it. A missing attribute
      // counts as null, so one polyline with thickness "2.0" and one without it gives null. A
      // non-numeric string makes Double.valueOf throw NumberFormatException out to the caller.
      Double ret = null;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MPolyline)
         {
            String optstr = objs[i].getAttribute(attrName);
            Double d = (optstr != null) ? Double.valueOf(optstr) : null;
            if (first)
            {
               if (!valuesEqual(d, ret))
               {
                  return null;
               }
            }
            else
            {
               first = true;
            }
            ret = d;
         }
      }
      return ret;
   }


   /**
    * Gets the common RectTOption of a vector of <code>MObject</object>s.
    * 
    * @param objs  array of objects to be checked
    */
   private static int commonTOption(MObject[] objs)
   {
      // -1 when no rectangle is present or when the transformation options differ; the rectangle
      // panel then selects nothing.
      int ret = -1;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MRectangle)
         {
            int x = ((MRectangle)objs[i]).getTOption();
            if (first)
            {
               if (ret != x)
               {
                  return -1;
               }
            }
            else
            {
               first = true;
            }
            ret = x;
         }
      }
      return ret;
   }


   /**
    * Gets the common RectTCenter of a vector of <code>MObject</object>s.
    * 
    * @param objs  array of objects to be checked
    */
   private static int commonTCenter(MObject[] objs)
   {
      // -1 for no rectangle or mixed centres; createRectTransformPanel then keeps the combo's
      // default selection.
      int ret = -1;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MRectangle)
         {
            int x = ((MRectangle)objs[i]).getTCenter();
            if (first)
            {
               if (ret != x)
               {
                  return -1;
               }
            }
            else
            {
               first = true;
            }
            ret = x;
         }
      }
      return ret;
   }


   /**
    * Gets the common arrow length or width of a vector of <code>MObject</code>s.
    * 
    * @param objs          array of objects to be checked
    * @param index         index of the arrow: 0 is head, 1 is tail
    * @param attributeType 0 for the arrow length, 1 for the arrow width
    */
   private static Double commonArrowValue(MObject[] objs, int index,
                                          int attributeType)
   {
      // Polylines whose arrow width at this end is 0 are treated as having no arrow there and are
      // skipped. Example: head widths 0.3 and 0 give 0.3, while 0.3 and 0.4 give null. Any
      // attributeType other than 0 or 1 compares nulls.
      Double ret = null;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MPolyline)
         {
            MPolyline mp = (MPolyline)objs[i];
            double arrowWidth = mp.getArrowWidth(index);
            if (arrowWidth == 0)
            {
               continue;
            }
            double arrowLength = mp.getArrowLength(index);
            Double d = null;
            if (attributeType == 0)
            {
               d = new Double(arrowLength);
            }
            else if (attributeType == 1)
            {
               d = new Double(arrowWidth);
            }
            if (first)
            {
               if (!valuesEqual(d, ret))
               {
                  return null;
               }
            }
            else
            {
               first = true;
            }
            ret = d;
         }
      }
      return ret;
   }


   /**
    * Gets the common arrow flags of a vector of <code>MObject</code>s.
    * 
    * @param objs    array of objects to be checked
    * @param index   index of the arrow: 0 is head, 1 is tail
    */
   private static int commonArrowFlags(MObject[] objs, int index)
   {
      // Uses the same width-zero skip as commonArrowValue. It returns 0 when no polyline has an
      // arrow at this end or when their flags differ, so mixed flags look like no flags.
      int ret = 0;
      boolean first = false;
      for (int i = 0; i < objs.length; i++)
      {
         if (objs[i] instanceof MPolyline)
         {
            MPolyline mp = (MPolyline)objs[i];
            double arrowWidth = mp.getArrowWidth(index);
            if (arrowWidth == 0)
            {
               continue;
            }
            int flags = mp.getArrowFlags(index);
            if (first)
            {
               if (ret != flags)
               {
                  return 0;
               }
            }
            else
            {
               first = true;
            }
            ret = flags;
         }
      }
      return ret;
   }

   
   /**
    * Null-safe equality: two nulls are equal, one null is not. Double.equals compares bit
    * patterns, so 0.0 and -0.0 count as different.
    */
   private static boolean valuesEqual(Object val1, Object val2)
   {
      return ((val1 == null && val2 == null)
              || (val1 != null && val2 != null && val1.equals(val2)));
   }


   /**
    * Checks arrow length (or width) value and updates the associated arrow
    * field value.
    * 
    * @param idx             index of 'head' or 'tail' arrow
    * @param indexedChanged  arrow change flags
    */
   private void applyArrowValue(int idx, boolean[] indexedChanged, JLabel[] labels,
                                Double[] values, JTextField[] fields)
   {
      // Starts at -1 so unparseable text falls into the rejection branch; only strictly positive
      // numbers are accepted. Example: "abc" or "0" restores the previous value and shows an
      // error, while "2" is accepted and shown again as "2.0".
      double value = -1;
      try
      {
         value = Double.valueOf(fields[idx].getText()).doubleValue();
      }
      catch (NumberFormatException nfe)
      {
      }

      if (value > 0)
      {
         // The end is flagged and the pending value replaced only when the number actually
         // differs, so retyping the same size leaves arrowChanged untouched.
         if (((values[idx] == null) && (value != 0)) ||
             ((values[idx] != null) && (values[idx].doubleValue() != value)))
         {
            markChanged(idx, indexedChanged, labels);
            values[idx] = new Double(value);
         }
         fields[idx].setText(String.valueOf(value));
      }
      else
      {
         // On rejection the field goes back to the pending value, or 0 if there is none, and
         // badValue reports the failure.
         double curValue = (values[idx] != null) ? values[idx].doubleValue() : 0;
         fields[idx].setText(String.valueOf(curValue));

         badValue = true;
         JOptionPane.showMessageDialog(dialog, "Positive number expected.",
                                       "Invalid value", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Adds one numeric property row. It reads the common attribute value over the polylines, builds
    * an MObjectDoubleProp and appends it, its label and its field at the same index len of the
    * three parallel arrays. The label and field go at gridx and gridx + 1, and gridx is left two
    * past where it started.
    */
   private void addPropertyRow(GridBagLayout layout, GridBagConstraints constraints,
                               Container container, int labelAlignment, String key,
                               String labelKey, int molEditorCommand, String attribute,
                               MObject[] objs, double defaultValue, double defaultValueToSet,
                               int type)
   {
      Double value = commonAttributeValue(objs, attribute);

      // Insert into doubleProps

      MObjectDoubleProp prop =
         new MObjectDoubleProp(key, molEditorCommand, value, defaultValue, defaultValueToSet, type);
      // The arrays are copied into one-longer arrays on each call, which keeps index i of
      // doubleProps, propLabels and propFields pointing at the same row.
      int len = doubleProps.length;
      MObjectDoubleProp[] array1 = new MObjectDoubleProp[len + 1];
      System.arraycopy(doubleProps, 0, array1, 0, len);
      array1[len] = prop;
      doubleProps = array1;

      // Insert into propLabels

      JLabel label = new JLabel(bundle.getString(labelKey), labelAlignment);
      JLabel[] array2 = new JLabel[len + 1];
      System.arraycopy(propLabels, 0, array2, 0, len);
      array2[len] = label;
      propLabels = array2;

      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      layout.setConstraints(container.add(label), constraints);
      constraints.gridx++;

      JTextField field = new JTextField(5);
      // The field's action command is the property key, which is how the property loop in
      // actionPerformed finds this row on Enter; focusLost finds it by searching propFields.
      field.setActionCommand(key);
      field.setText(value != null ? value.toString()
                                  : String.valueOf(prop.getDefaultValue()));
      field.addFocusListener(this);
      field.addActionListener(this);

      // Insert into propFields

      JTextField[] array3 = new JTextField[len + 1];
      System.arraycopy(propFields, 0, array3, 0, len);
      array3[len] = field;
      propFields = array3;
      
      layout.setConstraints(container.add(field), constraints);
      constraints.gridx++;
   }

}
