package symphony

/**
 * A row whose [updater] gets a lookup of the other rows of its column by label.
 */
class ComputedRowTemplate(
    override val label: String,
    val updater: ((String) -> Double) -> Double
) : RowTemplate
