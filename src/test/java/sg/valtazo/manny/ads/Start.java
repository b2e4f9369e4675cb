package sg.valtazo.manny.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import sg.valtazo.manny.ads.activities.MainActivity;

/**
 * The README's start command (mvn -q test -Dtest=Start): the app as the launcher starts it,
 * its visible texts printed and a screenshot written to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(screen, texts);
        System.out.println("Visible texts: " + texts);
        // NATIVE graphics mode makes the draw produce real pixels; the decor view is already laid
        // out by launch.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory, which under Maven is the project root, where target/
        // exists.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
