/*
 * Stand-in for QMUIDialogAction of the QMUI Android library (com.qmuiteam:qmui), which is not
 * served here. Only the members the app calls: the negative-action flag and the click listener.
 */
package com.qmuiteam.qmui.widget.dialog;

/**
 * One button of a {@link QMUIDialog}.
 */
public class QMUIDialogAction {
    /** Marks an action drawn as negative (red text). */
    public static final int ACTION_PROP_NEGATIVE = 2;

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    final CharSequence text;
    final int prop;
    final ActionListener listener;

    QMUIDialogAction(CharSequence text, int prop, ActionListener listener) {
        this.text = text;
        this.prop = prop;
        this.listener = listener;
    }
}
