/*
 * Callback that receives the position of a clicked list item.
 */
package cz.melleren.android.speakasap.menu;

public interface ItemClickListener {
    void onClick(int position);
}
