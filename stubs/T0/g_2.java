/*
 * Stand-in for the photo picker library the editor uses, which no registry here serves: the span
 * settings its builder takes.
 */
package T0;

public enum g_2 {
    FOLDER_SPAN,
    DETAIL_SPAN
}
