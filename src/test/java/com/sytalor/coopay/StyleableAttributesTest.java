/*
 * Checks every public int[] constant of StyleableAttributes against the R.styleable field of the
 * same name, so a hand-written attribute id array that drifts from the generated one fails with
 * the field's name.
 */
package com.sytalor.coopay;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class StyleableAttributesTest {

    /** The ids written in StyleableAttributes are those that aapt gives the attrs of res/values/attrs.xml. */
    @Test
    public void everyStyleableMatchesTheGeneratedIds() throws Exception {
        for (Field field : StyleableAttributes.class.getFields()) {
            if (field.getType() == int[].class) {
                // getField throws NoSuchFieldException when R.styleable has no field of that name,
                // which also fails the test.
                int[] generated = (int[]) R.styleable.class.getField(field.getName()).get(null);
                assertArrayEquals(field.getName(), generated, (int[]) field.get(null));
            }
        }
    }
}
