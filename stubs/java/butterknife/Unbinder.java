// Stand-in for ButterKnife's Unbinder: releases the views that a binder set on its target.
package butterknife;

public interface Unbinder {
    void unbind();

    /** Returned for targets that have no binder; unbinding it does nothing. */
    Unbinder EMPTY = () -> { };
}
