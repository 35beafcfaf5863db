package symphony

import cinematic.MutableLive
import symphony.internal.SpreadSheetImpl

interface SpreadSheet {
    val state: MutableLive<SheetState>

    fun cell(column: String, row: String): SheetCell

    fun select(cell: SheetCell)
}

/**
 * Creates a sheet; [onChange] gets the cells each time a captured value is typed.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun SpreadSheet(
    template: List<RowTemplate> = emptyList(),
    columns: List<String> = emptyList(),
    noinline onChange: ((Map<String, Map<String, SheetCell>>) -> Unit)? = null
): SpreadSheet = SpreadSheetImpl(template, columns, onChange)
