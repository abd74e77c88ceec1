/*
 * Checks how MObjectDoubleProp takes typed text: the range each type accepts and the message for
 * text it rejects, that isSet turns true only when the parsed value differs from the current one
 * (or from the default, for an undefined value), and that setDefault clears the value while still
 * counting as a change.
 */
package beldetia.marvin.sketch.modules;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MObjectDoublePropTest {

    /**
     * Builds a property with the given value and type and fixed other arguments; the 1.0 in fourth
     * place is what an undefined value is compared with below.
     */
    private static MObjectDoubleProp prop(final Double value, final int type) {
        return new MObjectDoubleProp("p", 0, value, 1.0, 0, type);
    }

    @Test
    void eachTypeKeepsItsRange() {
        // Zero and -2 sit on the edges of the ranges: REAL accepts -2, NONNEGATIVE accepts 0 but
        // not -2, and POSITIVE rejects 0.
        assertDoesNotThrow(() -> prop(null, MObjectDoubleProp.REAL).setValue("-2"));
        assertDoesNotThrow(() -> prop(null, MObjectDoubleProp.NONNEGATIVE).setValue("0"));
        assertEquals("\"-2\" is not a nonnegative number", assertThrows(
                IllegalArgumentException.class,
                () -> prop(null, MObjectDoubleProp.NONNEGATIVE).setValue("-2")).getMessage());
        assertEquals("\"0\" is not a positive number", assertThrows(
                IllegalArgumentException.class,
                () -> prop(null, MObjectDoubleProp.POSITIVE).setValue("0")).getMessage());
        // Text that is not a number is rejected whatever the type, with the same quoted-text
        // message form.
        assertEquals("\"x\" is not a real number", assertThrows(IllegalArgumentException.class,
                () -> prop(null, MObjectDoubleProp.REAL).setValue("x")).getMessage());
    }

    @Test
    void onlyAChangedValueIsSet() {
        final MObjectDoubleProp defined = prop(2.0, MObjectDoubleProp.REAL);
        // The text is compared as a number, so "2" against 2.0 is no change and isSet stays false.
        defined.setValue("2");
        assertFalse(defined.isSet());
        defined.setValue("3");
        assertTrue(defined.isSet());
        assertEquals(3.0, defined.getValue());

        // an undefined value is compared with the default
        final MObjectDoubleProp undefined = prop(null, MObjectDoubleProp.REAL);
        // 1 equals the default, so nothing is set and the value stays null; 4 below differs and
        // becomes the value.
        undefined.setValue("1");
        assertFalse(undefined.isSet());
        assertNull(undefined.getValue());
        undefined.setValue("4");
        assertEquals(4.0, undefined.getValue());
    }

    @Test
    void setDefaultMakesTheValueUndefinedAndSet() {
        final MObjectDoubleProp p = prop(2.0, MObjectDoubleProp.REAL);
        // Returning to the default counts as set even though it leaves the value null.
        p.setDefault();
        assertNull(p.getValue());
        assertTrue(p.isSet());
    }

}
