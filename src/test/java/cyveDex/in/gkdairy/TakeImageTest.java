/*
 * Follows the shop-photo flow from an order screen to an upload. OrderActivity's image menu item
 * starts TakeImage with the shop id and the signed-in RSO's code. A submit without a description
 * is refused with a snackbar. The test then answers the camera request with a small bitmap and
 * adds a description, after which the upload succeeds and the screen finishes.
 */
package cyveDex.in.gkdairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TakeImageTest extends ScreenTest {

    @Test
    public void aShopPhotoNeedsADescriptionThenIsUploaded() {
        signIn("RSO101", "Ravi Kumar", "RSO");
        Intent form = new Intent(app, OrderActivity.class).putExtra("shopid", "SH1").putExtra("title", "Balaji Stores");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, form).setup().get();
        shadowOf(order).clickMenuItem(R.id.image_button);
        Intent intent = nextStarted(order);
        assertEquals(TakeImage.class.getName(), intent.getComponent().getClassName());
        assertEquals("SH1", intent.getStringExtra("shopid"));
        // The rsoid extra is the employee code that signIn stored.
        assertEquals("RSO101", intent.getStringExtra("rsoid"));

        TakeImage take = Robolectric.buildActivity(TakeImage.class, intent).setup().get();
        take.findViewById(R.id.submit).performClick();
        waitForSnackbar(take, "Description should not be empty");
        // A refused submit leaves the screen open.
        assertFalse(take.isFinishing());

        take.findViewById(R.id.opencamera).performClick();
        // The camera is started for a result and never runs here; the test answers it itself.
        Intent camera = shadowOf(take).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The photo is returned under the "data" extra, the way a capture with no output file
        // returns its thumbnail.
        shadowOf(take).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((EditText) take.findViewById(R.id.description)).setText("New fridge at the counter");
        take.findViewById(R.id.submit).performClick();
        waitForToast("Image uploaded");
        assertTrue(take.isFinishing());
    }
}
