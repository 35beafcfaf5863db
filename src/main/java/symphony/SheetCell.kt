/*
 * Cell addressed by column and row labels, holding a mutable number.
 */
package symphony

interface SheetCell {
    val column: String
    val row: String
    var value: Double
}
