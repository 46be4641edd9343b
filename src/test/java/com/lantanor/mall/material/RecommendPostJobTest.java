/*
 * Robolectric tests that drive the material screens against the test server and then check what
 * the server stored. The main test runs the publish flow end to end: `openEditor` walks from the
 * material home through the source dialog and the photo picker, `publish` fills the editor and
 * reads the new id back from the pending tab of `myPosts`, and `stored` loads that id again from
 * the API. Other tests cover the icon row coming back after a refresh, deleting in the picture
 * preview, search history, an unreadable video, a gallery download and video replay. Every helper
 * that starts a screen reads the intent the previous screen started and builds it, so helpers must
 * be called in the order a user would move. `tap` spaces clicks 250 ms apart in real time and
 * flushes the main looper after each one. Results are checked through toasts, the latest dialog
 * and the adapters' data lists.
 */
package com.lantanor.mall.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lantanor.mall.MallTestSupport;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.material_pavilion.PublishPostAdapter;
import com.lantanor.mall.api.MemberApi;
import com.lantanor.mall.api.RecommendMaterialApi;
import com.lantanor.mall.common.util.UserManager;
import com.lantanor.mall.dialog.MaterialSourceDialog;
import com.lantanor.mall.entity.material.MaterialJson;
import com.lantanor.mall.entity.recommend_material.RecommendDetailData;
import com.lantanor.mall.entity.recommend_material.RecommendDetailJson;
import com.lantanor.mall.entity.user.UserInfoJson;
import com.lantanor.mall.ui.activity.common.PicturePreviewActivity;
import com.lantanor.mall.ui.activity.common.VideoPreViewActivity;
import com.lantanor.mall.ui.activity.home.MaterialActivity;
import com.lantanor.mall.ui.activity.material_pavilion.MyPublishActivity;
import com.lantanor.mall.ui.activity.material_pavilion.PublishRecommendMaterialActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendMaterialDetailActivity;
import com.lantanor.mall.ui.activity.material_pavilion.RecommendSearchActivity;
import com.lantanor.mall.ui.activity.vip.CommonSearchResultActivity;
import com.lantanor.mall.ui.fragment.material.MaterialPavilionFragment;
import com.lantanor.mall.util.UserPrefs;
import com.melrovel.library.StoragePaths;
import com.melrovel.library.pickerimage.model.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Publish a post, my posts, likes, search, delete; the material pavilion: a picture material downloaded. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPostJobTest extends MallTestSupport {

    /**
     * Stores the server's user record in `UserPrefs` before clearing `UserManager`, so both are
     * set for the phone number just logged in.
     */
    private void login(String phone) {
        String uid = loginAs(phone);
        AtomicReference<Object> info = new AtomicReference<>();
        MemberApi.getInstance().getUserInfoByUserId(uid, callback(info));
        // The callback fills `info` on another path, so the cast on the next line only runs once a
        // reply exists; a reply of any type other than `UserInfoJson` fails that cast with a
        // `ClassCastException`.
        waitUntil(() -> info.get() != null);
        UserPrefs.getInstance().setUserInfo(((UserInfoJson) info.get()).getData());
        UserManager.getInstance().clear();
    }

    /**
     * Sleeps 250 ms of real time, longer than the 200 ms window in which the screens ignore
     * repeated taps, then runs whatever the main looper has queued. An interrupt is rethrown as an
     * `AssertionError` so the test fails instead of clicking too early.
     */
    private static void pause() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a user makes it, apart from the last one (the screens drop taps within 200 ms). */
    private static void tap(View v) {
        // The pause keeps this tap apart from the previous one, and idling after the click lets
        // the click's posted work finish before the caller asserts anything.
        pause();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measuring with 0 specs (unspecified) and laying out at 1000×4000 makes the list bind its
     * holders. A position that is off that area or past the data has no holder, and reading
     * `itemView` from it then throws a `NullPointerException`.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the adapter's data list rather than its views, so the count includes rows that have
     * not been laid out; the adapter has to be a `BaseQuickAdapter` or the cast fails.
     */
    private static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /**
     * Depth-first search that returns the first `TextView` in child order whose text matches
     * exactly. `contentEquals` compares characters whatever `CharSequence` type the view holds;
     * the search returns null when nothing matches.
     */
    private static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** My posts, on the tab of published (0) or reviewed-pending (1) posts. */
    private static RecyclerView myPosts(Activity home, int tab) {
        // The tapped home view starts `MyPublishActivity`, and the started intent is built here as
        // that screen.
        tap(home.findViewById(R.id.i5));
        MyPublishActivity mine = Robolectric.buildActivity(MyPublishActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Lets the tab selection reach the pager before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = mine.findViewById(R.id.view_pager);
        // Child 0 is used for tab 0 and child 1 for any other tab number, so only tabs 0 and 1
        // give a distinct list.
        return (RecyclerView) pager.getChildAt(tab == 0 ? 0 : 1).findViewById(R.id.rv_content);
    }

    /** The post editor, opened from the material home with the named pictures picked from the album. */
    private PublishRecommendMaterialActivity openEditor(Activity home, String... pictures) throws Exception {
        // The tap shows a `MaterialSourceDialog` among the content fragment's child fragments;
        // `findFirst().get()` throws `NoSuchElementException` if no such dialog was added.
        tap(home.findViewById(R.id.gq));
        Fragment recommend = ((MaterialActivity) home).getSupportFragmentManager().findFragmentById(R.id.fl_meterial_content);
        DialogFragment source = (DialogFragment) recommend.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MaterialSourceDialog).findFirst().get();
        // This option starts the photo picker for a result, which is read back on the next line.
        tap(source.getDialog().findViewById(R.id.tv_access_shoot));
        // the photo picker answers with the pictures from the album
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Each name becomes a 40×30 JPEG at quality 90 in the app cache, wrapped in a `PhotoInfo`
        // holding its absolute path, so the editor receives real files to upload.
        ArrayList<PhotoInfo> picked = new ArrayList<>();
        for (String name : pictures) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoInfo info = new PhotoInfo();
            info.setAbsolutePath(photo.getAbsolutePath());
            picked.add(info);
        }
        // Handing the picker's result to the home makes it start the editor, whose intent is built
        // on the next lines.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("from_local", true).putExtra("photo_list", picked));

        PublishRecommendMaterialActivity editor = Robolectric.buildActivity(PublishRecommendMaterialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        PublishPostAdapter adapter = (PublishPostAdapter) ((RecyclerView) editor.findViewById(R.id.publish_recycler)).getAdapter();
        // Waits until the first form item holds as many image URLs as names were passed; with
        // "nuts.jpg" alone that means a list of size 1.
        waitUntil(() -> adapter.getData().get(0).getImgUrls() != null && adapter.getData().get(0).getImgUrls().size() == pictures.length);
        return editor;
    }

    /**
     * Publishes a one-picture post, passing through the editor's checks in order: submit with no
     * title, then with a title but no text, then pick a topic and submit. It returns the id of the
     * single post on the pending tab, so that tab has to be empty before this runs.
     */
    private String publish(Activity home) throws Exception {
        PublishRecommendMaterialActivity editor = openEditor(home, "nuts.jpg");
        RecyclerView form = editor.findViewById(R.id.publish_recycler);
        PublishPostAdapter adapter = (PublishPostAdapter) form.getAdapter();
        // The returned row is unused; the call lays out the form so its rows, up to position 3,
        // are bound before the adapter's edit texts are read.
        row(form, 3);
        // the screen's own checks: a title, then a text
        tap(editor.findViewById(R.id.tvSubmit));
        assertEquals("请编辑标题", ShadowToast.getTextOfLatestToast());
        adapter.getTitleEditText().setText("榛子礼盒开箱");
        tap(editor.findViewById(R.id.tvSubmit));
        assertEquals("请编辑正文", ShadowToast.getTextOfLatestToast());
        adapter.getContentEditText().setText("周末试了榛子礼盒 香脆不腻");

        // Row 4 of the form holds the topic picker, which opens a dialog fragment tagged
        // `select_topic_dialog`.
        tap(row(form, 4).findViewById(R.id.ll_topic));
        DialogFragment topics = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("select_topic_dialog");
        RecyclerView topicList = topics.getDialog().findViewById(R.id.recycler_view_topic);
        // Expects three topics from the server before picking the first one, whose name the test
        // later checks as the stored tag.
        waitUntil(() -> rows(topicList).size() == 3);
        tap(row(topicList, 0).findViewById(R.id.tv_topic_txt));
        assertEquals("话题关联成功", ShadowToast.getTextOfLatestToast());

        tap(editor.findViewById(R.id.tvSubmit));
        // The editor finishes itself only after a successful submit, so waiting on `isFinishing`
        // waits for the server's answer.
        waitUntil(editor::isFinishing);
        assertEquals("提交成功，待审核后将发布", ShadowToast.getTextOfLatestToast());

        // Tab 1 lists posts still waiting for review, where a fresh post appears.
        RecyclerView pending = myPosts(home, 1);
        waitUntil(() -> rows(pending).size() == 1);
        return ((RecommendDetailData) rows(pending).get(0)).getId();
    }

    /**
     * Returns null when the reply is anything but a `RecommendDetailJson`, which the delete step
     * uses to show that the post is gone from the server.
     */
    private RecommendDetailData stored(String id) {
        AtomicReference<Object> r = new AtomicReference<>();
        RecommendMaterialApi.getInstance().loadRecommendDetail(id, callback(r));
        waitUntil(() -> r.get() != null);
        return r.get() instanceof RecommendDetailJson ? ((RecommendDetailJson) r.get()).getData() : null;
    }

    @Test
    public void aPublishedPostIsStoredListedLikedFoundAndDeleted() throws Exception {
        login("13800000041");
        // Storage and camera permissions are granted before the source dialog opens, so the picker
        // starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The post has to be published and stored before the like, search and delete steps, which
        // all work on its id.
        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class, new Intent()).setup().get();
        String id = publish(home);

        RecommendDetailData post = stored(id);
        assertEquals("榛子礼盒开箱", post.getTitle());
        assertEquals("周末试了榛子礼盒 香脆不腻", post.getContent());
        assertEquals(1, post.getResource().size());
        // A resource starting with "http" shows that the local JPEG was uploaded, rather than its
        // file path being stored.
        assertTrue(post.getResource().get(0).startsWith("http"));
        assertEquals("好物分享", post.getTagList().get(0).getName());
        // A review status of 0 is what the server holds for a new, unreviewed post; it is passed
        // on the next step.
        assertEquals(0, post.getReviewStatus());

        // once the back office passes it, liking twice returns the count to where it was
        server.reviewPost(id, 1);
        // The detail screen loads the post whose id it receives as the `keyId` extra.
        RecommendMaterialDetailActivity detail = Robolectric.buildActivity(RecommendMaterialDetailActivity.class,
                new Intent().putExtra("keyId", id)).setup().get();
        TextView likes = detail.findViewById(R.id.text_like);
        waitUntil(() -> "0".equals(likes.getText().toString()));
        tap(detail.findViewById(R.id.frame_like));
        waitUntil(() -> "1".equals(likes.getText().toString()));
        // The like count is compared as a string, because `getLikeCount` is checked against "1"
        // and "0".
        assertEquals("1", stored(id).getLikeCount());
        tap(detail.findViewById(R.id.frame_like));
        waitUntil(() -> "0".equals(likes.getText().toString()));
        assertEquals("0", stored(id).getLikeCount());

        // a word of its text finds it
        RecommendSearchActivity search = Robolectric.buildActivity(RecommendSearchActivity.class, new Intent()).setup().get();
        ((TextView) search.findViewById(R.id.search_edit)).setText("香脆");
        tap(search.findViewById(R.id.search_button));
        // Checks that the search button starts the result screen, and then builds it from that
        // same intent.
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(CommonSearchResultActivity.class.getName(), results.getComponent().getClassName());
        CommonSearchResultActivity found = Robolectric.buildActivity(CommonSearchResultActivity.class, results).setup().get();
        // Searches the whole window for a view showing the exact title, since results are not read
        // from a known list.
        waitUntil(() -> byText(found.getWindow().getDecorView(), "榛子礼盒开箱") != null);

        // deleting it from my posts removes it
        RecyclerView published = myPosts(home, 0);
        // Published posts are on tab 0; the single post reviewed earlier is expected there.
        waitUntil(() -> rows(published).size() == 1);
        // The row's delete button opens a sheet dialog, whose option is found by the text of the
        // `recommend_stick_delete` string.
        tap(row(published, 0).findViewById(R.id.delete));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(byText(sheet.getWindow().getDecorView(), home.getString(R.string.recommend_stick_delete)));
        waitUntil(() -> rows(published).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // `stored` returns null once the server no longer answers with the post.
        assertTrue(stored(id) == null);
    }

    @Test
    public void theIconRowHiddenByAFailedLoadComesBackWhenAPullToRefreshLoadsTheIcons() {
        // the network is down as the material home opens: the icon row is hidden
        System.setProperty("mall.api.redirect", "http://127.0.0.1:1");
        // Built while the API base points at an address that refuses connections, so the icon load
        // fails on opening.
        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class, new Intent()).setup().get();
        // The list with id `ei` is the icon row whose visibility is checked.
        RecyclerView icons = home.findViewById(R.id.ei);
        waitUntil(() -> icons.getVisibility() == View.GONE);

        // back online, a pull to refresh loads the icons, and they show
        System.setProperty("mall.api.redirect", server.baseUrl());
        Fragment recommend = home.getSupportFragmentManager().findFragmentById(R.id.fl_meterial_content);
        ((SwipeRefreshLayout.OnRefreshListener) recommend).onRefresh();
        // Advancing the main looper's clock by 2 seconds lets delayed refresh work run before the
        // wait for data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitUntil(() -> rows(icons).size() == 3);
        // Besides loading three icons, the refresh has to make the row visible again.
        assertEquals(View.VISIBLE, icons.getVisibility());
    }

    @Test
    public void deletingAPictureInTheEditorsPreviewCountsThePicturesLeft() throws Exception {
        login("13800000044");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class, new Intent()).setup().get();
        // Three pictures give the preview a total of 3, so the counter can be checked before and
        // after a delete.
        PublishRecommendMaterialActivity editor = openEditor(home, "box0.jpg", "box1.jpg", "box2.jpg");
        RecyclerView form = editor.findViewById(R.id.publish_recycler);

        // the first picture opens in the preview, whose more button offers to delete it
        tap(row((RecyclerView) row(form, 0).findViewById(R.id.rcv_list_card_content), 0));
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        // a started screen gets its own copy of the list, as the intent crosses to it parcelled
        opened.putStringArrayListExtra("keyUrl", new ArrayList<>(opened.getStringArrayListExtra("keyUrl")));
        // Built from the copied intent, so the preview's deletes change its own list.
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, opened).setup().get();
        TextView counter = preview.findViewById(R.id.tv_preview_indicator);
        // The counter reads as position/total: the first of 3 pictures.
        assertEquals("1/3", counter.getText().toString());
        tap(preview.findViewById(R.id.img_more_action));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(byText(sheet.getWindow().getDecorView(), "确认删除"));
        // After the delete the preview stays on the first position, and the total falls from 3 to
        // 2.
        assertEquals("1/2", counter.getText().toString());
    }

    @Test
    public void aSearchedTextWithAColonComesBackWholeFromTheSearchHistory() {
        // The history is set before the screen opens, so the history flow is built from a known
        // value.
        UserPrefs.getInstance().setRecommendHistory("");
        RecommendSearchActivity search = Robolectric.buildActivity(RecommendSearchActivity.class, new Intent()).setup().get();
        ((TextView) search.findViewById(R.id.search_edit)).setText("榛子:礼盒");
        tap(search.findViewById(R.id.search_button));
        // The whole text, colon included, reaches the results screen in the `key_keyWord` extra.
        assertEquals("榛子:礼盒", shadowOf(search).getNextStartedActivity().getStringExtra("key_keyWord"));

        // its history tag searches the same text again, not a topic
        View tag = byText(search.findViewById(R.id.history_flow), "榛子:礼盒");
        assertTrue(tag != null);
        pause();
        tap(tag);
        Intent again = shadowOf(search).getNextStartedActivity();
        // Tapping the tag has to start the search result screen with the same text, rather than
        // any other screen.
        assertEquals(CommonSearchResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("榛子:礼盒", again.getStringExtra("key_keyWord"));
    }

    @Test
    public void aPickedVideoThatCannotBeReadClosesThePublishScreenWithAHint() throws Exception {
        login("13800000043");
        // Three arbitrary bytes make a file that exists but cannot be read as a video.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        // as the video album opens it for a tapped video
        PublishRecommendMaterialActivity publish = Robolectric.buildActivity(PublishRecommendMaterialActivity.class,
                new Intent().putExtra("path", video.getAbsolutePath()).putExtra("keyType", 2)).setup().get();
        assertTrue(publish.isFinishing());
        assertEquals("数据传递出现异常,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = GalleryInsert.class)
    public void downloadingAPictureMaterialSavesItsPicturesToTheGallery() {
        // A logged-in user is set up before the pavilion opens.
        login("13800000042");
        // Write permission, a mounted external storage state and registered `StatFs` figures for
        // its directory (100000 blocks, 50000 free) let the download pass its storage checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        MaterialActivity home = Robolectric.buildActivity(MaterialActivity.class, new Intent()).setup().get();
        tap(home.findViewById(R.id.tv_material_one));                                    // the material pavilion
        // The pavilion fragment is added by the tap above, and is found by its type among the
        // home's fragments.
        Fragment pavilion = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MaterialPavilionFragment).findFirst().get();
        RecyclerView list = pavilion.getView().findViewById(R.id.sfl_list);
        // Waits until material "101" is loaded; the loop below then finds its position. It cannot
        // run past the end, because the wait already saw that id in the data.
        waitUntil(() -> rows(list).stream().anyMatch(m -> "101".equals(((MaterialJson.MaterialData) m).getId())));
        int position = 0;
        while (!"101".equals(((MaterialJson.MaterialData) rows(list).get(position)).getId())) {
            position++;
        }
        File dcim = new File(StoragePaths.dcimDir);
        // The DCIM directory may not exist before the first download, in which case the count
        // before is 0.
        int before = dcim.exists() ? dcim.list().length : 0;
        // Adapter positions put the header views before the data rows, so the header count is
        // added to the data index to reach the material's row.
        tap(row(list, position + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).findViewById(R.id.save_material));
        // The share dialog appearing marks the end of the save, so the file count is read only
        // after it shows.
        waitUntil(() -> pavilion.getChildFragmentManager().findFragmentByTag("shareMaterial_dialog") != null);
        assertEquals(before + 1, dcim.list().length);                                    // its one picture
    }

    @Test
    public void aPreviewedVideoPlaysAgainAfterTheAppComesBackFromTheBackground() throws Exception {
        login("13800000045");
        // 4096 zero bytes give a file that exists; its duration comes only from the metadata
        // registered below.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unboxing.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        // a ten-second video, as the device's media framework reads it
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // as the video album opens it for a tapped video; its play tile opens the preview once uploaded
        PublishRecommendMaterialActivity publish = Robolectric.buildActivity(PublishRecommendMaterialActivity.class,
                new Intent().putExtra("path", video.getAbsolutePath()).putExtra("keyType", 2)).setup().get();
        PublishPostAdapter adapter = (PublishPostAdapter) ((RecyclerView) publish.findViewById(R.id.publish_recycler)).getAdapter();
        // The play tile opens the preview only once the upload has set a video URL, so this waits
        // for it.
        waitUntil(() -> adapter.getData().get(0).getVideoUrl() != null);
        tap(row(publish.findViewById(R.id.publish_recycler), 0).findViewById(R.id.iv_item_material_publish_items));
        // its player, as a device's, goes to its error state on a call its state doesn't allow
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // The property is set only while the preview is built and is cleared right after, so
        // players created later in the run are not affected.
        ActivityController<VideoPreViewActivity> preview = Robolectric.buildActivity(VideoPreViewActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup();
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));            // it starts and plays two seconds

        // the user switches to another app and back, then presses play
        preview.pause().stop().restart().start().resume();
        View play = preview.get().findViewById(R.id.btn_play);
        // After coming back the play button is shown, so the user has to press it to resume.
        assertEquals(View.VISIBLE, play.getVisibility());
        tap(play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // it plays, so a tap on the video pauses it and brings the play button back
        tap(preview.get().findViewById(R.id.surfaceView));
        // A tap on the video pausing it and bringing the play button back shows that playback
        // resumed after the background round trip.
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    /**
     * The gallery's insertImage, for Robolectric's legacy graphics: there Bitmap.compress writes a stand-in file that
     * the framework's own insertImage can't decode (ImageDecoder fails), while a device's gallery takes the saved
     * picture. As the real one, it refuses a missing file and answers the picture's gallery address.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryInsert {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description)
                throws FileNotFoundException {
            // A path that is not an existing regular file gets a `FileNotFoundException`.
            if (!new File(imagePath).isFile()) {
                throw new FileNotFoundException(imagePath);
            }
            // The returned address uses the absolute value of the path's hash as the media id; for
            // example, the same path gives the same id on every call.
            return "content://media/external/images/media/" + Math.abs(imagePath.hashCode());
        }
    }
}
