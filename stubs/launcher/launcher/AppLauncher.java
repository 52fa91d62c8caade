// Start runner, not a test: runs one navigation menu of the app under Robolectric against the
// stand-in content server (stubs/server) and prints what the screen shows once its loads are done.
// Usage: mvn -q test -Dtest=AppLauncher [-Dmenu=GridMenuActivity|VerticalMenuActivity|SplitMenuActivity]
package launcher;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ContentServer.startFresh();
        try {
            String menu = System.getProperty("menu", "GridMenuActivity");
            Class<? extends Activity> cls = Class.forName("com.dormevio.zhiyue.android.view.navigation." + menu)
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls).setup().get();
            // Lets the background tasks run and idles the main looper until the columns are shown
            // and the screen stays the same for a second (the menus check for new columns after 1 s).
            List<String> shown = new ArrayList<String>();
            long end = System.currentTimeMillis() + 30000;
            for (int stable = 0; stable < 10 && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                List<String> now = new ArrayList<String>();
                collect(activity.getWindow().getDecorView(), now);
                List<String> columns = new ArrayList<String>();
                collect(activity.findViewById(R.id.nav_grid_pager), columns);
                stable = !columns.isEmpty() && now.equals(shown) ? stable + 1 : 0;
                shown = now;
            }
            System.out.println("== " + menu + (System.currentTimeMillis() < end ? "" : " (timed out)"));
            for (String line : shown) {
                System.out.println(line);
            }
        } finally {
            ContentServer.stop();
        }
    }

    private static void collect(View view, List<String> out) {
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
