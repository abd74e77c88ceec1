package beldetia.marvin.sketch.modules;

/**
 * MObject double property that can be modified in a MObjectPropertiesPanel.
 * 
 */
public class MObjectDoubleProp {

    /**
     * Range checks used by setValue; REAL accepts any parsed number, NONNEGATIVE accepts 0,
     * POSITIVE rejects 0.
     */
    public static final int REAL = 0;
    public static final int NONNEGATIVE = 1;
    public static final int POSITIVE = 2;

    private String actionCommand;
    private int molEditorCommand;
    private Double value;
    private double defaultValue;
    private double defaultValueToSet;
    private int type;
    /**
     * Becomes true on a real change or a reset, and is never cleared again.
     */
    private boolean set;

    /**
     * Initialize a double property.
     * 
     * @param actionCommand
     *            the action command of the property
     * @param molEditorCommand
     *            the MolEditor command used when applying the change
     * @param value
     *            the current property value or null if undefined
     * @param defaultValue
     *            the default value
     * @param defaultValueToSet
     *            the default value that is set to the MObject when applying the
     *            change if the property state is undefined
     * @param type
     *            the property type (real, nonnegative, positive)
     */
    public MObjectDoubleProp(final String actionCommand,
            final int molEditorCommand, final Double value,
            final double defaultValue, final double defaultValueToSet,
            final int type) {
        this.actionCommand = actionCommand;
        this.molEditorCommand = molEditorCommand;
        this.value = value;
        this.defaultValue = defaultValue;
        this.defaultValueToSet = defaultValueToSet;
        this.type = type;
        this.set = false;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public int getMolEditorCommand() {
        return molEditorCommand;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public Double getValue() {
        return value;
    }

    public boolean isSet() {
        return set;
    }

    public double getDefaultValueToSet() {
        return defaultValueToSet;
    }

    /**
     * Sets the property value to undefined. Convenient method used for
     * resetting the value.
     */
    public void setDefault() {
        // Null marks the value undefined, so applying the change uses defaultValueToSet.
        value = null;
        set = true;
    }

    /**
     * Sets the property value or raises an exception if the value does not fit
     * the type.
     * 
     * @param newValueString
     *            the new property value or an invalid string
     * @throws IllegalArgumentException
     */
    public void setValue(final String newValueString)
            throws IllegalArgumentException {
        final double newValue;
        try {
            // A null string throws NullPointerException here, not IllegalArgumentException.
            newValue = new Double(newValueString).doubleValue();
        } catch (final NumberFormatException nfe) {
            throw new IllegalArgumentException("\"" + newValueString
                    + "\" is not a real number");
        }
        if (type == NONNEGATIVE && newValue < 0) {
            throw new IllegalArgumentException("\"" + newValueString
                    + "\" is not a nonnegative number");
        }
        if (type == POSITIVE && newValue <= 0) {
            throw new IllegalArgumentException("\"" + newValueString
                    + "\" is not a positive number");
        }
        // An undefined value is compared with defaultValue: with default 1.0, entering "1" keeps
        // value null and set unchanged. && binds tighter than ||.
        if (value == null && newValue != defaultValue || value != null
                && value.doubleValue() != newValue) {
            set = true;
            value = new Double(newValue);
        }
    }

}
