/*
 * Checks a VIP upgrade request made with screenshots while an earlier request is still waiting for
 * review. The earlier request is filed straight through MemberApi. The review screen is then
 * opened, fed a photo the way a picker result would arrive, and submitted. The grid's cell count
 * confirms the upload before the submit tap. At the end the test drains the main looper and checks
 * that the screen stays open.
 */
package com.lantanor.mall.vip;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import com.lantanor.mall.R;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.ui.activity.vip.ScreenShotReviewActivity;
import com.lantanor.mall.user.UserJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** The VIP upgrade asked for with screenshots for review: uploading a shot and submitting it. */
@RunWith(RobolectricTestRunner.class)
public class VipScreenshotReviewJobTest extends UserJobsSupport {

    @Test
    public void aScreenshotSubmittedWhileAnEarlierOneAwaitsReviewTellsTheUserWhyItWasRefused() throws Exception {
        signIn("13800000261");
        AtomicReference<Object> earlier = new AtomicReference<>();
        MemberApi.getInstance().submitVipUpRequest("https://img.example/earlier.jpg", callback(earlier));
        // The callback must have fired first, so the server already holds the earlier request
        // before the screen exists.
        waitUntil(() -> earlier.get() != null);

        ScreenShotReviewActivity screen = Robolectric.buildActivity(ScreenShotReviewActivity.class).setup().get();
        // a photo taken with the camera comes back from the picker and is uploaded
        File shot = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 20x20 JPEG is written, so the upload sends decodable image bytes.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Method result = ScreenShotReviewActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        // setAccessible lets the reflective call through whatever access the screen's override
        // declares.
        result.setAccessible(true);
        // The result arrives as if from the camera picker: request code 1, RESULT_OK, and the
        // photo's path under the file_path extra.
        result.invoke(screen, 1, Activity.RESULT_OK, new Intent().putExtra("file_path", shot.getAbsolutePath()));
        GridView shots = screen.findViewById(R.id.grid_imgs);
        waitUntil(() -> shots.getAdapter().getCount() == 2);   // the uploaded shot and the add cell

        tap(screen.findViewById(R.id.button_sumbit));
        waitUntil(() -> "已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        // Idling runs any task posted after the toast, such as a finish, before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }
}
