/*
 * Exercises a two-column sheet built from captured, computed and grouped rows, with a change
 * callback that counts notifications. Tests read snapshots from state, and cells through cell,
 * then check recomputation after typing.
 */
package symphony

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame

class SpreadSheetTest {
    private var changes = 0
    /**
     * 'twice' reads 'sum', which is listed after it, and 'bad' looks up the label 'x', which no
     * row has.
     */
    private val sheet = SpreadSheet(
        listOf(
            ComputedRowTemplate("twice") { it("sum") * 2 },
            CapturedRowTemplate("a"),
            GroupedRowTemplate("g", listOf(CapturedRowTemplate("b"))),
            ComputedRowTemplate("bad") { it("x") },
            ComputedRowTemplate("sum") { it("a") + it("b") }
        ),
        listOf("A", "B")
    ) { changes++ }

    @Test
    fun createsRowsDepthFirstWithZeroCells() {
        val state = sheet.state.value
        assertEquals(listOf("A", "B"), state.columns)
        assertEquals(listOf("twice", "a", "g", "b", "bad", "sum"), state.rows)
        // Six rows times two columns gives 12 cells, all starting at 0.0.
        assertEquals(List(12) { 0.0 }, state.cells.values.flatMap { r -> r.values.map { it.value } })
    }

    @Test
    fun looksCellsUpAndRejectsUnknownLabels() {
        assertSame(sheet.state.value.cells.getValue("b").getValue("B"), sheet.cell("B", "b"))
        val e = assertFailsWith<IllegalArgumentException> { sheet.cell("C", "a") }
        // The message joins column and row with no separator: 'C' plus 'a'.
        assertEquals("Cell Ca does not exist in the spreadsheet", e.message)
        assertFailsWith<IllegalArgumentException> { sheet.cell("A", "x") }
    }

    @Test
    fun typingRecomputesEachColumnAndNotifies() {
        val before = sheet.state.value
        sheet.cell("B", "b").value = 7.0
        sheet.cell("A", "a").value = 2.0
        sheet.cell("A", "b").value = 3.0
        assertEquals(3.0, sheet.state.value.cells.getValue("b").getValue("A").value)
        // Column A sums a=2 and b=3, and column B gets 0 plus 7.
        assertEquals(5.0, sheet.cell("A", "sum").value)
        assertEquals(7.0, sheet.cell("B", "sum").value)
        // 'twice' doubles A's sum of 5 to give 10, even though it is listed first.
        assertEquals(10.0, sheet.cell("A", "twice").value)
        // The snapshot taken before typing still shows 0.0.
        assertEquals(0.0, before.cells.getValue("sum").getValue("A").value)
        assertEquals(3, changes)
    }

    @Test
    fun failingUpdaterGivesZeroAndOthersStillRecompute() {
        sheet.cell("A", "bad").value = 9.0
        sheet.cell("A", "a").value = 4.0
        assertEquals(0.0, sheet.cell("A", "bad").value)
        // Sum is 4 plus b's 0, so the failing 'bad' row does not stop it.
        assertEquals(4.0, sheet.cell("A", "sum").value)
    }

    @Test
    fun selectsCell() {
        val cell = sheet.cell("A", "a")
        sheet.select(cell)
        assertSame(cell, sheet.state.value.selected)
    }
}
