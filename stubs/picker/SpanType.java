/*
 * Stand-in for the photo picker library the editor uses, which no registry here serves: the span
 * settings its builder takes.
 */
package picker;

public enum SpanType {
    FOLDER_SPAN,
    DETAIL_SPAN
}
