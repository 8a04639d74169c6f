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
        // A date that doesn't parse comes back empty, not as the last good one.
        assertEquals("", Utility.dateFormatDMY(""))
        assertEquals("", Utility.dateFormatYMD("5 Jan 2024"))
        assertEquals("", Utility.standardDateFormatDMY("5/1/2024"))
    }
}
