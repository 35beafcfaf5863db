/*
 * Sheet snapshot: columns, template, flat rows, cells keyed by row then column, selection.
 */
package symphony

data class SheetState(
    val columns: List<String>,
    val template: List<RowTemplate>,
    val rows: List<String>,
    val cells: Map<String, Map<String, SheetCell>>,
    val selected: SheetCell? = null
)
