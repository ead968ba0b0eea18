// Stand-in for ButterKnife's DebouncingOnClickListener: of the clicks that arrive before the main
// looper's next turn, only the first is handled, so a double tap does not run a handler twice.
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {
    /** Posted at each handled click; while it waits in the main queue, further clicks are dropped. */
    private static final Runnable NEXT_FRAME = () -> { };
    private static Handler main;

    @Override
    public final void onClick(View v) {
        Looper looper = Looper.getMainLooper();
        if (main == null || main.getLooper() != looper) main = new Handler(looper);
        if (main.hasCallbacks(NEXT_FRAME)) return;
        main.post(NEXT_FRAME);
        doClick(v);
    }

    public abstract void doClick(View v);
}
