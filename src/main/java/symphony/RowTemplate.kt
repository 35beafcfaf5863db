package symphony

interface RowTemplate {
    val label: String

    /** The grouped form of this row, or null for a row that is not grouped. */
    val asGrouped get() = this as? GroupedRowTemplate
}
