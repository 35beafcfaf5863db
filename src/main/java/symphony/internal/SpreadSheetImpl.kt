/*
 * Builds a spreadsheet from row templates. Grouped rows are flattened into one row list, and every
 * row label gets a cell for each column: a computed cell for computed rows, otherwise a captured
 * cell. The whole sheet is one observable state value, which is replaced with a copy on each
 * change. Setting a captured cell's value stores a copy of that cell, recomputes the computed
 * cells until their values settle, publishes the result and passes the cell map to onChange.
 */
package symphony.internal

import cinematic.MutableLive
import cinematic.internal.DEFAULT_HISTORY_CAPACITY
import cinematic.internal.MutableLiveImpl
import symphony.ComputedRowTemplate
import symphony.RowTemplate
import symphony.SheetCell
import symphony.SheetState
import symphony.SpreadSheet

@PublishedApi
internal class SpreadSheetImpl(
    template: List<RowTemplate> = emptyList(),
    columns: List<String> = emptyList(),
    private val onChange: ((Map<String, Map<String, SheetCell>>) -> Unit)? = null
) : SpreadSheet {
    /**
     * Depth-first order, parent before its children: a group G with children A and B yields G, A,
     * B.
     */
    private val rows = template.flatMap { flatten(it) }

    private val initial by lazy {
        SheetState(
            columns,
            template,
            rows.map { it.label },
            rows.associate { row ->
                row.label to
                        columns.associateWith { col ->
                            if (row is ComputedRowTemplate) ComputedSheetCellImpl(col, row.label, row.updater)
                            else CapturedSheetCellImpl(col, row.label)
                        }
            })
    }

    /**
     * The state starts from the initial sheet, in which every cell holds 0.0.
     */
    override val state: MutableLive<SheetState> = MutableLiveImpl(initial, DEFAULT_HISTORY_CAPACITY)

    private fun flatten(row: RowTemplate): List<RowTemplate> {
        val list = mutableListOf<RowTemplate>()
        list += row
        row.asGrouped?.children?.forEach { list += flatten(it) }
        return list
    }

    override fun cell(column: String, row: String): SheetCell {
        // An unknown column or row label throws instead of reading the map. Column "B" with row
        // "3" reports "Cell B3".
        return if (state.value.columns.any { it == column } && state.value.rows.any { it == row })
            state.value.cells.getValue(row).getValue(column)
        else throw IllegalArgumentException("Cell $column$row does not exist in the spreadsheet")
    }

    override fun select(cell: SheetCell) {
        // Selection replaces the whole state with a copy, so observers see it as a change.
        state.value = state.value.copy(selected = cell)
    }

    inner class CapturedSheetCellImpl(
        override val column: String,
        override val row: String,
        initial: Double = 0.0
    ) : SheetCell {
        override var value = initial
            set(value) {
                // The outer map and the row's map are both copied, so the state being replaced
                // stays unchanged.
                val cells = state.value.cells.toMutableMap()
                cells[row] = cells.getValue(row).toMutableMap()
                    .apply { put(column, copy(value = value)) }

                // The new value is published first because updaters read through cell(), which
                // reads this state.
                state.value = state.value.copy(cells = cells)

                // recompute every computed cell against the updated sheet, pass after pass until no
                // value changes (at most one pass a row); a failing updater yields 0.0
                var passes = cells.size
                do {
                    var changed = false
                    cells.values.forEach { row ->
                        row.values.filterIsInstance<ComputedSheetCellImpl>().forEach {
                            // This is the entry in the working map, so later passes compare
                            // against the value from the previous pass.
                            val cell = cells.getValue(it.row).getValue(it.column)
                            val computed = try {
                                // An updater reads other rows of its own column by row label.
                                it.updater { r: String -> cell(cell.column, r).value }
                            } catch (e: Throwable) {
                                0.0
                            }
                            changed = changed || computed != cell.value
                            // A new cell, so that earlier states keep their values.
                            cells[it.row] = cells.getValue(it.row).toMutableMap()
                                .apply { put(it.column, ComputedSheetCellImpl(it.column, it.row, it.updater, computed)) }
                        }
                    }
                } while (changed && --passes > 0)

                // Published again, now with the recomputed cells.
                state.value = state.value.copy(cells = cells)
                onChange?.invoke(cells)
                // The state already holds a copy of this cell, so this instance's own field is
                // updated last.
                field = value
            }

        private fun copy(value: Double) = CapturedSheetCellImpl(column, row, value)
    }

    /**
     * The value of a computed cell is only set when the recompute loop creates a new instance.
     */
    inner class ComputedSheetCellImpl(
        override val column: String,
        override val row: String,
        internal val updater: ((String) -> Double) -> Double,
        override var value: Double = 0.0
    ) : SheetCell
}
