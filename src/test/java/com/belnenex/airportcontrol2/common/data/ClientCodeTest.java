/*
 * Checks ClientCode.nameCharAllowed against sample characters: capitals, digits, dot, underscore
 * and hyphen pass, while lower case, space, punctuation, an accented capital and NUL fail.
 */
package com.belnenex.airportcontrol2.common.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClientCodeTest {

    @Test
    public void nameCharactersAreCapitalsDigitsAndThreeMarks() {
        for (char c : "AZ09._-".toCharArray())
            assertTrue("" + c, ClientCode.nameCharAllowed(c));
        for (char c : "az @;\u00c9\0".toCharArray())
            assertFalse("" + c, ClientCode.nameCharAllowed(c));
    }
}
