// Stand-in for material-dialogs' DialogAction: which of a MaterialDialog's buttons was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
