/*
 * Marks a row whose cells take typed values, carrying only its label.
 */
package symphony

class CapturedRowTemplate(override val label: String) : RowTemplate
