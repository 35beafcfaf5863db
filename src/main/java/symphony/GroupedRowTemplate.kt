/*
 * Row holding child rows, listed after its own label in a sheet.
 */
package symphony

class GroupedRowTemplate(override val label: String, val children: List<RowTemplate>) : RowTemplate
