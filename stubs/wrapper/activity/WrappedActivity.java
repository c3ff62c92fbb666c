// Stand-in for the outside package wrapper.activity, which no registry serves: the Activity base
// class of the lock screen. Only the constructor that LockScreen calls is added; the rest is
// android.app.Activity.
package wrapper.activity;

import android.app.Activity;

public class WrappedActivity extends Activity {

    /** The value passed by the subclass is not used. */
    public WrappedActivity(int flags) {
    }
}
