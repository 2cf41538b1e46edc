// Start-up for this machine, which has no Android device: Robolectric is the app's host here. It
// starts the backend stand-in, points the app at it, opens the launcher activity as a user meets it
// and leaves a picture of the first screen and its texts in target/start/.
package gkdairy.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cyveDex.in.gkdairy.LoginActivity;

import gkdairy.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("gkdairy.port", 0));
        System.setProperty("gkdairy.server", server.url());
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View screen = activity.getWindow().getDecorView();
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(picture));
            File folder = new File("target/start");
            folder.mkdirs();
            try (FileOutputStream png = new FileOutputStream(new File(folder, "login.png"))) {
                picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            }
            try (PrintWriter texts = new PrintWriter(new File(folder, "login.txt"), "UTF-8")) {
                texts.println("Title: " + activity.getSupportActionBar().getTitle());
                writeTexts(screen, texts);
            }
            System.out.println("Backend stand-in at " + server.url() + "; first screen: target/start/login.png and login.txt");
        } finally {
            server.stop();
        }
    }

    private static void writeTexts(View view, PrintWriter out) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
