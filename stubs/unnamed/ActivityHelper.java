// Stand-in for a helper of unknown origin that the main screen makes on every resume and
// calls nowhere else: just that constructor, doing nothing.
package unnamed;

import android.app.Activity;

public class ActivityHelper {

    public ActivityHelper(Activity activity) {
    }
}
