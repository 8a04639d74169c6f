package com.quabelix.tubewell

import com.quabelix.tubewell.other.Utility
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilityTest {
    @Test
    fun datesConvertBetweenPickerDisplayAndServerForms() {
        val shown = Utility.standardDateFormatDMY("05-01-2024")
        assertEquals("Fri, 5 Jan, 2024", shown)
        assertEquals("2024-01-05", Utility.dateFormatYMD(shown))
        assertEquals(shown, Utility.dateFormatDMY("2024-01-05"))
    }
}
