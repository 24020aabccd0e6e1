import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceMun.MainActivity;
import com.QuaveVex.DanceMun.R;
import com.QuaveVex.DanceMun.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import apiserver.ApiServer;

/**
 * Starts the app the way its host does: the launcher activity, then MainActivity, with the web API
 * stand-in on loopback. Prints what the home screen shows and saves it as target/home.png.
 * Run with: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = ApiServer.start(Integer.getInteger("api.port"), Paths.get("stubs", "server", "songs.tsv"));
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                    .setup().visible().get();
            // the lists and their images arrive from the server on other threads
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("== DanceMun home screen");
            System.out.println("title: " + ((TextView) main.findViewById(R.id.toolbar_title)).getText());
            print(main, "no connection panel", R.id.no_internet_connect, 0);
            print(main, "recently played", R.id.recently_layout, R.id.recyclerViewRecent);
            print(main, "latest", R.id.recyclerViewLatest, R.id.recyclerViewLatest);
            print(main, "top of the week", R.id.top_week_layout, R.id.recyclerViewTopWeek);
            print(main, "favourites", R.id.favorite_layout, R.id.recyclerViewFavorite);
            print(main, "your playlists", R.id.your_playlist_layout, R.id.recyclerViewYourPlaylist);
            print(main, "categories", R.id.recyclerViewCatalog, R.id.recyclerViewCatalog);
            System.out.println("player bar: " + ((TextView) main.findViewById(R.id.textView_bar_name)).getText());

            View decor = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/home.png");
        } finally {
            server.stop(0);
        }
    }

    private static void print(MainActivity main, String name, int sectionId, int listId) {
        boolean shown = main.findViewById(sectionId).getVisibility() == View.VISIBLE;
        StringBuilder items = new StringBuilder();
        if (shown && listId != 0) {
            RecyclerView list = main.findViewById(listId);
            for (int i = 0; i < list.getChildCount(); i++) {
                items.append(i == 0 ? "" : ", ").append(texts(list.getChildAt(i)));
            }
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            items.insert(0, count + " items: ");
        }
        System.out.println(name + ": " + (shown ? "shown " + items : "hidden"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty() && view.getVisibility() == View.VISIBLE) {
                    b.append(b.length() == 0 ? "" : " / ").append(t);
                }
            }
        }
        return b.toString();
    }
}
